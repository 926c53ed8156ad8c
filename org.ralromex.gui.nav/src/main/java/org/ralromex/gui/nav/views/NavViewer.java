/*
 * An Eclipse view that shows the shared GuiManager as a navigation tree, with a toolbar holding a
 * single refresh button. createPartControl builds the toolbar, then the tree with its content and
 * label providers, and registers the view for folder changes. The context menu and selection
 * handling both hand off to the first selected INavItem. foldersChanged only refreshes the viewer,
 * while refresh rebuilds the GuiManager around the same connection and rebinds the tree to it.
 * dispose drops the folder registration.
 */
package org.ralromex.gui.nav.views;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.part.ViewPart;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.events.FolderListener;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.share.INavItem;

public class NavViewer extends ViewPart implements FolderListener {

  /** The views id */
  public static final String ID = "org.ralromex.gui.nav.navViewer"; //$NON-NLS-1$

  private TreeViewer viewer;

  private ToolBar toolBar;
	
  /**
   * The constructor.
   */
  public NavViewer() {
  }

  public void createPartControl( Composite parent ) {
    
		// Created before the tree, so the one-column GridLayout puts the toolbar above it.
		toolBar = new ToolBar(parent, SWT.FLAT);
		ToolBarManager manager = new ToolBarManager(toolBar);
		
		ImageDescriptor refreshIcon = ImageDescriptor.createFromFile(BasePlugin.class, "/icons/Refresh.png"); //$NON-NLS-1$
		// No text is given, so the button shows only the icon.
		Action actionRefresh = new Action(null, refreshIcon) {
			public void run() {
				refresh();
			}
		};
    
    manager.add(actionRefresh);
    // Forcing the update makes the toolbar create its item now.
    manager.update(true);
    
    parent.setLayout(new GridLayout());
    // The workbench may already have given the toolbar FillData, which GridLayout can't read.
    toolBar.setLayoutData(new GridData());
    viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
    viewer.setContentProvider(new NavViewContentProvider());
    viewer.setLabelProvider(new NavViewLabelProvider());
    viewer.setInput(GuiManager.getManager());
    GuiManager.getManager().addFolderListener(this);
    MenuManager menuManager = new MenuManager();
		// The menu is emptied each time it opens, so menuAboutToShow rebuilds it from the current
		// selection, and an empty selection leaves it empty.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
			  
	      if(selection.size() > 0){
	        INavItem item = (INavItem) selection.getFirstElement();
	        item.fillContextMenu(manager);
	      }
			}
		});

    viewer.getTree().setMenu(menuManager.createContextMenu(viewer.getTree()));
    viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
			  
	      if(selection.size() > 0){
	        // With a multi-selection only the first element is told it was selected.
	        INavItem item = (INavItem) selection.getFirstElement();
	        item.doSelected();
	      }
			}
		});

		// Publishes the tree's selection to the workbench so other parts can follow it.
		getSite().setSelectionProvider(viewer);

  }

  /**
   * Passing the focus request to the viewer.
   */
  public void setFocus() {
    viewer.getControl().setFocus();
  }
  
	public void dispose() {
		GuiManager.getManager().removeFolderListener(this);
		super.dispose();
	}
	
	/**
	 * Refresh the graphical view.
	 */
	public void refresh(){
		// The connection is read before reset, because after reset getManager answers with a new
		// manager.
		Connection con = GuiManager.getManager().connection;
		// The listener is removed from the old manager before it is replaced, and re-added to the
		// new one below.
		GuiManager.getManager().removeFolderListener(this);
		GuiManager.reset();
		GuiManager.getManager().newConnection(con);
    viewer.getTree().removeAll();
    // A fresh content provider has no manager yet, so setInput registers it only with the new
    // manager.
    viewer.setContentProvider(new NavViewContentProvider());
    viewer.setLabelProvider(new NavViewLabelProvider());
    viewer.setInput(GuiManager.getManager());	
    GuiManager.getManager().addFolderListener(this);
    viewer.getTree().redraw();

	}
	
  /**
   * A request to refresh the graphical view.
   * 
   * @param navItem The item that should be refreshed.
   */
  public void foldersChanged(INavItem navItem) {
    // The whole tree is refreshed, whatever navItem was passed.
    viewer.refresh();
  }
}
