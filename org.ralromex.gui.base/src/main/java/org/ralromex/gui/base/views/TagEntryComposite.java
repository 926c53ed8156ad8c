/*
 * Builds an SWT panel with a one-column table of tags above a row of add and delete image buttons.
 * It also holds the connection, section and ref_id that pick whose tags are shown. loadTags stores
 * those three values and calls reload, which fetches the tags through a new content provider and
 * rebinds the viewer. A successful add dialog and a confirmed delete both call reload, so the
 * table follows the server. clear resets that state and empties the table, after which delete does
 * nothing until loadTags is called again.
 */
package org.ralromex.gui.base.views;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.model.TagEntryObj;
import org.ralromex.gui.share.IConnection;

/**
 * Composite that displays tags
 */
public class TagEntryComposite extends Composite {

    /**
     * The table viewer
     */
    private TableViewer viewer;

    /**
     * The button row composite
     */
    private Composite buttonRow;

    /**
     * Buttons
     */
    private Button btnAdd;
    private Button btnDeleteTagEntry;

    /**
     * Null until loadTags is called, and null again after clear; deleteTagEntry returns at once
     * while it is null.
     */
    private IConnection connection;
    private String section;
    private int ref_id;

    /**
     * Constructor
     */
    public TagEntryComposite(Composite parent, int style) {
        super(parent, style);

        // Use a FormLayout for this card
        FormLayout layout = new FormLayout();
        // Attaching all four edges at 0% and 100% makes this composite fill its parent, which
        // works only when the parent uses a FormLayout.
        FormData rootData = new FormData();
        rootData.top = new FormAttachment(0, 0);
        rootData.left = new FormAttachment(0, 0);
        rootData.right = new FormAttachment(100, 0);
        rootData.bottom = new FormAttachment(100, 0);

        setLayout(layout);
        setLayoutData(rootData);

        // First row:  the table row
        FormData tableRowData = new FormData();
        tableRowData.top = new FormAttachment(0, 5);
        tableRowData.left = new FormAttachment(0, 5);
        tableRowData.right = new FormAttachment(100, -5);
        // The table area ends 5 pixels above 65% of the height, leaving the rest for the filler
        // and button rows below.
        tableRowData.bottom = new FormAttachment(65, -5);

        Composite tableRow = new Composite(this, SWT.NONE);
        FormLayout tableRowLayout = new FormLayout();
        tableRow.setLayoutData(tableRowData);
        tableRow.setLayout(tableRowLayout);

        createTable(tableRow);

        // Second row:  blank row with filler for UI
        Composite fillerRow = new Composite(this, SWT.NONE);
        FormData rowData = new FormData();
        // Attaching the top to tableRow puts this row 5 pixels below the table, and the button row
        // attaches to this one the same way, so these attachments set the vertical order.
        rowData.top = new FormAttachment(tableRow, 5);
        rowData.left = new FormAttachment(0, 5);
        rowData.right = new FormAttachment(100, -5);
        fillerRow.setLayoutData(rowData);
        fillerRow.setLayout(new RowLayout());

        // Third row: the button row
        buttonRow = new Composite(this, SWT.NONE);
        rowData = new FormData();
        rowData.top = new FormAttachment(fillerRow, 5);
        rowData.left = new FormAttachment(0, 5);
        rowData.right = new FormAttachment(100, -5);
        buttonRow.setLayoutData(rowData);
        buttonRow.setLayout(new RowLayout());

        createButtons(buttonRow);

        // Done building our form
        this.layout();
    }

    /**
     * Places a flat button inside buttonRow, so buttonRow must be created before this is called.
     * The dispose listener frees the Image made here when the button goes away, because SWT does
     * not free images on its own.
     */
    private Button buildImageButton(String path) {
        ImageDescriptor img = BasePlugin.getImageDescriptor(path);

        Button btn = new Button(buttonRow, SWT.FLAT);
        btn.setImage(img.createImage());
        btn.addDisposeListener(e -> btn.getImage().dispose());
        return btn;
    }

