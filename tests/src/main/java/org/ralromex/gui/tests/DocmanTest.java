package org.ralromex.gui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Before;
import org.junit.Test;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.docman.model.DocmanFileObj;
import org.ralromex.gui.docman.model.DocmanFileVersionObj;
import org.ralromex.gui.docman.model.DocmanFolderObj;
import org.ralromex.gui.docman.views.DocmanFileDialog;
import org.ralromex.gui.docman.views.DocmanViewer;
import org.ralromex.gui.share.IConnection;
import org.ralromex.gui.share.INavItem;
import org.ralromex.soap5.DocmanFile;
import org.ralromex.soap5.RalroMex5APIWrapper;

/**
 * Jobs J28-J39: the folder tree of "Demo Project" (seeded: Manuals > Drafts holding guide.txt in two
 * versions, Specifications), folder actions run from the nodes' context menus, and the DocmanViewer
 * that selecting a folder opens, driven through its buttons. Tests that change things make their own
 * folder under Specifications (and file in it) first.
 */
public class DocmanTest {

	private TreeViewer tree;
	private INavItem docs;
	private IConnection conn;
	private RalroMex5APIWrapper soap;
	private String session;
	private int folderId;
	private int fileId;

	@Before
	public void setUp() throws Exception {
		Dialogs.reset();
		tree = (TreeViewer) Session.nav().getSite().getSelectionProvider();
		ServerObj server = Session.login();
		conn = server.getConnection();
		soap = conn.getSoap5Connection();
		session = conn.getSession();
		docs = child(child(server, "Demo Project"), "Documents");
	}

	/** J28: Documents lists the top-level folders, each with its subfolders at any depth. */
	@Test
	public void folderTree() throws Exception {
		String name = "t" + System.nanoTime();
		soap.addDocmanFolder(session, 5, name, true, 2, 0);
		assertEquals("[Manuals, Specifications]", labels(docs));
		INavItem manuals = child(docs, "Manuals");
		assertEquals("[Drafts]", labels(manuals));
		INavItem drafts = child(manuals, "Drafts");
		assertEquals("[" + name + "]", labels(drafts));
		soap.deleteDocmanFolder(session, ((DocmanFolderObj) child(drafts, name)).getFolderId());
	}

	/**
	 * J29: "Add folder" on a Documents node whose folders were never loaded (no error may follow the
	 * dialog), then on the new folder: a subfolder.
	 */
	@Test
	public void addFolders() throws Exception {
		String name = "t" + System.nanoTime();
		fill(true, name);
		run(docs, "Add folder");
		assertEquals("[: Folder name Is Public Add/Edit folder Folder]", Dialogs.seen.toString());
		INavItem top = child(docs, name);
		fill(true, "sub");
		run(top, "Add folder");
		top = child(docs, name);
		assertEquals("[sub]", labels(top));
		soap.deleteDocmanFolder(session, ((DocmanFolderObj) top).getFolderId());
	}

	/** J30: "Edit folder" renames the folder and clears its public flag. */
	@Test
	public void editFolder() throws Exception {
		INavItem folder = folder();
		fill(false, folder.getLabel() + "x");
		run(folder, "Edit folder");
		DocmanFolderObj edited = (DocmanFolderObj) child(child(docs, "Specifications"), folder.getLabel() + "x");
		assertEquals(((DocmanFolderObj) folder).getFolderId(), edited.getFolderId());
		assertFalse(edited.getDocmanFolder().isIs_public());
	}

	/** J31: "Delete folder", confirmed, removes the folder from the tree. */
	@Test
	public void deleteFolder() throws Exception {
		INavItem folder = folder();
		run(folder, "Delete folder");
		assertEquals("[Confirmation: Are you sure?]", Dialogs.seen.toString());
		assertNull(child(child(docs, "Specifications"), folder.getLabel()));
	}

	/** J32: selecting a folder opens the viewer on its files, newest version's data in each row. */
	@Test
	public void openFolder() throws Exception {
		DocmanViewer viewer = open(child(child(docs, "Manuals"), "Drafts"));
		assertEquals("Drafts", viewer.getPartName());
		assertEquals("[1|guide.txt|2|Login chapter|2024-02-10 16:30:00|bob]", rows(viewer.viewer.getTable(), 1, 6));
	}

