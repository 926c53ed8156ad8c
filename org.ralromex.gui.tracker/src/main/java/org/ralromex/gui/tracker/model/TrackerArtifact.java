/*
 * Navigation item whose INavItem methods are all empty or return null, false or zero. The one
 * exception is getImage, which loads an icon from icons.properties keyed by the class's simple
 * name.
 */
package org.ralromex.gui.tracker.model;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.share.INavItem;
import org.ralromex.gui.share.ReadProperties;

/**
 * A Tracker contains tracker items Tracker items will be the INavItems that
 * exist in the web view as main navigational elements
 */

public class TrackerArtifact implements INavItem {

	public void setParent(INavItem parent){ }
	public INavItem getParent() {	return null; }
	/**
	 * Returning null matches hasChildren returning false, so a tree never tries to expand this
	 * node.
	 */
	public INavItem[] getChildren() { return null; }
	public boolean hasChildren() { return false; }
	public String getLabel() { return null; }

	public Image getImage() {
		// For this class the key found is "TrackerArtifact". A subclass would look up its own
		// simple name instead.
		String className = this.getClass().toString().substring(this.getClass().toString().lastIndexOf('.')+1);
		ReadProperties rp = new ReadProperties(className,"icons.properties");
		ImageDescriptor imageDescriptor = BasePlugin.getImageDescriptor(rp.getProperty());
		return imageDescriptor.createImage();
	}
	
	public void doSelected() { }
	
	public void fillContextMenu(IMenuManager menuManager) { }
	public int getMinAPIVersion() {	return 0; }
}
