/*
 * Shows a table of the associations of one item, with optional bold title text above it and add
 * and delete image buttons below it. The constructor stacks these parts with FormLayout
 * attachments; the table is attached to the title row, or to the composite itself when no title is
 * shown. loadAssociations stores the connection, section and reference id, hands the connection to
 * the double-click listener and calls reload, which replaces the content and label providers and
 * refills the table. Until that call the connection is null, so the add and delete buttons do
 * nothing; clear returns the composite to that state.
 */
package org.ralromex.gui.base.views;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.model.AssociationObj;
import org.ralromex.gui.share.IConnection;
import org.ralromex.soap5.Association;

/**
 * A component that shows a table with all associations (to other plugins)
 *
 */
public class AssociationComposite extends Composite{

	private TableViewer viewer;

	private Composite buttonRow;
	private Button btnAddAssociation;
	private Button btnDeleteAssociation;

	private Label titleLabel;

	private IConnection connection;
	private String section;
	private int refId;

	/**
	 * titleLabel exists only when this is true, so clear and loadAssociations check it before
	 * touching the label.
	 */
	private boolean showTitle = false;

	private AssociationDoubleClickListener dcl;

	/**
	 * buttonRow must already exist when this runs, because every button is created inside it. The
	 * image made from the descriptor belongs to the button and is disposed when the button is
	 * disposed.
	 */
	private Button buildImageButton(String path){
		ImageDescriptor img = BasePlugin.getImageDescriptor(path);

		Button btn = new Button(buttonRow, SWT.FLAT);
		btn.setImage(img.createImage());
		btn.addDisposeListener(e -> btn.getImage().dispose());

		return btn;
	}

	public AssociationComposite(
			Composite parent,
			int style,
			boolean showTitle) {
		super(parent, style);

		FormLayout layout = new FormLayout();
		FormData layoutData = new FormData();
		layoutData.top = new FormAttachment(0, 0);
		layoutData.left = new FormAttachment(0, 0);
		layoutData.right = new FormAttachment(100,0);
		layoutData.bottom = new FormAttachment(100,0);

		this.setLayout(layout);
		this.setLayoutData(layoutData);

		this.showTitle = showTitle;

		// With no title, the composite itself becomes the anchor for the table row's top
		// attachment.
		Composite titleRow = this;

		if (showTitle) {
			titleRow = createTitle(this);
		}

		FormData tableRowData = new FormData();
		tableRowData.top = new FormAttachment(titleRow, 5);
		tableRowData.left = new FormAttachment(0, 5);
		tableRowData.right = new FormAttachment(100, -5);
		// The table row ends at 80% of the height minus 5 pixels, which leaves the rest for the
		// button row attached below it.
		tableRowData.bottom = new FormAttachment(80, -5);

		Composite tableRow = new Composite(this, SWT.NONE);

		FormLayout tableLayout = new FormLayout();

		tableRow.setLayoutData(tableRowData);
		tableRow.setLayout(tableLayout);
		createTable(tableRow);

		buttonRow = new Composite(this, SWT.NONE);
		FormData buttonRowData = new FormData();
		buttonRowData.top = new FormAttachment(tableRow, 5);
		buttonRowData.left = new FormAttachment(0, 5);
		buttonRowData.right = new FormAttachment(100, -5);
		buttonRow.setLayoutData(buttonRowData);

		buttonRow.setLayout(new RowLayout());

		// createButtons has to follow the creation of buttonRow, because buildImageButton adds its
		// buttons to that field.
		createButtons();

		layout();
	}

	/**
	 * Creates a new Tahoma 11 bold font on each call and disposes it together with the label. This
	 * method also assigns the titleLabel field that clear and loadAssociations use.
	 */
	public Composite createTitle(Composite top) {
		Composite titleRow = new Composite(top, SWT.NONE);
		FormLayout titleLayout = new FormLayout();
		titleRow.setLayout(titleLayout);
		FormData titleRowData = new FormData();
		titleRowData.left = new FormAttachment(0, 10);
		titleRowData.top = new FormAttachment(0, 10);
		titleRowData.height =  20;
		titleRowData.right = new FormAttachment(100, -15);
		titleRow.setLayoutData(titleRowData);

		FontData fontData = new FontData("Tahoma", 11, SWT.BOLD);
		titleLabel = new Label(titleRow, SWT.NONE);
		titleRowData = new FormData();
		titleRowData.left = new FormAttachment(0, 10);
		titleRowData.top = new FormAttachment(titleRow, 0);
		titleRowData.height =  20;
		titleRowData.right = new FormAttachment(100, -100);
		titleLabel.setLayoutData(titleRowData);
		Device d = top.getDisplay();
		Font font = new Font(d, fontData);
		titleLabel.setFont(font);
		titleLabel.addDisposeListener(e -> font.dispose());
		titleLabel.setText("Undefined");
		return titleRow;
	}

