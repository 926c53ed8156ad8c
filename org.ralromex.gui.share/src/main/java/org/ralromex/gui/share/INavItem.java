/*
 * Declares a navigation tree node, with a parent link set from outside, its children, a label and
 * image for display, callbacks for selection and context menus, and a minimum API version.
 */
package org.ralromex.gui.share;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Image;

public interface INavItem {

	public void setParent(INavItem parent);
	
	public INavItem getParent();
	
	public INavItem[] getChildren();
	
	public boolean hasChildren();
	
	public String getLabel();
	
	public Image getImage();
		
	public void doSelected();
	
	public void fillContextMenu(IMenuManager mgr);
	
	public int getMinAPIVersion();
}
