package org.ralromex.gui.base.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.preferences.IServerPreferences;

/**
 * This dialog class provides a login page that is used to connect to the server
 * 
 */
public class LoginDialog extends TitleAreaDialog implements IServerPreferences {
	/**
	 * Settings for the login buttons on this dialog
	 */
	public static final int LOGIN_BUTTON_ID = IDialogConstants.CLIENT_ID;
	private static final String LOGIN_BUTTON_LABEL = "Login";
	private static final int OTHER_TEXT = 0;
	private static final int USERNAME_TEXT = 1;
	private static final int PASSWORD_TEXT = 2;

	/**
	 * Widgets on this form that contain inputs from the user
	 */
	private static Text serverUrl;
	private static Text userName;
	private static Text userPassword;
	private Button savePassword;
	private Button useSSL;
	/**
	 * Login button
	 */
	private Button login;
	/**
	 * Preference store is used to retrieve and set settings
	 */
	private static IPreferenceStore preferenceStore;
	private Shell shell;

	/**
	 * Local value fields that are set once the dialog is closed
	 */
	private String serverUrlStr;
	private String userNameStr;
	private String userPasswordStr;
	private boolean useSSLBool;

	private static String secKey = "REPLACE_WITH_SECRET_KEY";

	/**
	 * Create a new login dialog with the current location of its parent shell
	 * at the default constructor argument
	 * 
	 * @param shell
	 *            The parent shell
	 */
	public LoginDialog(Shell shell) {
		super(shell);
		this.shell = shell;
		preferenceStore = BasePlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Creates the contents of the dialog
	 * 
	 * @param parent
	 *            The parent composite.
	 */
	@Override
	protected Control createContents(Composite parent) {
		/* Create the top level controls */
		Control contents = super.createContents(parent);

		/* Set the title */
		setTitle("Login dialog");
		if (RalroMexAPIWrapper.getAPIVersion() > 450)
			setMessage("Enter login information for the RalroMex Advanced Server",
					IMessageProvider.NONE);
		else
			setMessage("Enter login information for the RalroMex 4.x Server",
					IMessageProvider.NONE);

		return contents;
	}

	/**
	 * Create the complete dialog
	 * 
	 * @param parent
	 *            The parent composite
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		/* Get the Composite used to make up the dialog */
		Composite dialogComposite = (Composite) super.createDialogArea(parent);

		/* Draw this composite that holds all the settings */
		Composite composite = new Composite(dialogComposite, SWT.NONE);

		/* Set the layout for the table */
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		/* Draw label for the server url and field that holds this setting */
		Label label = new Label(composite, SWT.LEFT);
		label.setText("Server Name");
		serverUrl = new Text(composite, SWT.BORDER);
		serverUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		serverUrl.setText(preferenceStore.getString(RALROMEX_SERVER_URL));

		/* Draw label for the user name and field that holds this setting */
		label = new Label(composite, SWT.LEFT);
		label.setText("User Name");
		userName = new Text(composite, SWT.BORDER);
		userName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		userName.setText(preferenceStore.getString(RALROMEX_USER_NAME));

		/* Draw label for the password and field that holds this setting */
		label = new Label(composite, SWT.LEFT);
		label.setText("Password");
		userPassword = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		userPassword.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		userPassword.setText(preferenceStore.getString(RALROMEX_PASSWORD));

		/* Draw label for the save password and field that holds this setting */
		label = new Label(composite, SWT.LEFT);
		label.setText("Save Password");
		savePassword = new Button(composite, SWT.CHECK);
		savePassword.setText("(saved on computer in clear text)");
		savePassword.setSelection(preferenceStore.getBoolean(RALROMEX_SAVE_PASSWORD));

		/* Draw label for the use SSL and field that holds this setting */
		label = new Label(composite, SWT.LEFT);
		label.setText("Use SSL");
		useSSL = new Button(composite, SWT.CHECK);
		useSSL.setText("(use https)");
		useSSL.setSelection(preferenceStore.getBoolean(RALROMEX_USE_SSL));

		// Add listeners to the three fields that must contain data in order to
		// login
		serverUrl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text serverText = (Text) event.widget;
				serverText.getText();
				verifyLogin();
			}
		});
		userName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text nameText = (Text) event.widget;
				nameText.getText();
				verifyLogin();
			}
		});
		userPassword.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text passwordText = (Text) event.widget;
				passwordText.getText();
				verifyLogin();
			}
		});

		return composite;
	}

	/**
	 * Verifies that there is data in the three fields and sets the error
	 * messages
	 */
	private void verifyLogin() {
		/* Get the current text in the three fields */
		String server = serverUrl.getText();
		String uname = userName.getText();
		String password = userPassword.getText();

		boolean problem = false;
		int checkResult = 2;

		// Only look for the errors at the server field since the username and
		// password are
		// dependent on it
		checkResult = verifyText(server, OTHER_TEXT);

		if (checkResult == 0 || checkResult == 1) {
			problem = true;
			if (checkResult == 0)
				this.setErrorMessage("Server it too short.");
			if (checkResult == 1)
				this.setErrorMessage("Server has invalid characters.");
		}

		return;
	}

	/**
	 * Verifies the contents of input data and sets the error messages
	 * 
	 * @param input
	 *            The String to test
	 * @param textType
	 *            The type of data it should be
	 * @return 0 if the input is too short, 1 if it has invalid characters, 2
	 *         if it is valid
	 */
	private int verifyText(String input, int textType) {
		String regExp = "[a-zA-Z0-9._-]+";
		int minLen = 1;
		if (textType == USERNAME_TEXT) {
			regExp = "^[a-z0-9_\\-]{3,15}$";
			minLen = 3;
		} else if (textType == PASSWORD_TEXT) {
			regExp = "[\\p{Alnum}]+";
			minLen = 6;
		}
		if (null == input || input.length() < minLen) {
			login.setEnabled(false);
			return 0;
		} else if (!input.matches(regExp)) {
			login.setEnabled(false);
			return 1;
		} else {
			this.setErrorMessage(null);
			login.setEnabled(true);
			return 2;
		}
	}

	/**
	 * Creates the login and cancel button
	 * 
	 * @param parent
	 *            The parent composite to contain these buttons
	 */
	protected void createButtonsForButtonBar(Composite parent) {

		login = createButton(parent, LOGIN_BUTTON_ID, LOGIN_BUTTON_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,
				false);

	}

	/**
	 * When a button is pressed (specifically to close the dialog) the contents
	 * of the dialog area are saved.
	 * 
	 * @param buttonId
	 *            the id of the button that was pressed
	 */
	protected void buttonPressed(int buttonId) {
		setReturnCode(buttonId);
		switch (buttonId) {
		case LOGIN_BUTTON_ID:
			saveDialogData();
			saveValues();
			break;
		}
		close();
	}

	/**
	 * This method saves all the changes to the fields in the dialog area to
	 * the preference store.
	 */
	private void saveDialogData() {
		if (serverUrl != null)
			preferenceStore.setValue(RALROMEX_SERVER_URL, serverUrl.getText());
		if (userName != null)
			preferenceStore.setValue(RALROMEX_USER_NAME, userName.getText());
		if (userPassword != null && savePassword != null
				&& savePassword.getSelection())
			preferenceStore.setValue(RALROMEX_PASSWORD, userPassword.getText());
		else
			preferenceStore.setValue(RALROMEX_PASSWORD, "");
		if (savePassword != null)
			preferenceStore.setValue(RALROMEX_SAVE_PASSWORD, savePassword
					.getSelection());
		if (useSSL != null)
			preferenceStore.setValue(RALROMEX_USE_SSL, useSSL.getSelection());
	}

	/**
	 * This method saves all the input data for this dialog for internal dialog
	 * use
	 */
	private void saveValues() {
		this.serverUrlStr = serverUrl.getText();
		this.userNameStr = userName.getText();
		this.userPasswordStr = userPassword.getText();
		this.useSSLBool = useSSL.getSelection();
	}

	/**
	 * These functions return the field values saved when the login button was
	 * pressed.
	 */
	public String getServerUrl() {
		return serverUrlStr;
	}

	public String getUserName() {
		return userNameStr;
	}

	public String getPassword() {
		return userPasswordStr;
	}

	public boolean getUseSSL() {
		return useSSLBool;
	}
}
