/*
 * Edits the server settings with JFace field editors in a grid layout. Each editor is bound to a
 * key from IServerPreferences, and the field-editor page loads and stores their values in the
 * plug-in's preference store.
 */
package org.ralromex.gui.base.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ralromex.gui.base.BasePlugin;

public class ServerPreferencePage 
					extends FieldEditorPreferencePage 
					implements IWorkbenchPreferencePage, IServerPreferences {
	
	StringFieldEditor ralromexServerUrl;
	StringFieldEditor ralromexUserName;
	StringFieldEditor ralromexUserPassword;
	StringFieldEditor ralromexSerialNo;
	BooleanFieldEditor ralromexUseSSL;
	
	public ServerPreferencePage() {
		super(GRID);
		// The store is set here because the editors created in createFieldEditors read and write
		// whatever store the page holds.
		setPreferenceStore(BasePlugin.getDefault().getPreferenceStore());
		setDescription(
		"Set the server settings here that will be used to connect to your Ralromex server. "
		+ "You will need a serial number from Ralromex.org");
	}
	
	public void createFieldEditors() {
	    
	    // The ampersand in each label marks its mnemonic letter.
	    ralromexServerUrl = new StringFieldEditor(RALROMEX_SERVER_URL,
	            "Ralromex &server url:", getFieldEditorParent());
	    addField(ralromexServerUrl);
	    
	    ralromexSerialNo = new StringFieldEditor(RALROMEX_SERIAL,
	            "Serial &no:", getFieldEditorParent());
	    addField(ralromexSerialNo);
	    
	    ralromexUserName = new StringFieldEditor(RALROMEX_USER_NAME,
	            "Ralromex &user name:", getFieldEditorParent());
	    addField(ralromexUserName);
	    
	    ralromexUserPassword = new StringFieldEditor(RALROMEX_PASSWORD,
	            "Ralromex &password:", getFieldEditorParent());
	    addField(ralromexUserPassword);
	    
	    // Stored as a boolean, matching the boolean default registered for this key.
	    ralromexUseSSL = new BooleanFieldEditor(IServerPreferences.RALROMEX_USE_SSL, 
	            "Use SS&L:", getFieldEditorParent());
        addField(ralromexUseSSL);
    }
	
	public void init(IWorkbench workbench) { }
}
