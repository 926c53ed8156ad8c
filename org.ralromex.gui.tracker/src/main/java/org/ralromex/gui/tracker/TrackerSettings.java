package org.ralromex.gui.tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Static helpers for date formatting and widget construction used by the tracker views.
 */
public class TrackerSettings {
	/**
	 * 
	 * This method converts RalroMex date format into a readable String
	 * 
	 * @param longDate
	 */
	public static String getDateString(long longDate) {
		Date d = new Date(longDate * 1000L);
		return DateFormat.getDateInstance().format(d);
	}
	/**
	 * 
	 * This method converts RalroMex date format long into a String
	 * 
	 * @param longDate
	 */
	public static String getDateTime(long longDate) {
		Date myDate = new Date(longDate * 1000L);
		SimpleDateFormat openDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.US);
		return openDateFormat.format(myDate);
	}
	/**
	 * This function returns a bold Arial font of the given size
	 * 
	 * @param d
	 * @param size
	 */
	public static Font getApplicationFont(Display d, int size) {
		FontData fontData = new FontData("Arial", size, SWT.BOLD);
		return new Font(d, fontData);
	}

	/**
	 * Sets up a scrolled composite around the composite
	 * 
	 * @param parent
	 * @param c
	 */
	public static void scrollComposite(Composite parent, Composite c) {
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.BORDER
					| SWT.H_SCROLL);
		sc.setContent(c);
		// SWT.DEFAULT for both axes: the content takes its preferred size and the scroll
		// extent matches it.
		c.setSize(c.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	/**
	 * Creates a push button with the given text
	 * @param parent
	 * @param text
	 */
	public static Button getButton(Composite parent, String text) {
		Button newButton = new Button(parent, SWT.PUSH);
		newButton.setText(text);
		return newButton;
	}

}
