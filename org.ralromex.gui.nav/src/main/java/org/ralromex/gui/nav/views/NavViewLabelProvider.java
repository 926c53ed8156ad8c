package org.ralromex.gui.nav.views;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.gui.share.INavItem;

/**
 * Provide labels and icons for the views.
 */
public class NavViewLabelProvider extends LabelProvider {

  /**
   * @param obj
   * @return {@link INavItem#getLabel()}
   * 
   * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
   */
  @Override 
  public String getText(Object obj) {
    // Every element must be an INavItem, or the cast throws ClassCastException.
    return ((INavItem)obj).getLabel();
  }
  
  /**
   * @param obj
   * @return {@link INavItem#getImage()}
   * 
   * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
   */
  @Override 
  public Image getImage(Object obj) {
    // The image comes from the item; this provider creates none.
    return ((INavItem)obj).getImage();
  }
}
