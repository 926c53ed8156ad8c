/*
 * Shows a modal dialog with one text field and, on Save, sends its text as tag entries for the
 * section and reference id given at construction. The title is set after the base dialog builds
 * its title area, and the form is a two-column grid with one label and one text field.
 * buttonPressed calls addTagEntries through the connection and closes only on Cancel or on
 * success. On a SOAP fault or any other exception it shows a message and leaves the dialog open.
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.share.IConnection;

/**
 * Adds an tag entry
 *
 */

public class AddTagEntryDialog extends TitleAreaDialog{
	private Text textTagEntry;

	private Button save;
	private Button cancel;

	private IConnection connection;
	private String section;
	private int ref_id;

	public AddTagEntryDialog(Shell parentShell, IConnection conn, String section, int ref_id){
		super(parentShell);
		connection = conn;
		this.section = section;
		this.ref_id = ref_id;
	}

	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		setTitle("Add Tag");
		// The title area exists only after super.createContents, so the title and message are set
		// here and not in the constructor.
		setMessage("Tag", IMessageProvider.NONE);
		return contents;
	}

	protected Control createDialogArea(Composite parent) {

		Composite dialogArea  = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(dialogArea, SWT.NONE);

		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label label = new Label(composite, SWT.LEFT);
		label.setText("Tags");

		textTagEntry = new Text(composite, SWT.BORDER);
		textTagEntry.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textTagEntry.setText("");

		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		save = createButton(parent, Dialog.OK, "Save", true);
		cancel = createButton(parent, Dialog.CANCEL, "Cancel", false);
	}

	protected void buttonPressed(int buttonId) {
		// The return code is recorded first, so a caller reading getReturnCode after open() can
		// tell Save from Cancel.
		setReturnCode(buttonId);

		if (buttonId == Dialog.OK){
			try {
				// The raw text, including an empty string, is passed to the server unchanged; the
				// client does no splitting or trimming.
				String tags = textTagEntry.getText();
				
				connection.getSoap5Connection().addTagEntries(connection.getSession(),
						 section, ref_id, tags);
				
			} catch (AxisFault e) {
				GuiManager.showAxisException(e);
				e.printStackTrace();
				// The return skips close(), so after an error the user can edit the tags and press
				// Save again.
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
		close();
	}
}
