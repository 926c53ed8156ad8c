/*
 * Registers default values for the server settings in the plug-in's preference store, where the
 * preference pages read them back as defaults.
 */
package org.ralromex.gui.base.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.ralromex.gui.base.BasePlugin;

public class ServerPreferenceInitializer extends AbstractPreferenceInitializer
									implements IServerPreferences {
										
	public void initializeDefaultPreferences() {
		
		// The same store that both preference pages use, so these defaults are what
		// performDefaults restores.
		IPreferenceStore store = BasePlugin.getDefault().getPreferenceStore();	
        
		store.setDefault(RALROMEX_SERVER_URL, RALROMEX_SERVER_URL_DEFAULT);
        store.setDefault(RALROMEX_SERIAL, RALROMEX_SERIAL_DEFAULT);
        store.setDefault(RALROMEX_USER_NAME, RALROMEX_USER_NAME_DEFAULT);
        store.setDefault(RALROMEX_PASSWORD, RALROMEX_PASSWORD_DEFAULT);
        store.setDefault(RALROMEX_USE_SSL, RALROMEX_USE_SSL_DEFAULT);
        store.setDefault(RALROMEX_SAVE_PASSWORD, RALROMEX_SAVE_PASSWORD_DEFAULT);
        
	}
}
