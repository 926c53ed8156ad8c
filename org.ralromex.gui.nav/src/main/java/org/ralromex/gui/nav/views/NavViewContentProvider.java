/*
 * Supplies a tree viewer with its nodes by treating every element, the input included, as an
 * INavItem and asking it for its parent and children. inputChanged keeps the viewer and the
 * GuiManager input and moves this provider's listener registration from the old manager to the new
 * one. Server add and remove events then reach serversChanged, which patches the tree in place
 * rather than reloading it.
 */
package org.ralromex.gui.nav.views;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.events.GuiManagerEvent;
import org.ralromex.gui.base.events.GuiManagerListener;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.share.INavItem;

public class NavViewContentProvider implements IStructuredContentProvider, ITreeContentProvider, GuiManagerListener {

  private TreeViewer viewer;
	private GuiManager manager;

	public void dispose() {
	}

  public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		viewer = (TreeViewer)v;		
		// Unregistering from the previous manager first stops a replaced input from still pushing
		// events into this viewer.
		if(manager != null){
			manager.removeGuiManagerListener(this);
		}
		manager = (GuiManager) newInput;
		if(manager != null){
			manager.addGuiManagerListener(this);
		}
	}

	public Object[] getElements(Object parent) {
		// The root input goes through the same INavItem cast, so the top-level rows are its
		// children.
		return getChildren(parent);
	}

	public Object getParent(Object child) {
		return ((INavItem) child).getParent();
	}

	public Object[] getChildren(Object parent) {
		if(((INavItem)parent).hasChildren()){
			return ((INavItem) parent).getChildren();
		} else {
			// Items without children give an empty array, so getChildren never asks them for their
			// array.
			return new Object[0];
		}
	}

	public boolean hasChildren(Object parent) {
		return ((INavItem)parent).hasChildren();
	}
	
  /**
   * The server changed call back.
   * 
   * @param event The event which provides added and removed servers.
   * 
   * @see GuiManagerListener#serversChanged(GuiManagerEvent)
   */
  public void serversChanged( GuiManagerEvent event ) {
    // Painting is paused so the removals and additions redraw once, and the finally block turns it
    // back on even if an add throws.
    viewer.getTree().setRedraw(false);
    ServerObj[] servers = event.getItemsAdded();
    try {
      viewer.remove(event.getItemsRemoved());
      // Each added server is added under its own parent.
      for(int i = 0; i < servers.length; i++){
        viewer.add(servers[i].getParent(), servers[i]);
      }
      
    }
    finally {
      viewer.getTree().setRedraw(true);
    }
  }
}