    /**
     * Creates and initializes the Table
     */
    private void createTable(Composite parent) {
        // SWT.SINGLE allows one selected row, which matches deleteTagEntry reading only the first
        // selected item.
        viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);

        Table table = viewer.getTable();
        FormData fd = new FormData();
        fd.top = new FormAttachment(0, 5);
        fd.left = new FormAttachment(0, 5);
        fd.right = new FormAttachment(100, -5);
        fd.bottom = new FormAttachment(100, -5);
        table.setLayoutData(fd);

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        TableColumn tagCol = new TableColumn(table, SWT.LEFT);
        tagCol.setText("Tag");
        tagCol.setWidth(150);
    }

    private void createButtons(Composite parent) {
        // Create the two buttons
        btnAdd = buildImageButton("icons/Add.png");
        btnDeleteTagEntry = buildImageButton("icons/Delete.png");

        // Give each button a selection listener
        btnAdd.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                addTag();
            }
        });

        btnDeleteTagEntry.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                deleteTagEntry();
            }
        });
    }

    /**
     * Add a new tag
     */
    private void addTag() {
        AddTagEntryDialog dialog = new AddTagEntryDialog(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                connection, section, ref_id);
        // JFace dialogs block by default, so open returns only after the dialog closes and the
        // return code can be read next; Cancel or any other code skips the reload.
        dialog.open();

        // If we don't receive OK exit
        if (dialog.getReturnCode() != Dialog.OK)
            return;

        // Our add tag dialog has added a tag
        // we now need to reload the list
        reload();
    }

    private void deleteTagEntry() {

        // With no connection there is no server to delete from, so the selection is never read.
        if (connection == null)
            return;

        TableItem[] selection = viewer.getTable().getSelection();
        if (selection.length > 0) {
            // The viewer stores on each row the TagEntryObj that the content provider returned, so
            // the cast matches what reload supplies.
            TagEntryObj tagEntryObj = (TagEntryObj) selection[0].getData();
            String tag = tagEntryObj.getTag();

            try {
                // The server call and reload run only when the user confirms; cancelling leaves
                // the table as it is.
                if (MessageDialog.openConfirm(
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Confirmation",
                        "Are you sure?")) {
                    // The entry is identified by section, ref_id and the tag text, then the whole
                    // list is fetched again rather than removing the row locally.
                    connection.getSoap5Connection().deleteTagEntries(connection.getSession(), section, ref_id, tag);
                    this.reload();
                }
            } catch (Exception e) {
                // A failure in the delete or the reload is shown to the user as the exception text
                // and printed, and does not leave the button listener.
                MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                        .getShell(), "Error with RalroMex server", e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears entries
     */
    public void clear() {
        // The connection is set to null so that a later delete is ignored until loadTags supplies
        // new values.
        connection = null;
        ref_id = 0;
        section = "";
        viewer.getTable().removeAll();
    }

    /**
     * Reloads the tags list
     */
    public void reload() {
        // Build a simple List provider
        TagEntryContentProvider provider = new TagEntryContentProvider(connection, section, ref_id);
        // The server is queried here, before the viewer is touched, so the table shows the list as
        // it was at this moment.
        provider.buildList();

        // Turning redraw off while the providers and input are replaced lets the table repaint
        // once at the end.
        viewer.getTable().setRedraw(false);
        viewer.setContentProvider(provider);

        TagLabelProvider labelProvider = new TagLabelProvider();
        viewer.setLabelProvider(labelProvider);

        // The input object is not read, because getElements returns the prebuilt list for any
        // input; setting it just makes the viewer fetch and show the elements.
        viewer.setInput(this);
        viewer.getTable().setRedraw(true);
    }

    /**
     * Load the tags
     *
     * @param conn The connection
     */
    public void loadTags(IConnection conn, String section, int ref_id) {
        // Overwrites the current target and reloads at once, so the table always matches the last
        // values given.
        connection = conn;
        this.section = section;
        this.ref_id = ref_id;
        this.reload();
    }
}
