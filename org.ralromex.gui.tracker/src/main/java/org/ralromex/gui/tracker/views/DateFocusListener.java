package org.ralromex.gui.tracker.views;

import com.tiff.common.ui.datepicker.DatePickerCombo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.ralromex.axis.ArtifactExtraFieldsData;

/**
 * Stores the date of the DatePickerCombo field in the extra field data when
 * the field loses focus, or an empty value if no date can be formatted.
 */
class DateFocusListener implements FocusListener {

	private DatePickerCombo efDate;

	private ArtifactExtraFieldsData extraFieldDatum;

	public DateFocusListener(DatePickerCombo efDate, ArtifactExtraFieldsData extraFieldDatum) {
		this.extraFieldDatum = extraFieldDatum;
		this.efDate = efDate;
	}

	public void focusGained(FocusEvent e) {

	}

	public void focusLost(FocusEvent e) {
		String newDate = "";
		try {
			// Pattern is abbreviated month, two-digit day and four-digit year, in the default
			// locale.
			DateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
			newDate = sdf.format(this.efDate.getDate());
		} catch (Exception ex) {
			
		}
		// Always written: any failure to read or format the date stores an empty string, so no
		// stale value is left.
		this.extraFieldDatum.setField_data(newDate);
	}

}
