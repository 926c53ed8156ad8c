package org.ralromex.gui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Before;
import org.junit.Test;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.actions.CloseConnectionAction;
import org.ralromex.gui.base.dialogs.LoginDialog;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.nav.views.NavViewer;
import org.ralromex.gui.share.INavItem;

/** Jobs J1-J5: log in, wrong password, preferences, projects and their nav items, log out, Refresh. */
public class SessionTest {

	@Before
	public void setUp() {
		Dialogs.reset();
	}

	/** J1: the server node appears under the manager and in the navigation tree. */
	@Test
	public void logIn() throws Exception {
		TreeViewer tree = (TreeViewer) Session.nav().getSite().getSelectionProvider();
		ServerObj server = Session.login();
		assertEquals("alice", server.getUser().getUser_name());
		assertEquals(1, tree.getTree().getItemCount());
		assertEquals(Session.SERVER, tree.getTree().getItem(0).getText());
		assertEquals("[]", Dialogs.seen.toString());
	}

	/** J1: servers added together all appear in the navigation tree. */
	@Test
	public void addedServersAllShown() throws Exception {
		TreeViewer tree = (TreeViewer) Session.nav().getSite().getSelectionProvider();
		Session.login();
		ServerObj[] added = { new ServerObj(Session.connect("bob", "bob")), new ServerObj(Session.connect("carol", "carol")) };
		for (ServerObj server : added)
			server.setParent(GuiManager.getManager());
		GuiManager.getManager().addServers(added);
		assertEquals(3, tree.getTree().getItemCount());
	}

	/** J1: a wrong password is refused with the server's fault text. */
	@Test
	public void wrongPassword() {
		Connection con = Session.connect("alice", "wrong");
		assertFalse(con.isConnection());
		assertEquals("Invalid user name or password", con.getMessage());
	}

	/** J1: an empty server name disables Login with its message. */
	@Test
	public void emptyServerName() {
		final String[] state = new String[2];
		Dialogs.answer("Cancel", shell -> {
			for (Control c : Dialogs.widgets(shell)) {
				if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0 && state[0] == null) {
					((Text) c).setText("");
					state[0] = ((TitleAreaDialog) shell.getData()).getErrorMessage();
				}
				if (c instanceof Button && ((Button) c).getText().equals("Login"))
					state[1] = String.valueOf(c.isEnabled());
			}
		});
		new LoginDialog(Session.window().getShell()).open();
		assertEquals("[Server it too short., false]", Arrays.toString(state));
	}

	/** J3: the server name saved on the Preferences page prefills the Login dialog; GZIP is saved too. */
	@Test
	public void preferencesPrefillLogin() {
		Dialogs.answer("Apply and Close", shell -> {
			serverName(shell).setText("prefs.example.org");
			for (Control c : Dialogs.widgets(shell))
				if (c instanceof Button && ((Button) c).getText().equals("(use GZIP compression)"))
					((Button) c).setSelection(true);
		});
		ActionFactory.PREFERENCES.create(Session.window()).run();
		final String[] shown = new String[1];
		Dialogs.answer("Cancel", shell -> shown[0] = serverName(shell).getText());
		new LoginDialog(Session.window().getShell()).open();
		assertEquals("prefs.example.org", shown[0]);
		assertTrue(BasePlugin.getDefault().getPreferenceStore().getBoolean("useComp"));
	}

	/** J4: alice's projects are listed; a project offers the items of the navPlugin extension point. */
	@Test
	public void projects() {
		INavItem[] projects = Session.login().getChildren();
		assertEquals("[Demo Project, Second Project]", labels(projects));
		assertEquals("[Documents, Trackers]", labels(projects[0].getChildren()));
	}

	/** J2: Logout removes the servers and confirms it. */
	@Test
	public void logOut() throws Exception {
		Session.nav();
		Session.login();
		new CloseConnectionAction("Logout", Session.window()).run();
		assertEquals(0, GuiManager.getManager().getServers().length);
		assertEquals("[Connection: Closed Connections!]", Dialogs.seen.toString());
	}

	/** J5: after Refresh, a folder-change notice still refreshes the navigation tree. */
	@Test
	public void refreshKeepsFolderNotices() throws Exception {
		NavViewer view = Session.nav();
		Session.login();
		view.refresh();
		TreeViewer tree = (TreeViewer) view.getSite().getSelectionProvider();
		tree.expandToLevel(2);
		ProjectObj project = (ProjectObj) GuiManager.getManager().getServers()[0].getChildren()[0];
		project.group.setGroup_name("Renamed");
		GuiManager.getManager().fireFoldersChanged(project);
		assertEquals("Renamed", tree.getTree().getItem(0).getItem(0).getText());
	}

	private static Text serverName(Shell shell) {
		return (Text) ArtifactTest.after(shell, "Server Name");
	}

	private static String labels(INavItem[] items) {
		String[] labels = new String[items.length];
		for (int i = 0; i < items.length; i++)
			labels[i] = items[i].getLabel();
		Arrays.sort(labels);
		return Arrays.toString(labels);
	}
}
