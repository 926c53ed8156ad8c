/*
 * Serves a fixed array of extra-field values to a JFace structured viewer. The array is given at
 * construction, and getElements ignores its input and returns that same array every time.
 */
package org.ralromex.gui.tracker.model;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;

public class ExtraFieldContentProvider implements IStructuredContentProvider{
	
	ArtifactExtraFieldAvailableValue[] vals;
	
	public ExtraFieldContentProvider(ArtifactExtraFieldAvailableValue[] vals) {
		this.vals = vals;
	}
	
	public Object[] getElements(Object inputElement) {
		return vals;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