	/** J33: selecting a file adds the Versions, Associations and Tags tabs, filled for that file. */
	@Test
	public void fileTabs() throws Exception {
		DocmanViewer viewer = open(folder("one", "two"));
		soap.addAssociation(session, "docmanfile", fileId, "wikipage", 7, "see");
		soap.addTagEntries(session, "docmanfile", fileId, "red,blue");
		select(viewer.viewer.getTable(), 0);
		List<String> tabs = new ArrayList<String>();
		for (TabItem t : tabs(viewer).getItems())
			tabs.add(t.getText());
		assertEquals("[Files, Versions, Associations, Tags]", tabs.toString());
		assertEquals("[1|one, 2|two]", rows(ArtifactTest.table(tab(viewer, "Versions")), 2, 3));
		assertEquals("[7|Wiki page 7|see]", rows(ArtifactTest.table(tab(viewer, "Associations")), 0, 2));
		assertEquals("[red, blue]", rows(ArtifactTest.table(tab(viewer, "Tags")), 0, 0));
	}

	/** J34: the Files tab's Download takes the newest version, the Versions tab's the selected one. */
	@Test
	public void download() throws Exception {
		DocmanViewer viewer = open(child(child(docs, "Manuals"), "Drafts"));
		Table files = viewer.viewer.getTable();
		select(files, 0);
		assertEquals("RalroMex user guide. Chapter 1: log in.",
				download(((DocmanFileObj) files.getItem(0).getData()).getLastVersion()));
		Table versions = ArtifactTest.table(tab(viewer, "Versions"));
		versions.setSelection(0);
		assertEquals("RalroMex user guide, first draft.",
				download((DocmanFileVersionObj) versions.getSelection()[0].getData()));
	}

	/** J35: a new file with its description, blocked flag and content. */
	@Test
	public void uploadFile() throws Exception {
		DocmanViewer viewer = open(folder());
		File f = temp("new content");
		fill(true, f.getPath(), "my file");
		press(tab(viewer, "Files"), 1);
		assertEquals("[" + f.getName() + "|1]", rows(viewer.viewer.getTable(), 2, 3));
		DocmanFile file = ((DocmanFileObj) viewer.viewer.getTable().getItem(0).getData()).getDocmanFile();
		assertEquals("my file true", file.getDescription() + " " + file.isIs_locked());
		assertEquals("new content", stored(file.getDocman_file_id(), 0));
	}

