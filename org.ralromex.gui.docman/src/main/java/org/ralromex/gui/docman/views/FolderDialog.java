/*
 * Dialog for entering or editing a folder's name and its public flag. The values passed to the
 * constructor prefill the text field and the checkbox built in createDialogArea. When either
 * button is pressed, buttonPressed copies the widgets' current values into fields and closes the
 * dialog, so getFolderName and isPublic can still be read after the widgets are gone. The caller
 * reads the return code to tell Save from Cancel.
 */
package org.ralromex.gui.docman.views;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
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
import org.ralromex.gui.base.preferences.IServerPreferences;

public class FolderDialog extends TitleAreaDialog implements IServerPreferences {
  private Text folderName;

  private Button isPublic;

  private Button save;

  private Button cancel;

  /**
   * Holds the initial name, then the text that was in the field when a button was pressed.
   */
  private String folderNameValue = "";

  private boolean isPublicValue = false;

  public FolderDialog(Shell parentShell, String folderNameValue, boolean isPublicValue) {
    super(parentShell);
    this.folderNameValue = folderNameValue;
    this.isPublicValue = isPublicValue;
  }

  protected Control createContents(Composite parent) {
    // The title and message are set after super.createContents has built the title area they are
    // shown in.
    Control contents = super.createContents(parent);

    setTitle("Add/Edit folder");
    setMessage("Folder", IMessageProvider.NONE);

    return contents;
  }

  protected Control createDialogArea(Composite parent) {
    Composite composite1 = (Composite) super.createDialogArea(parent);

    Composite composite = new Composite(composite1, SWT.NONE);

    // Two columns put each label beside its control.
    GridLayout layout = new GridLayout(2, false);
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    new Label(composite, SWT.LEFT).setText("Folder name");
    folderName = new Text(composite, SWT.BORDER);
    folderName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    folderName.setText(folderNameValue);

    new Label(composite, SWT.LEFT).setText("Is Public");
    isPublic = new Button(composite, SWT.CHECK);
    isPublic.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    isPublic.setSelection(isPublicValue);

    return composite;
  }

  protected void createButtonsForButtonBar(Composite parent) {
    // The ids become the dialog's return code. Callers treat OK_ID as Save.
    save = createButton(parent, IDialogConstants.OK_ID, "Save", true);
    cancel = createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
  }

  /**
   * Values are copied for every button, Cancel included, before close disposes the widgets;
   * closing the window by its frame skips this method, so the fields keep their initial values.
   */
  protected void buttonPressed(int button) {
    this.setReturnCode(button);
    this.isPublicValue = isPublic.getSelection();
    this.folderNameValue = folderName.getText();
    this.close();
  }

  public boolean isPublic() {
    return this.isPublicValue;
  }

  public String getFolderName() {
    return this.folderNameValue;
  }
}
