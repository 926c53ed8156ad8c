package org.ralromex.gui.base.dialogs;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Error dialog with a title, an icon, a message and a details area that shows the stack trace
 * of the exception.
 */
public class ExceptionDetailsDialog extends IconAndMessageDialog {

	private String title;
	private Image image;
	private Throwable throwable;

	/**
	 * @param parentShell the parent shell
	 * @param title the dialog title
	 * @param image the icon, or null for the error icon
	 * @param message the message
	 * @param throwable the exception shown in the details area, may be null
	 */
	public ExceptionDetailsDialog(Shell parentShell, String title, Image image, String message, Throwable throwable) {
		super(parentShell);
		this.title = title;
		this.image = image;
		this.message = message;
		this.throwable = throwable;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null)
			shell.setText(title);
	}

	protected Image getImage() {
		return image != null ? image : getErrorImage();
	}

	protected Control createDialogArea(Composite parent) {
		// The parent has two columns (icon, message); the details take a full row below them.
		createMessageArea(parent);
		Text details = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		gd.widthHint = 500;
		gd.heightHint = 200;
		details.setLayoutData(gd);
		if (throwable != null) {
			StringWriter writer = new StringWriter();
			throwable.printStackTrace(new PrintWriter(writer));
			details.setText(writer.toString());
		}
		return details;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
