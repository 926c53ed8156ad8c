/*
 * Contract for tree items: parent and child links, plus the label and image each item displays.
 */
package org.ralromex.gui.common;

import org.eclipse.swt.graphics.Image;

public interface INavItem {

    public void setParent(INavItem parent);

    public INavItem getParent();

    public INavItem[] getChildren();
    
    public boolean hasChildren();

    public String getLabel();
    
    public Image getImage();
}
