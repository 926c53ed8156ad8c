package org.ralromex.gui.tracker.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.ralromex.axis.ArtifactExtraFieldsData;

/**
 * This is a convience class that encapsulates handling when data from a checkbox button change so the same listener class can be used.
 *
 */
class CheckBoxSelectionListener implements SelectionListener {

	private ArtifactExtraFieldsData extraFieldsDatum;
	private Button[] buttonArray;

	/**
	 * C'tor
	 */
	//If the user selects the button, then the id for that element in set in the data of the extraFieldsDatum object
	public CheckBoxSelectionListener(ArtifactExtraFieldsData datum, Button[] buttonArray) {
		this.extraFieldsDatum = datum;
		this.buttonArray = buttonArray;

	}

	/**
	 * The value is rebuilt from every button on each event, so unchecking also updates it.
	 */
	public void widgetSelected(SelectionEvent e) {

		String dataString = "";
		String sep = "";

		//Adds all selected choices into field_data in single comma separated string
		for (int ba=0; ba < buttonArray.length; ba++) {

			// A comma is added only once something is written, so there is no leading comma. Data
			// 3, 5, 8 with 3 and 8 checked gives "3,8", and none checked gives "".
			if (dataString.length() == 0) {
				sep = "";
			} else {
				sep = ",";
			}

			if (buttonArray[ba].getSelection()) {
				dataString += sep + buttonArray[ba].getData().toString();
			}
		}
		extraFieldsDatum.setField_data(dataString);

	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
