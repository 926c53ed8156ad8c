/*
 * Navigation node for one tracker. It wraps an AxisTracker for its label and id, and is a leaf in
 * the navigator. Selecting it opens or reveals a TrackerViewer view. The view's secondary id joins
 * the grandparent's label with the tracker name, so each tracker gets its own view instance. The
 * view is bound to this node only when it has no parent yet.
 */
package org.ralromex.gui.tracker.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.share.INavItem;
import org.ralromex.gui.share.ReadProperties;
import org.ralromex.gui.tracker.TrackerPlugin;
import org.ralromex.gui.tracker.views.TrackerViewer;

/**
 * Represents a single Tracker.
 */
public class TrackerObj implements INavItem, IAdaptable {
	
	/**
	 * Compared against ArtifactType.getDatatype(). A value equal to DATATYPE_TASK, together with
	 * an API version above 450, selects TaskObj.
	 */
	public static int DATATYPE_TRACKER = 1;
	public static int DATATYPE_TASK = 2;
	public static int DATATYPE_KB = 3;
	
	private AxisTracker tracker;
	private List artifacts = new ArrayList();
	private INavItem parent;
	/**
	 * Never changed from false, which matches getChildren always returning null.
	 */
	private boolean children = false;

	public void setTracker(AxisTracker tracker) { this.tracker = tracker; }
	public AxisTracker getTracker() { return tracker; }
	public void setParent(INavItem parent) { this.parent = parent; }
	public INavItem getParent() { return parent; }
	public INavItem[] getChildren() { return null; }
	public boolean hasChildren() { return children; }
	/**
	 * setTracker must be called before these, as TrackerNavItem does right after creating the
	 * node. With a null tracker, both methods throw a NullPointerException.
	 */
	public String getLabel() { return tracker.getTrackerName(); }
	public int getTrackerId() { return tracker.getTrackerId(); }

	public Image getImage() {
		String className = this.getClass().toString().substring(this.getClass().toString().lastIndexOf('.')+1);
		ReadProperties rp = new ReadProperties(className,"icons.properties");
		ImageDescriptor imageDescriptor = BasePlugin.getImageDescriptor(rp.getProperty());
		return imageDescriptor.createImage();
	}

	public Object getAdapter(Class adapter) {
		if (adapter.isInstance(this))
			 return this;
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public void doSelected() {

		try {
			// A project labelled "Alpha" and a tracker named "Bugs" give the secondary id
			// "AlphaBugs". Selecting the same tracker again reuses that view, and VIEW_VISIBLE
			// shows it without activating it.
			TrackerViewer tv = (TrackerViewer)TrackerPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(
					TrackerViewer.ID,this.getParent().getParent().getLabel() + this.tracker.getTrackerName(),IWorkbenchPage.VIEW_VISIBLE);
			// Only a fresh view is bound. A view that already exists keeps its first node and
			// title.
			if(tv.getParent()==null) {
				tv.setParent(this);
				tv.setViewTitle(getLabel());
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	public void fillContextMenu(IMenuManager menuManager) {
	}
	public int getMinAPIVersion() { return 0; }
}
