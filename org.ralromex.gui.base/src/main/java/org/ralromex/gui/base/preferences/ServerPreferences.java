/*
 * Builds a server settings page by hand. createContents lays out label and widget pairs in a
 * two-column grid and fills them from the plug-in's preference store; performDefaults puts the
 * store's default values back into the widgets; performOk writes the widget values to the store.
 * Unlike the field-editor page, it also covers the compression and save-password settings and
 * decides whether the password is kept.
 */
package org.ralromex.gui.base.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ralromex.gui.base.BasePlugin;

public class ServerPreferences 
					extends PreferencePage 
					implements IWorkbenchPreferencePage, IServerPreferences{

	private Text serverUrl;
	private Text userName;
	private Text userPassword;
	private Text serialNo;
	private Button savePassword;
	private Button useSSL;
	private Button useComp;
	
	/**
	 * The one store read by createContents and performDefaults and written by performOk.
	 */
	private IPreferenceStore preferenceStore = BasePlugin.getDefault().getPreferenceStore();

	public ServerPreferences(){
		super();
		setDescription(
		"Set the server settings here that will be used to connect to your Ralromex server. "
		+ "You will need a serial number from Ralromex.org");
	}
	
	protected Control createContents(Composite parent){
		Composite composite = new Composite(parent,SWT.NONE);
	
		// Two columns of unequal width, so each label sits beside its control and the GridData
		// below stretches the text fields across the rest.
		composite.setLayout(new GridLayout(2,false));
		
		Label label = new Label(composite, SWT.LEFT);
		label.setText("Server Name");
		this.serverUrl = new Text(composite, SWT.BORDER);
		this.serverUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.serverUrl.setText(preferenceStore.getString(RALROMEX_SERVER_URL));
		
		label = new Label(composite, SWT.LEFT);
		label.setText("Serial Number");
		this.serialNo = new Text(composite, SWT.BORDER);
		this.serialNo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.serialNo.setText(preferenceStore.getString(RALROMEX_SERIAL));
		
		label = new Label(composite, SWT.LEFT);
		label.setText("User Name");
		this.userName = new Text(composite, SWT.BORDER);
		this.userName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.userName.setText(this.preferenceStore.getString(RALROMEX_USER_NAME));
		
		label = new Label(composite, SWT.LEFT);
		label.setText("Password");
		// SWT.PASSWORD masks the typed characters.
		this.userPassword= new Text(composite, SWT.BORDER|SWT.PASSWORD);
		this.userPassword.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.userPassword.setText(preferenceStore.getString(RALROMEX_PASSWORD));
		
		label = new Label(composite, SWT.LEFT);
		label.setText("Save Password");
		this.savePassword = new Button(composite, SWT.CHECK);
		this.savePassword.setText("(saved on computer in clear text)");
		// The checkbox only shows the stored flag; whether the password is kept is decided in
		// performOk.
		this.savePassword.setSelection(preferenceStore.getBoolean((RALROMEX_SAVE_PASSWORD)));
		
		label = new Label(composite, SWT.LEFT);
		label.setText("Use SSL");
		this.useSSL = new Button(composite, SWT.CHECK);
		this.useSSL.setText("(use https)");
		this.useSSL.setSelection(preferenceStore.getBoolean((RALROMEX_USE_SSL)));
		
		label = new Label(composite, SWT.LEFT);
		label.setText("Use GZIP compression");
		this.useComp = new Button(composite, SWT.CHECK);
		this.useComp.setText("(use GZIP compression)");
		this.useComp.setSelection(preferenceStore.getBoolean((RALROMEX_USE_COMP)));
		
		return composite;
	}
	
	/**
	 * Only the widgets change here; nothing reaches the store until performOk runs.
	 */
	protected void performDefaults(){
		this.serverUrl.setText(preferenceStore.getDefaultString(RALROMEX_SERVER_URL));
		this.serialNo.setText(preferenceStore.getDefaultString(RALROMEX_SERIAL));
		this.userName.setText(preferenceStore.getDefaultString(RALROMEX_USER_NAME));
		this.userPassword.setText(preferenceStore.getDefaultString(RALROMEX_PASSWORD));
		this.savePassword.setSelection(preferenceStore.getDefaultBoolean(RALROMEX_SAVE_PASSWORD));
		this.useSSL.setSelection(preferenceStore.getDefaultBoolean(RALROMEX_USE_SSL));
		this.useComp.setSelection(preferenceStore.getDefaultBoolean(RALROMEX_USE_COMP));
	}
	
	public boolean performOk(){
		// The widgets are null if createContents never ran, so each value is written only when its
		// widget exists.
		if (this.serverUrl != null){
			preferenceStore.setValue(RALROMEX_SERVER_URL, this.serverUrl.getText());
		}
		if (this.serialNo != null){
			preferenceStore.setValue(RALROMEX_SERIAL, this.serialNo.getText());
		}		
		if (this.userName != null){
			preferenceStore.setValue(RALROMEX_USER_NAME, this.userName.getText());
		}		
		// The password is kept only when the save box is checked. Otherwise, including when the
		// widgets are null, the stored password is set to the empty string, so unchecking the box
		// erases a saved password.
		if (this.userPassword != null && this.savePassword != null && this.savePassword.getSelection()){
			preferenceStore.setValue(RALROMEX_PASSWORD, this.userPassword.getText());
		} else {
			preferenceStore.setValue(RALROMEX_PASSWORD, "");
		}
		if (this.savePassword != null){
			preferenceStore.setValue(RALROMEX_SAVE_PASSWORD, this.savePassword.getSelection());
		}
		if (this.useSSL != null){
			preferenceStore.setValue(RALROMEX_USE_SSL, this.useSSL.getSelection());
		}
		if (this.useComp != null){
			preferenceStore.setValue(RALROMEX_USE_COMP, this.useComp.getSelection());
		}
		// Returning true lets the preference dialog accept the values and close.
		return true;
	}
	
	public void contributeButtons(Composite parent) { }

	public void init(IWorkbench workbench) { }
}
