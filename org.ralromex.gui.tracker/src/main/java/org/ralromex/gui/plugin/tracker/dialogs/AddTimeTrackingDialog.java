/*
 * Dialog that records hours worked on one tracker item. It asks for a date, a time category and a
 * number of hours, then sends them to the server with addTrackerItemTime. The category combo is
 * filled from the cached time codes, and the trackerTimeCodes array is kept in the same order, so
 * the index of the selected entry also finds its code when saving. The user id and tracker item id
 * given to the constructor go unchanged into that call.
 */
package org.ralromex.gui.plugin.tracker.dialogs;

import com.tiff.common.ui.datepicker.DatePickerCombo;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.axis.AxisFault;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.model.GlobalParamsCache;
import org.ralromex.gui.share.IConnection;
import org.ralromex.soap5.TrackerTimeCode;

public class AddTimeTrackingDialog extends TitleAreaDialog {
	private Text textHours;
	private Combo cmbCategory;
	private DatePickerCombo cmbDate;

	private Button save;
	private Button cancel;

	private IConnection connection;
	private int userId;
	private int trackerItemId;
	/**
	 * Filled in createDialogArea in step with the combo entries. It stays null if loading the time
	 * codes fails before the array is created.
	 */
	private TrackerTimeCode[] trackerTimeCodes = null;

	public AddTimeTrackingDialog(Shell parentShell,IConnection conn,int userId,int trackerItemId) {
		super(parentShell);
		connection = conn;
		this.userId = userId;
		this.trackerItemId = trackerItemId;
	}
	
	/**
	 * Title and message are set after the super call, because that call builds the title area they
	 * write to.
	 */
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		setTitle("Add Time Tracking");
		setMessage("Time tracking", IMessageProvider.NONE);
		return contents;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite1 = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(composite1, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label label = new Label(composite, SWT.LEFT);
		label.setText("Date");
		cmbDate = new DatePickerCombo(composite, SWT.BORDER);
		cmbDate.setLayoutData(new GridData());
		// Starts at the current day, so the user can save without picking a date.
		cmbDate.setDate(new Date());
		label = new Label(composite, SWT.LEFT);
		label.setText("Time Category");
		cmbCategory = new Combo(composite, SWT.READ_ONLY | SWT.BORDER);
		cmbCategory.setLayoutData(new GridData());
		try {
			// Any failure here is printed and swallowed, and the dialog still opens with whatever
			// entries were added before the failure.
			Collection list = GlobalParamsCache.getInstance().getTrackerTimeCodes(connection);
			Iterator iterator = list.iterator();
			trackerTimeCodes = new TrackerTimeCode[list.size()];
			// The index i advances with the iterator, so combo entry i and trackerTimeCodes[i]
			// always describe the same code.
			for(int i=0;iterator.hasNext();i++) {
				TrackerTimeCode trackerTimeCode = (TrackerTimeCode) iterator.next();
				cmbCategory.add(trackerTimeCode.getTime_name());
				trackerTimeCodes[i] = trackerTimeCode;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		cmbCategory.select(0);
		label = new Label(composite, SWT.LEFT);
		label.setText("Hours");
		textHours = new Text(composite, SWT.BORDER);
		textHours.setLayoutData(new GridData());
		textHours.setText("            "); // blanks give the field its width before packing
		textHours.pack();
		textHours.setText("");
		return composite;
	}
	
	/**
	 * Button ids OK_ID and CANCEL_ID are what buttonPressed tests; OK_ID means save.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
	 	// create Save and Cancel buttons
		save = createButton(parent, IDialogConstants.OK_ID, "Save", true);
		cancel = createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}
	
	/**
	 * The return code is set before anything is checked. If a save fails, the method returns
	 * before close(), so the dialog stays open for correction while its return code is already
	 * OK_ID.
	 */
	protected void buttonPressed(int i) {
		setReturnCode(i); 
		
		if(i == IDialogConstants.OK_ID) { // save

			try {
				// Text such as "1.5" gives 1.5 hours. Empty or non-numeric text throws
				// NumberFormatException, which the generic catch below reports in a message
				// dialog.
				double hours = Double.parseDouble(textHours.getText());
				// The combo selection index is used directly as the position in the parallel
				// trackerTimeCodes array.
				int trackerTimeCodeId = trackerTimeCodes[cmbCategory.getSelectionIndex()].getTracker_time_code_id();

				Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
				String DATE_FORMAT = "yyyy-MM-dd";
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
				sdf.setTimeZone(TimeZone.getDefault());
				// The chosen date is formatted in the default time zone as four-digit year, month
				// and day separated by dashes, and sent as that string.
				String dateEntry = sdf.format(cmbDate.getDate());

				connection.getSoap5Connection().addTrackerItemTime(connection.getSession(),trackerItemId,trackerTimeCodeId,dateEntry,userId,hours);

			} catch(AxisFault e ) {
				// AxisFault must be caught before the generic Exception handler, because it is the
				// more specific type; GuiManager shows it.
				GuiManager.showAxisException(e);
				e.printStackTrace();
				return;
			}
			catch (Exception e) {
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),"Error with RalroMex server",e.toString());
				e.printStackTrace();
				return;
			}			
		}
		// Reached on Cancel and after a successful save.
		close();
	}
}
