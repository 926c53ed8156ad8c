package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;

/**
 * Label provider for the extra-field combos and lists: a choice is shown by its element name.
 */
public class ExtraFieldLabelProvider implements ILabelProvider {

	public Image getImage(Object element) {
		return null;
	}

	public String getText(Object element) {
		return ((ArtifactExtraFieldAvailableValue) element).getElement_name();
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