	private void createTable(Composite parent) {
		// SWT.SINGLE allows at most one selected row, so deleteAssociation only needs to read
		// selection[0].
		int style = SWT.SINGLE
		| SWT.FULL_SELECTION
		| SWT.H_SCROLL
		| SWT.V_SCROLL ;
		viewer = new TableViewer (parent, style);

		Table table= viewer.getTable();

		FormData tableData = new FormData();
		tableData.top = new FormAttachment(0, 5);
		tableData.left = new FormAttachment(0, 5);
		tableData.right = new FormAttachment(100, -5);
		tableData.bottom= new FormAttachment(100, -5);
		table.setLayoutData(tableData);
		
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// The column order ID#, Associated Item, Comment matches column indices 0, 1 and 2 in
		// AssociationLabelProvider.getColumnText.
		TableColumn idCol = new TableColumn(table, SWT.LEFT);
		idCol.setText("ID#");
		idCol.setWidth(38);

		TableColumn nameCol = new TableColumn(table, SWT.LEFT);
		nameCol.setText("Associated Item");
		nameCol.setWidth(200);

		TableColumn commentCol = new TableColumn(table, SWT.LEFT);
		commentCol.setText("Comment");
		commentCol.setWidth(200);

		// The listener gets its connection later, in loadAssociations; until then it has none.
		dcl = new AssociationDoubleClickListener(this.getParent());
		viewer.addDoubleClickListener(dcl);
	}

	private void createButtons(){
		btnAddAssociation = buildImageButton("icons/Add.png");
		btnDeleteAssociation = buildImageButton("icons/Delete.png");

		btnAddAssociation.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				addAssociation();
			}
		});

		btnDeleteAssociation.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				deleteAssociation();
			}
		});
	}

	/**
	 * Does nothing until loadAssociations has set a connection. The table is reloaded only when
	 * the dialog reports OK, that is, after a successful save.
	 */
	private void addAssociation(){
		if (connection == null)
			return;

		AddAssociationDialog ad = new AddAssociationDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), connection,section,refId);
		ad.open();

		if (ad.getReturnCode() == Dialog.OK){
			reload();
		}
	}

	/**
	 * Reads the AssociationObj that the viewer stored on the selected row and, after confirmation,
	 * deletes the association by its source and target section and reference id. Any exception
	 * from the call is shown in a message dialog.
	 */
	private void deleteAssociation(){
		if (connection == null)
			return;

		TableItem[] selection = viewer.getTable().getSelection();

		if (selection.length <= 0)
			return;
		
		AssociationObj associationObj = (AssociationObj)selection[0].getData();
		Association association = associationObj.getAssociation();
		
		try{
			if (MessageDialog.openConfirm(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Confirmation",
			"Are you sure?")){
				connection.getSoap5Connection().deleteAssociation(
						connection.getSession(),
						association.getSection(),
						association.getRef_id(),
						association.getTo_section(),
						association.getTo_ref_id());
				reload();
			}
		} catch (Exception e){
			MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Resets the fields to the state before loadAssociations, so the add and delete buttons return
	 * early again, and empties the table.
	 */
	public void clear() {
		connection = null;
		section = "";
		refId = 0;

		if (showTitle)
			titleLabel.setText("Undefined");

		viewer.getTable().removeAll();
	}

	/**
	 * Builds a new provider and fetches the list synchronously before the table is touched. Redraw
	 * is switched off while the viewer swaps providers and input, so the table repaints once. The
	 * input object is only a trigger, because the provider ignores it.
	 */
	public void reload() {
		AssociationContentProvider provider = new AssociationContentProvider(
				connection, section, refId);
		provider.buildList();

		viewer.getTable().setRedraw(false);

		viewer.setContentProvider(provider);
		AssociationLabelProvider labelProvider = new AssociationLabelProvider();

		viewer.setLabelProvider(labelProvider);

		viewer.setInput(this);
		viewer.getTable().setRedraw(true);
	}

	/**
	 * The only public way to set the connection and target; after this call, add, delete and
	 * double-click work on the given item.
	 */
	public void loadAssociations(IConnection conn, String title,
			String section, int refId) {
		connection = conn;
		this.section = section;
		this.refId = refId;
		dcl.setConnection(conn);

		if (showTitle)
			titleLabel.setText(title);
		reload();
	}
}
