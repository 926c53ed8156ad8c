/*
 * Builds a four-column table that shows an artifact's change-log entries, filled from the content
 * provider held by the ArtifactViewer. The constructor creates the columns before loading, because
 * loadTable uses the viewer field that createTable sets. ChangeLogLabelProvider supplies the cell
 * text by column index, in the order the columns are created here.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * ChangeLogComposite holds the TableViewer for the
 * change log.
 *
 */
public class ChangeLogComposite extends Composite {

	/**
	 * the TableViewer used in this view
	 */
	public TableViewer viewer;

	private TableColumn fieldCol;

	private TableColumn oldValueCol;

	private TableColumn dateCol;

	private TableColumn userNameCol;

	/**
	 * The Composite parent.
	 */
	public Object parent;

	/**
	 * The ContentProvider
	 */
	private ChangeLogContentProvider provider;

	/**
	 * Reference to the AritifactViewer holding this ChangeLogComposite
	 */
	private ArtifactViewer artifactViewer;	

	/**
	 * C'tor
	 *
	 * @param parent
	 *            Composite
	 */
	public ChangeLogComposite(Composite parent,ArtifactViewer artifactViewer) {
		super(parent, SWT.NONE);
		this.artifactViewer = artifactViewer;
		setLayout(new FormLayout());

		createTable(this);
		loadTable();
	}

	/**
	 * Creates the TableViewer and its columns
	 *
	 * @param parent
	 *            Composite
	 */
	private void createTable(Composite parent) {

		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = viewer.getTable();

		// Attaches all four edges 5 pixels inside the composite, so the table fills it and resizes
		// with it under the FormLayout.
		final FormData fd = new FormData();
		fd.right = new FormAttachment(100, -5);
		fd.left = new FormAttachment(0, 5);
		fd.top = new FormAttachment(0, 5);
		fd.bottom = new FormAttachment(100, -5);
		table.setLayoutData(fd);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// The creation order fixes the index the label provider receives: 0 date, 1 user, 2 field
		// name, 3 old value.
		dateCol = new TableColumn(table, SWT.LEFT);
		dateCol.setText("Change Date");
		dateCol.setWidth(130);

		userNameCol = new TableColumn(table, SWT.LEFT);
		userNameCol.setText("User");
		userNameCol.setWidth(120);

		fieldCol = new TableColumn(table, SWT.LEFT);
		fieldCol.setText("Field Name");
		fieldCol.setWidth(100);

		oldValueCol = new TableColumn(table, SWT.LEFT);
		oldValueCol.setText("Old Value");
		oldValueCol.setWidth(120);

	}

	/**
	 * Loads the table with the
	 * change log entries
	 */
	public void loadTable() {

		// Redraw is switched off on both the parent and the table while the provider and input are
		// set, then switched back on in reverse order, so a partly configured table is not
		// painted.
		viewer.getTable().getParent().setRedraw(false);	
		
		// The provider is taken from the ArtifactViewer rather than created here, so the rows are
		// whatever change log it fetched in its own init. Calling loadTable again reuses that
		// data.
		provider = artifactViewer.changeLogProvider;

		viewer.getTable().setRedraw(false);
		viewer.setContentProvider(provider);
		viewer.setLabelProvider(new ChangeLogLabelProvider());
		// The provider ignores the input object and returns its stored result; setting the input
		// only makes the viewer ask for the elements.
		viewer.setInput(this);
		viewer.getTable().setRedraw(true);
		viewer.getTable().getParent().setRedraw(true);
	}


}
