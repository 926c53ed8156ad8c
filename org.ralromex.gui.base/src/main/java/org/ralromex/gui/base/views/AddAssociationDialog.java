/*
 * Shows a modal dialog that links one fixed item, given at construction as a section and a
 * reference id, to another item, and creates that link on the server. createContents builds the
 * window and then fills in the title area, and createDialogArea builds a two-column form with a
 * plugin list, an item id and a comment. buttonPressed turns the chosen plugin into a section key,
 * reads the id and sends the association through the connection's SOAP call. The dialog closes on
 * Cancel or after a successful save; on any error it shows a message and stays open so the user
 * can correct the input.
 */
package org.ralromex.gui.base.views;

import org.apache.axis.AxisFault;
import org.eclipse.jface.dialogs.Dialog;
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
import org.ralromex.gui.share.IConnection;

/**
 * Shows a dialog for adding an association (to another plugin)
 *
 */

public class AddAssociationDialog extends TitleAreaDialog{
	private Text textComment;
	private Text textToRefId;
	private Combo cmbPlugin;

	private Button save;
	private Button cancel;

	private String section="";
	private int refId;
	private IConnection connection;

	public AddAssociationDialog(Shell parentShell, IConnection conn, String section, int refId){
		super(parentShell);
		connection = conn;
		this.section = section;
		this.refId = refId;
	}

	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		// The title and message can only be set after super.createContents has built the title
		// area, so these calls must come after it.
		setTitle("Add Association");
		setMessage("Association", IMessageProvider.NONE);
		return contents;
	}

	protected Control createDialogArea(Composite parent) {

		Composite dialogArea  = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(dialogArea, SWT.NONE);

		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label label = new Label(composite, SWT.LEFT);
		label.setText("Plugin");

		cmbPlugin = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		cmbPlugin.setLayoutData(new GridData());

		// The order of these labels must match the section keys in buttonPressed: index 0 "Tracker
		// Item" maps to "trackeritem" and index 3 "Wiki Page" maps to "wikipage".
		String[] items ={"Tracker Item", "Document", "Release", "Wiki Page"};

		cmbPlugin.setItems(items);
		// The combo is read-only and starts with entry 0 selected, so getSelectionIndex later
		// always returns 0 to 3 and never -1.
		cmbPlugin.select(0);

		label = new Label(composite, SWT.LEFT);
		label.setText("Item ID");

		textToRefId = new Text(composite, SWT.BORDER);
		textToRefId.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textToRefId.setText("");

		label = new Label(composite, SWT.LEFT);
		label.setText("Comment");

		textComment = new Text(composite, SWT.BORDER);
		textComment.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textComment.setText("");

		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		save = createButton(parent, Dialog.OK, "Save", true);
		cancel = createButton(parent, Dialog.CANCEL, "Cancel", false);
	}

	protected void buttonPressed(int buttonId) {
		// The return code is set before the server call, so a caller that checks getReturnCode
		// after open() sees which button closed the dialog.
		setReturnCode(buttonId);

		if (buttonId == Dialog.OK){
			// An empty or non-numeric item id makes Integer.parseInt throw NumberFormatException,
			// which the generic catch below handles; in that case nothing is sent.
			try {
                // Convert String to an appropriate 'section' string
                String[] values = new String[] {"trackeritem", "docmanfile", "frsrelease", "wikipage"};

                // Get data entered by the user
				int toRefId = Integer.parseInt(textToRefId.getText());
                // The combo index selects from the parallel values array; for example, selecting
                // "Release" (index 2) sends "frsrelease".
                String toSection = values[cmbPlugin.getSelectionIndex()];

				connection.getSoap5Connection().addAssociation(connection.getSession(),
						 section, refId, toSection, toRefId, textComment.getText());
				
			} catch (AxisFault e) {
				// A SOAP fault is shown by GuiManager, and the return skips close() so the dialog
				// stays open.
				GuiManager.showAxisException(e);
				e.printStackTrace();
				return;
			} catch (Exception e) {
				MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					e.toString());
				e.printStackTrace();
				return;
			}
		}
		// This line is reached only for Cancel or after addAssociation returned without an
		// exception.
		close();
	}
}
