package org.ralromex.gui.tests;

import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.model.ConProperties;
import org.ralromex.gui.base.model.ConSettings;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.nav.views.NavViewer;

/**
 * State the tests share: the server stand-in's address (-Dralromex.test.server=host:port, set by
 * tests/run.sh), a login through the preference store, and the workbench window and navigation view.
 */
public class Session {

	/** host:port of the server stand-in. */
	public static final String SERVER = System.getProperty("ralromex.test.server", "localhost");

	/** A Connection from the ConSettings of the preference store, set to the stand-in and this user. */
	public static Connection connect(String user, String password) {
		IPreferenceStore store = BasePlugin.getDefault().getPreferenceStore();
		store.setValue("ralromexServerUrl", SERVER);
		store.setValue("ralromexUserName", user);
		store.setValue("ralromexPassword", password);
		store.setValue("useSSL", false);
		return new Connection(new ConSettings(new ConProperties()));
	}

	/** Logs alice (seeded user) in as the Login action does; returns her server node. */
	public static ServerObj login() {
		Connection con = connect("alice", "alice");
		assertTrue(con.getMessage(), con.isConnection());
		GuiManager.getManager().newConnection(con);
		return GuiManager.getManager().getServers()[0];
	}

	public static IWorkbenchWindow window() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	/** The navigation view, in the RalroMex perspective (opened again if Logout closed it). */
	public static NavViewer nav() throws WorkbenchException {
		return (NavViewer) PlatformUI.getWorkbench().showPerspective("org.ralromex.gui.perspective", window())
				.showView(NavViewer.ID);
	}
}
