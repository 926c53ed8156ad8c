/*
 * Shows the time entries booked against one tracker item, with a table of entries, a bold
 * total-hours line and an Add button stacked top to bottom. loadTrackerItemTime stores the
 * connection, item id and user id and then calls reload. reload fetches the entries through a
 * fresh TrackerTimeContentProvider and shows them with TrackerTimeLabelProvider. The Add button
 * opens AddTimeTrackingDialog with that same stored context, so until loadTrackerItemTime has run
 * the dialog gets a null connection and zero ids. clear wipes the context and the shown rows.
 */
package org.ralromex.gui.tracker.views;

import java.text.DecimalFormat;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.plugin.tracker.dialogs.AddTimeTrackingDialog;
import org.ralromex.gui.share.IConnection;

public class TrackerTimeComposite extends Composite {

	private TableViewer viewer;
	private Composite buttonRow;
	private Button btnAdd;
	
	private IConnection connection;
	private int trackerItemId;
	private int userId;
	private Label labelTotalHours;
	
	public TrackerTimeComposite (Composite parent, int style) {
		super(parent, style);	
		FormLayout layout = new FormLayout();
		FormData outerFormData = new FormData ();
		outerFormData.top = new FormAttachment (0, 0);
		outerFormData.left = new FormAttachment (0, 0);
		outerFormData.right = new FormAttachment (100, 0);
		outerFormData.bottom = new FormAttachment (100, 0);
		this.setLayout(layout);
		// FormData only takes effect when the parent uses FormLayout, and then this composite
		// fills the parent on all four sides.
		this.setLayoutData(outerFormData);
		
		FormData formData;
		
		// Field table list
		formData = new FormData ();
		formData.top = new FormAttachment (0, 5);
		formData.left = new FormAttachment (0, 5);
		formData.right = new FormAttachment (100, -5);
		// The table row takes the top 65% of the height. The total and button rows are attached
		// below it and keep their natural height.
		formData.bottom = new FormAttachment (65, -5);
		Composite tableRow = new Composite(this, SWT.NONE);		
		FormLayout tableRowLayout = new FormLayout();
		tableRow.setLayoutData(formData);
		tableRow.setLayout(tableRowLayout);
		this.createTable(tableRow);
		
		// Total row
		Composite totalRow = new Composite(this, SWT.NONE);
		formData = new FormData ();
		formData.top = new FormAttachment (tableRow, 5);
		formData.left = new FormAttachment (0, 5);
		formData.right = new FormAttachment (100, -5);
		totalRow.setLayoutData(formData);
		totalRow.setLayout(new RowLayout());
		this.createTotal(totalRow);
		
		// Stored in the field before createButtons runs, because buildImageButton places its
		// buttons in this field rather than in a parameter.
		buttonRow = new Composite(this, SWT.NONE);
		formData = new FormData ();
		formData.top = new FormAttachment (totalRow, 5);
		formData.left = new FormAttachment (0, 5);
		formData.right = new FormAttachment (100, -5);
		buttonRow.setLayoutData(formData);
		buttonRow.setLayout(new RowLayout());
		this.createButtons(buttonRow);
		
		this.layout();
	}
	
	private Button buildImageButton(String path) {
		ImageDescriptor img = BasePlugin.getImageDescriptor(path);
		Button btn = new Button(buttonRow, SWT.FLAT);
		btn.setImage(img.createImage());
		// The image from createImage is an operating-system resource, so it is released together
		// with the button.
		btn.addDisposeListener(e -> btn.getImage().dispose());
		return btn;
	}
	
	private void createTable(Composite parent) {
		// The four columns below must stay in the order of the TrackerTimeLabelProvider column
		// indexes, 0 to 3.
		this.viewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = this.viewer.getTable();
		FormData formData = new FormData ();
		formData.top = new FormAttachment (0, 5);
		formData.left = new FormAttachment (0, 5);
		formData.right = new FormAttachment (100, -5);
		formData.bottom = new FormAttachment (100, -5);
		table.setLayoutData(formData);		
		table.setHeaderVisible(true);
		table.setLinesVisible(true);		
		
		// Create table column (Date entry)
		TableColumn column = new TableColumn(table,SWT.LEFT);
		column.setText("Date Entry");
		column.setWidth(150);
	
		// Create table column (User)
		column = new TableColumn(table,SWT.LEFT);
		column.setText("User");
		column.setWidth(150);
								
		// Create table column (Hours)
		column = new TableColumn(table,SWT.LEFT);
		column.setText("Hours");
		column.setWidth(60);
	
		// Create table column (Time code)
		column = new TableColumn(table,SWT.LEFT);
		column.setText("Time Category");
		column.setWidth(120);
	}
	
	private void createTotal(Composite parent) {
		FontData fontData = new FontData( "Tahoma", 8, SWT.BOLD );
		Device d = parent.getDisplay();
		Font font = new Font( d, fontData );
		
		Label label = new Label(parent, SWT.NONE);
		label.setFont(font);
		// One Font object serves both labels, and it is released when the first label is disposed.
		label.addDisposeListener(e -> font.dispose());
		label.setText("Total hours: ");
		labelTotalHours = new Label(parent, SWT.NONE);
		labelTotalHours.setFont(font);
		// The trailing spaces give the label some width until reload sets the real total and packs
		// it.
		labelTotalHours.setText("0           ");
	}
	
	private void createButtons(Composite parent) {
		
		btnAdd = buildImageButton("icons/Add.png");
		btnAdd.addSelectionListener(new SelectionAdapter()  {
			public void widgetSelected(SelectionEvent event) {
				addTimeEntry();
			}
		});
	}

	private void addTimeEntry() {
		AddTimeTrackingDialog ttd= new AddTimeTrackingDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),connection, userId,trackerItemId);
		ttd.open();
		// Only OK triggers a reload, so a cancelled dialog leaves the table as it was.
		if (ttd.getReturnCode() == Window.OK) {
			reload();
		}
	}
	
	/**
	 * Resets the item context and removes the rows and the total. A reload after this runs with a
	 * null connection; buildList catches that failure and the table gets no rows.
	 */
	public void clear() {
		connection = null;
		trackerItemId = 0;
		userId = 0;
		this.viewer.getTable().removeAll();
		labelTotalHours.setText("0           ");
	}
	
	public void reload() {
		// A new provider is built on each reload because buildList only ever appends to a
		// provider's list.
		TrackerTimeContentProvider provider = new TrackerTimeContentProvider(connection, trackerItemId);
		provider.buildList();
		// Redraw stays off while the providers and input are swapped, so the table is not painted
		// half-updated, and it is turned back on at the end.
		this.viewer.getTable().setRedraw(false);
        this.viewer.setContentProvider(provider);
        TrackerTimeLabelProvider labelProvider = new  TrackerTimeLabelProvider();
        this.viewer.setLabelProvider(labelProvider);	
        // The provider ignores the input value. Setting it makes the viewer pull the rows from
        // getElements.
        this.viewer.setInput(this);
        // For example, a total of 1234.5 hours shows as 1,234.50, and an empty list shows as 0.00.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        labelTotalHours.setText(df.format(provider.getTotalHours()));
        labelTotalHours.pack();
        this.viewer.getTable().setRedraw(true);
	}
	
	public void loadTrackerItemTime(IConnection connection, int trackerItemId, int userId ) {
		this.connection = connection;
		this.trackerItemId = trackerItemId;
		this.userId = userId;
		reload();
	}	
}
