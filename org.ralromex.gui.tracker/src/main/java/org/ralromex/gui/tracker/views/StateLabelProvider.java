/*
 * Labels the state choices from StateContentProvider. An ArtifactExtraFieldAvailableValue shows
 * its element name, and any other element is treated as a "name,id" string. No images are given,
 * and labels never depend on element properties.
 */
package org.ralromex.gui.tracker.views;

import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;

public class StateLabelProvider implements ILabelProvider {

  public StateLabelProvider(Map stateMap) {
  }

  public Image getImage(Object element) {
    return null;
  }

  public String getText(Object element) {
    // The class check is exact, so a subclass falls through to the string branch.
    if (element.getClass().equals(ArtifactExtraFieldAvailableValue.class)) {
      return ((ArtifactExtraFieldAvailableValue) element).getElement_name();
    }
    else
    {
    	// "name,id" string: the label is the part before the last comma
    	int lastin = ((String)element).lastIndexOf(',');
    	// "Open,1" has its last comma at index 4, giving "Open". A string with no comma makes
    	// substring throw.
    	return ((String)element).substring(0,lastin);
    }
  }

  public void addListener(ILabelProviderListener listener) {
    //not implemented yet..
  }

  public void dispose() {
  }

  public boolean isLabelProperty(Object element, String property) {
    return false;
  }

  public void removeListener(ILabelProviderListener listener) {
  }
}
