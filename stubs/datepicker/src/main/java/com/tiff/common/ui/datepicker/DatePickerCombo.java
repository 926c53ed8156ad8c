/*
 * Stand-in for a third-party SWT date picker widget that no reachable package registry serves.
 * It offers only the members the RalroMex client calls: a text field showing the date in the set
 * DateFormat, and a drop-down button opening a small calendar popup.
 */
package com.tiff.common.ui.datepicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A date field with a drop-down calendar. Focus changes of the inner text are reported as focus
 * events of this widget, so listeners added with addFocusListener see them.
 */
public class DatePickerCombo extends Composite {

	private Text text;
	private Button button;
	private Shell popup;
	private DateFormat format = DateFormat.getDateInstance();
	private boolean closePopupWithSingleMouseClick = false;

	public DatePickerCombo(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);

		text = new Text(this, SWT.NONE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				notifyListeners(SWT.FocusIn, new Event());
			}

			public void focusLost(FocusEvent e) {
				notifyListeners(SWT.FocusOut, new Event());
			}
		});

		button = new Button(this, SWT.ARROW | SWT.DOWN);
		button.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (popup != null && !popup.isDisposed()) {
					closePopup();
				} else {
					openPopup();
				}
			}
		});

		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				closePopup();
			}
		});
	}

	/**
	 * Opens the calendar below the text field, showing the current date (or today).
	 */
	private void openPopup() {
		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		final DateTime calendar = new DateTime(popup, SWT.CALENDAR);
		Date date = getDate();
		if (date != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			calendar.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		calendar.addSelectionListener(new SelectionAdapter() {
			// The calendar also reports a selection when the month or year is changed; only a
			// click on a day of the month shown picks a date.
			int year = calendar.getYear();
			int month = calendar.getMonth();

			public void widgetSelected(SelectionEvent e) {
				if (calendar.getYear() != year || calendar.getMonth() != month) {
					year = calendar.getYear();
					month = calendar.getMonth();
					return;
				}
				pick(calendar, closePopupWithSingleMouseClick);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				pick(calendar, true);
			}
		});
		// A mouse click outside the popup closes it; a click on the drop-down button closes it
		// through the button itself.
		final Listener outside = new Listener() {
			public void handleEvent(Event event) {
				if (event.widget != button && (!(event.widget instanceof Control)
						|| ((Control) event.widget).getShell() != popup)) {
					closePopup();
				}
			}
		};
		getDisplay().addFilter(SWT.MouseDown, outside);
		popup.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				event.display.removeFilter(SWT.MouseDown, outside);
			}
		});
		popup.pack();
		Point location = toDisplay(0, getSize().y);
		popup.setLocation(location);
		popup.open();
		calendar.setFocus();
	}

	private void pick(DateTime calendar, boolean close) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());
		setDate(c.getTime());
		if (close) {
			closePopup();
			text.setFocus();
		}
	}

	private void closePopup() {
		Shell shell = popup;
		popup = null;
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}

	public void setClosePopupWithSingleMouseClick(boolean close) {
		this.closePopupWithSingleMouseClick = close;
	}

	/**
	 * Sets the format of the text; a date already shown is shown again in the new format.
	 */
	public void setFormat(DateFormat format) {
		Date date = getDate();
		this.format = format;
		setDate(date);
	}

	/**
	 * Shows the given date; null empties the field.
	 */
	public void setDate(Date date) {
		text.setText(date == null ? "" : format.format(date));
	}

	/**
	 * Returns the date in the text field, or null when it is empty or cannot be parsed.
	 */
	public Date getDate() {
		String s = text.getText().trim();
		if (s.length() == 0)
			return null;
		try {
			return format.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	public String getText() {
		return text.getText();
	}
}
