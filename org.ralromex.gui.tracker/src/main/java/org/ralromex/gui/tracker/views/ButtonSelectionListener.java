package org.ralromex.gui.tracker.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.ralromex.axis.ArtifactExtraFieldsData;

/**
 * This is a convience class that encapsulates handling when data from a radio button change so the same listener class can be used.
 *
 */
class ButtonSelectionListener implements SelectionListener {

	private ArtifactExtraFieldsData extraFieldsDatum;
	private Button radio;

	/**
	 * C'tor
	 */
	//If the user selects the button, then the id for that element in set in the data of the extraFieldsDatum object
	public ButtonSelectionListener(ArtifactExtraFieldsData datum, Button radio) {
		this.extraFieldsDatum = datum;
		this.radio = radio;

	}

	public void widgetSelected(SelectionEvent e) {
		// The radio's data, as a string, replaces the whole field value, so that data must not be
		// null.
		extraFieldsDatum.setField_data(radio.getData().toString());

	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

}