	/** J35/J36: a file name that does not exist gives "File not found"; the dialog stays open. */
	@Test
	public void fileNotFound() throws Exception {
		DocmanViewer viewer = open(folder());
		final boolean[] open = new boolean[1];
		final Shell[] dialog = new Shell[1];
		Dialogs.answer("Save", shell -> {
			if (shell.getData() instanceof DocmanFileDialog) {
				dialog[0] = shell;
				for (Control c : Dialogs.widgets(shell))
					if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0) {
						((Text) c).setText("/no/such/file");
						break;
					}
			} else
				shell.getDisplay().asyncExec(() -> {
					open[0] = !dialog[0].isDisposed();
					for (Control c : Dialogs.widgets(dialog[0]))
						if (c instanceof Button && ((Button) c).getText().equals("Cancel")) {
							c.notifyListeners(SWT.Selection, new Event());
							return;
						}
				});
		});
		press(tab(viewer, "Files"), 1);
		assertEquals("Error: File not found", Dialogs.seen.get(1));
		assertTrue(open[0]);
		assertEquals(0, soap.getDocmanFiles(session, folderId).length);
	}

	/** J35/J36: an upload that fails (a folder given as the file) is reported and its new record removed. */
	@Test
	public void failedUpload() throws Exception {
		DocmanViewer viewer = open(folder("one"));
		String dir = System.getProperty("java.io.tmpdir");
		fill(false, dir, "x");
		press(tab(viewer, "Files"), 1);
		select(viewer.viewer.getTable(), 0);
		press(tab(viewer, "Versions"), 1);
		assertEquals(2, Dialogs.seen.stream().filter(s -> s.equals("Error with RalroMex server: Problem uploading file")).count());
		assertEquals(1, soap.getDocmanFiles(session, folderId).length);
		assertEquals(1, soap.getDocmanFileVersions(session, fileId).length);
	}

	/** J36: the Versions tab's button adds a version with its changes text and content. */
	@Test
	public void uploadVersion() throws Exception {
		DocmanViewer viewer = open(folder("one"));
		select(viewer.viewer.getTable(), 0);
		File f = temp("second");
		fill(false, f.getPath(), "changed");
		press(tab(viewer, "Versions"), 1);
		assertEquals("[a.txt|1|one, " + f.getName() + "|2|changed]", rows(ArtifactTest.table(tab(viewer, "Versions")), 1, 3));
		assertEquals("second", stored(fileId, 1));
	}

	/** J37: Edit saves the file's description and blocked flag; the next Edit starts from them. */
	@Test
	public void editFile() throws Exception {
		DocmanViewer viewer = open(folder("one"));
		select(viewer.viewer.getTable(), 0);
		fill(true, "described");
		press(tab(viewer, "Files"), 3);
		DocmanFile file = soap.getDocmanFiles(session, folderId)[0];
		assertEquals("described true", file.getDescription() + " " + file.isIs_locked());
		List<String> shown = new ArrayList<String>();
		Dialogs.answer("Cancel", shell -> {
			for (Control c : Dialogs.widgets(shell))
				if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0)
					shown.add(((Text) c).getText());
		});
		select(viewer.viewer.getTable(), 0);
		press(tab(viewer, "Files"), 3);
		assertEquals("[described]", shown.toString());
	}

	/** J38: Delete on the Files tab, confirmed, removes the file and the tabs that named it. */
	@Test
	public void deleteFile() throws Exception {
		DocmanViewer viewer = open(folder("one"));
		int other = soap.addDocmanFile(session, folderId, "", false);
		soap.addDocmanFileVersion(session, other, "b");
		select(viewer.viewer.getTable(), 0);
		press(tab(viewer, "Files"), 2);
		assertEquals("[Confirmation: Are you sure?]", Dialogs.seen.toString());
		assertEquals(1, viewer.viewer.getTable().getItemCount());
		assertEquals(other, soap.getDocmanFiles(session, folderId)[0].getDocman_file_id());
		assertEquals(1, tabs(viewer).getItemCount());
	}

	/** J39: Delete on the Versions tab, confirmed, removes the selected version only; the last one also the tabs. */
	@Test
	public void deleteVersion() throws Exception {
		DocmanViewer viewer = open(folder("one", "two"));
		select(viewer.viewer.getTable(), 0);
		ArtifactTest.table(tab(viewer, "Versions")).setSelection(0);
		press(tab(viewer, "Versions"), 2);
		assertEquals("[Confirmation: Are you sure?]", Dialogs.seen.toString());
		assertEquals("[2|two]", rows(ArtifactTest.table(tab(viewer, "Versions")), 2, 3));
		assertEquals(1, soap.getDocmanFileVersions(session, fileId).length);
		ArtifactTest.table(tab(viewer, "Versions")).setSelection(0);
		press(tab(viewer, "Versions"), 2);
		assertEquals("[Confirmation: Are you sure?, Confirmation: Are you sure?]", Dialogs.seen.toString());
		assertEquals(0, viewer.viewer.getTable().getItemCount());
		assertEquals(1, tabs(viewer).getItemCount());
	}

	/** Expands node in the navigation tree; its child node labelled label, or null. */
	private INavItem child(INavItem node, String label) {
		tree.expandToLevel(node, 1);
		for (TreeItem i : ((TreeItem) tree.testFindItem(node)).getItems())
			if (label.equals(i.getText()))
				return (INavItem) i.getData();
		return null;
	}

	private String labels(INavItem node) {
		tree.expandToLevel(node, 1);
		List<String> labels = new ArrayList<String>();
		for (TreeItem i : ((TreeItem) tree.testFindItem(node)).getItems())
			labels.add(i.getText());
		return labels.toString();
	}

	/** Runs the node's context menu action labelled text. */
	private static void run(INavItem node, String text) {
		MenuManager menu = new MenuManager();
		node.fillContextMenu(menu);
		for (IContributionItem i : menu.getItems())
			if (((ActionContributionItem) i).getAction().getText().equals(text))
				((ActionContributionItem) i).getAction().run();
	}

	/** For the next form dialogs: its editable text fields in order, every check box set to check; Save. */
	private static void fill(boolean check, String... texts) {
		Dialogs.answer("Save", shell -> {
			if (!(shell.getData() instanceof TitleAreaDialog))
				return;
			int n = 0;
			for (Control c : Dialogs.widgets(shell)) {
				if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0 && n < texts.length)
					((Text) c).setText(texts[n++]);
				if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0)
					((Button) c).setSelection(check);
			}
		});
	}

	/** A new folder under Specifications holding a file a.txt with one version per content (none: no file). */
	private INavItem folder(String... contents) throws Exception {
		String name = "t" + System.nanoTime();
		soap.addDocmanFolder(session, 5, name, true, 3, 0);
		INavItem folder = child(child(docs, "Specifications"), name);
		folderId = ((DocmanFolderObj) folder).getFolderId();
		if (contents.length > 0)
			fileId = soap.addDocmanFile(session, folderId, "", false);
		for (String c : contents) {
			int version = soap.addDocmanFileVersion(session, fileId, c);
			soap.addFilesystem(session, "docmanfileversion", version, "a.txt", "text/plain",
					Base64.getEncoder().encodeToString(c.getBytes()));
		}
		return folder;
	}

	/** Selects the folder in the navigation tree; the view that opens. */
	private DocmanViewer open(INavItem folder) {
		tree.setSelection(new StructuredSelection(folder));
		return (DocmanViewer) Session.window().getActivePage()
				.findViewReference("org.ralromex.gui.docman.views.DocmanViewer", "SingleView").getView(false);
	}

	private static TabFolder tabs(DocmanViewer viewer) {
		return (TabFolder) viewer.viewer.getTable().getParent().getParent().getParent();
	}

	private static Composite tab(DocmanViewer viewer, String text) {
		for (TabItem t : tabs(viewer).getItems())
			if (t.getText().equals(text))
				return (Composite) t.getControl();
		return null;
	}

	/** Presses the tab's button number index (as laid out, from 0). */
	private static void press(Composite tab, int index) {
		List<Control> buttons = new ArrayList<Control>();
		for (Control c : Dialogs.widgets(tab))
			if (c instanceof Button)
				buttons.add(c);
		buttons.get(index).notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks row index of the table. */
	private static void select(Table table, int index) {
		table.setSelection(index);
		table.notifyListeners(SWT.Selection, new Event());
	}

	/** The texts of columns from..to of each row, joined by "|". */
	private static String rows(Table table, int from, int to) {
		List<String> rows = new ArrayList<String>();
		for (TableItem row : table.getItems()) {
			String text = row.getText(from);
			for (int i = from + 1; i <= to; i++)
				text += "|" + row.getText(i);
			rows.add(text);
		}
		return rows.toString();
	}

	private static File temp(String content) throws Exception {
		File f = File.createTempFile("upload", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), content.getBytes());
		return f;
	}

	/** The content stored for version number index (from 0) of the file. */
	private String stored(int file, int index) throws Exception {
		int version = soap.getDocmanFileVersions(session, file)[index].getDocman_file_version_id();
		int fs = soap.getFilesystems(session, "docmanfileversion", version)[0].getFilesystem_id();
		return new String(Base64.getDecoder().decode(soap.getFilesystemData(session, fs).getFile_data()));
	}

	/** What the viewer's download does after its Save dialog: DownloadFileTask on the version's first stored file. */
	private String download(DocmanFileVersionObj version) throws Exception {
		int fs = soap.getFilesystems(session, "docmanfileversion",
				version.getDocmanFileVersion().getDocman_file_version_id())[0].getFilesystem_id();
		File f = temp("");
		Constructor<?> task = DocmanViewer.class.getClassLoader()
				.loadClass("org.ralromex.gui.docman.views.DownloadFileTask")
				.getDeclaredConstructor(IConnection.class, int.class, String.class);
		task.setAccessible(true);
		((IRunnableWithProgress) task.newInstance(conn, fs, f.getPath())).run(null);
		return new String(Files.readAllBytes(f.toPath()));
	}
}
