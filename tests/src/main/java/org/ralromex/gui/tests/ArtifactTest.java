package org.ralromex.gui.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.ralromex.gui.tests.TrackerTest.column;
import static org.ralromex.gui.tests.TrackerTest.conn;
import static org.ralromex.gui.tests.TrackerTest.openTracker;
import static org.ralromex.gui.tests.TrackerTest.page;
import static org.ralromex.gui.tests.TrackerTest.press;
import static org.ralromex.gui.tests.TrackerTest.row;
import static org.ralromex.gui.tests.TrackerTest.select;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewReference;
import org.junit.Before;
import org.junit.Test;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactMessage;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.GlobalParamsCache;
import org.ralromex.gui.base.views.AddAssociationDialog;
import org.ralromex.gui.plugin.tracker.dialogs.AddTimeTrackingDialog;
import org.ralromex.gui.tracker.views.ArtifactViewer;
import org.ralromex.gui.tracker.views.FileComposite;
import org.ralromex.gui.tracker.views.TrackerViewer;

/** Jobs J14-J27 on one tracker item of "Bugs", and the number checks of the add dialogs. */
public class ArtifactTest {

	@Before
	public void setUp() throws Exception {
		new TrackerTest().setUp();
	}

	/** J14: a double-click on a row opens the item with its tabs. */
	@Test
	public void openArtifact() throws Exception {
		ArtifactViewer av = open(openTracker("Bugs"), 1001);
		assertEquals("[#1001] Crash when opening a tracker", av.getPartName());
		List<String> tabs = new ArrayList<String>();
		for (TabItem t : folder(av).getItems())
			tabs.add(t.getText());
		assertEquals("[Edit, Messages, Files, Changes, Commits, Dependencies, Duplicates, Associations, Time tracking, Tags]",
				tabs.toString());
		assertEquals("Crash when opening a tracker", ((Text) after(tab(av, "Edit"), "Summary")).getText());
	}

	/** J15: NewItem, a summary, Save: the item is created, listed and opened under its id. */
	@Test
	public void addArtifact() throws Exception {
		TrackerViewer tv = openTracker("Bugs");
		press(tv.cmbQueryList.getParent().getChildren()[0], SWT.MouseUp);
		ArtifactViewer nv = null;
		for (IViewReference r : page().getViewReferences())
			if (r.getId().equals(ArtifactViewer.ID) && r.getSecondaryId().startsWith("0"))
				nv = (ArtifactViewer) r.getView(false);
		String summary = "Added " + System.nanoTime();
		type((Text) after(tab(nv, "New"), "Summary"), summary);
		press(save(nv), SWT.MouseDown);
		assertEquals("[RalroMex: Tracker Item sucessfully added.]", Dialogs.seen.toString());
		TableItem added = null;
		for (TableItem item : tv.viewer.getTable().getItems())
			if (item.getText(2).equals(summary))
				added = item;
		String id = added.getText(1);
		ArtifactViewer opened = (ArtifactViewer) page().findViewReference(ArtifactViewer.ID, id).getView(false);
		assertEquals("[#" + id + "] " + summary, opened.getPartName());
		assertEquals(summary, artifact(Integer.parseInt(id)).getSummary());
	}

	/** J16: summary and status field changed in the Edit tab and saved. */
	@Test
	public void editAndSave() throws Exception {
		int id = create("To edit");
		TrackerViewer tv = openTracker("Bugs");
		ArtifactViewer av = open(tv, id);
		type((Text) after(tab(av, "Edit"), "Summary"), "Edited " + id);
		select((Combo) after(tab(av, "Edit"), "Status:"), "Closed");
		press(save(av), SWT.MouseDown);
		assertEquals("[RalroMex: Tracker Item sucessfully updated.]", Dialogs.seen.toString());
		assertEquals("Edited " + id, artifact(id).getSummary());
		assertEquals(2, artifact(id).getStatus_id());
		assertTrue(row(tv.viewer.getTable(), "" + id).contains("Edited " + id));
	}

	/** J17: the monitor button turns monitoring on, then off; each open item's button shows its own state. */
	@Test
	public void monitorOnAndOff() throws Exception {
		TrackerViewer tv = openTracker("Bugs");
		ArtifactViewer av = open(tv, 1001);
		ArtifactViewer other = open(tv, 1003);
		press(av.monitorButton, SWT.MouseUp);
		press(other.monitorButton, SWT.MouseUp);
		assertTrue(monitoring(1001) && monitoring(1003));
		assertArrayEquals(icon("StopMonitor"), other.monitorButton.getImage().getImageData().data);
		press(av.monitorButton, SWT.MouseUp);
		press(other.monitorButton, SWT.MouseUp);
		assertFalse(monitoring(1001) || monitoring(1003));
		assertArrayEquals(icon("StartMonitor"), other.monitorButton.getImage().getImageData().data);
		assertEquals("[]", Dialogs.seen.toString());
	}

	/** J18: Delete, cancelled: the button stays usable; confirmed: the item is gone from the server, the list and the views. */
	@Test
	public void deleteArtifact() throws Exception {
		int id = create("To delete");
		TrackerViewer tv = openTracker("Bugs");
		ArtifactViewer av = open(tv, id);
		Dialogs.answer("Cancel", null);
		press(av.deleteButton, SWT.MouseUp);
		assertTrue(av.deleteButton.isEnabled());
		Dialogs.reset();
		press(av.deleteButton, SWT.MouseUp);
		assertEquals("[Are You Sure?: Are You Sure?, RalroMex: Tracker Item sucessfully deleted.]", Dialogs.seen.toString());
		assertEquals(0, conn().getConnection().getArtifacts(conn().getSession(), 0, 0, 0, 0, 0, -id).length);
		assertFalse(column(tv.viewer.getTable(), 1).contains("" + id));
		assertNull(page().findViewReference(ArtifactViewer.ID, "" + id));
	}

	/** J19: a message typed and added is stored and shown in the Messages tab. */
	@Test
	public void addMessage() throws Exception {
		ArtifactViewer av = open(openTracker("Bugs"), 1001);
		String msg = "Message " + System.nanoTime();
		Text box = (Text) after(tab(av, "Messages"), "Add new Tracker Item Message:");
		box.setText(msg);
		press(box.getParent().getChildren()[2], SWT.MouseUp);
		assertTrue(texts(tab(av, "Messages")).contains(msg));
		ArtifactMessage[] all = conn().getConnection().getArtifactMessages(conn().getSession(), 5, 10, 1001);
		assertEquals(msg, all[all.length - 1].getBody());
	}

	/** J20: a file dropped on the Files table is uploaded; dragged out, it comes back byte for byte. */
	@Test
	public void attachAndDownloadFile() throws Exception {
		FileComposite files = (FileComposite) tab(open(openTracker("Bugs"), 1002), "Files");
		byte[] data = new byte[1000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		File file = new File(Files.createTempDirectory("upload").toFile(), "attach" + System.nanoTime() + ".bin");
		Files.write(file.toPath(), data);
		Dialogs.answer("OK", shell -> ((Text) after(shell, "Input a description of your file")).setText("Test data"));
		DropTarget target = (DropTarget) files.viewer.getTable().getData(DND.DROP_TARGET_KEY);
		DropTargetEvent drop = dnd(DropTargetEvent.class, target);
		drop.currentDataType = FileTransfer.getInstance().getSupportedTypes()[0];
		drop.data = new String[] { file.getPath() };
		target.getDropListeners()[0].drop(drop);
		TableItem row = null;
		for (TableItem item : files.viewer.getTable().getItems())
			if (item.getText(0).equals(file.getName()))
				row = item;
		assertEquals("Test data|1000", row.getText(2) + "|" + row.getText(3));

		files.viewer.setSelection(new StructuredSelection(row.getData()));
		DragSource source = (DragSource) files.viewer.getTable().getData(DND.DRAG_SOURCE_KEY);
		DragSourceEvent drag = dnd(DragSourceEvent.class, source);
		source.getDragListeners()[0].dragStart(drag);
		drag.dataType = FileTransfer.getInstance().getSupportedTypes()[0];
		source.getDragListeners()[0].dragSetData(drag);
		File out = new File(((String[]) drag.data)[0]);
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), out.getParentFile().getCanonicalFile());
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		out.delete();
		file.delete();
		file.getParentFile().delete();
	}

	/** J21: a change made on the server shows in the Changes tab with the old value. */
	@Test
	public void changeLogAfterEdit() throws Exception {
		int id = create("Before change");
		conn().getConnection().updateArtifact(conn().getSession(), 5, 10, id, 1, 3, null, "After change", "", 10, 0, 0, 0, 0,
				null, null);
		Table changes = table(tab(open(openTracker("Bugs"), id), "Changes"));
		assertEquals(1, changes.getItemCount());
		assertEquals("Summary|Before change", changes.getItem(0).getText(2) + "|" + changes.getItem(0).getText(3));
	}

	/** J22: the commit naming [#1001] is listed, one row per file. */
	@Test
	public void commitsTab() throws Exception {
		Table commits = table(tab(open(openTracker("Bugs"), 1001), "Commits"));
		List<String> rows = new ArrayList<String>();
		for (TableItem item : commits.getItems())
			rows.add(item.getText(0) + "|" + item.getText(2) + "|" + item.getText(3) + "|" + item.getText(4) + "|" + item.getText(5));
		assertEquals("[src/TrackerViewer.java|41|42|Check the view before loading the table [#1001]|Alice Anderson, "
				+ "src/TrackerCheck.java|none|42|Check the view before loading the table [#1001]|Alice Anderson]", rows.toString());
		commits.deselectAll();
		for (Listener listener : commits.getListeners(SWT.MouseDoubleClick))
			listener.handleEvent(new Event()); // no row chosen: nothing opens, nothing thrown
	}

	/** J23: ids typed in the Dependencies box are saved with Save and listed. */
	@Test
	public void dependenciesSaved() throws Exception {
		int id = create("Depends");
		ArtifactViewer av = open(openTracker("Bugs"), id);
		type((Text) after(tab(av, "Dependencies"), "Dependent On: Comma-separated List of ID's:"), "1001");
		press(save(av), SWT.MouseDown);
		assertEquals(1001, artifact(id).getDependencies()[0].getRelated_artifact_id());
		assertEquals(1, artifact(id).getDependencies().length);
		assertEquals("[1001]", column(table(tab(av, "Dependencies")), 0).toString());
	}

	/** J24: ids typed in the Duplicates box are saved with Save and listed. */
	@Test
	public void duplicatesSaved() throws Exception {
		int id = create("Duplicate");
		ArtifactViewer av = open(openTracker("Bugs"), id);
		Text box = (Text) after(tab(av, "Duplicates"), "Duplicates: Comma-separated List of ID's:");
		box.setText("1002");
		press(save(av), SWT.MouseDown);
		assertEquals(1002, conn().getSoap5Connection().getTrackerItemDuplicates(conn().getSession(), id, 0)[0]
				.getDuplicate_of_tracker_item_id());
		assertEquals("[1002]", column(table(tab(av, "Duplicates")), 0).toString());
	}

	/** J25: an association added in the dialog is listed; deleted after the confirmation it is gone. */
	@Test
	public void associationAddedAndDeleted() throws Exception {
		Composite tab = tab(open(openTracker("Bugs"), 1001), "Associations");
		Dialogs.answer("Save", shell -> {
			((Text) after(shell, "Item ID")).setText("1003");
			((Text) after(shell, "Comment")).setText("Related item");
		});
		press(buttons(tab).get(0), SWT.Selection);
		Table table = table(tab);
		int row = column(table, 2).indexOf("Related item");
		assertEquals("1003", table.getItem(row).getText(0));
		Dialogs.reset();
		table.setSelection(row);
		press(buttons(tab).get(1), SWT.Selection);
		assertEquals("[Confirmation: Are you sure?]", Dialogs.seen.toString());
		assertFalse(column(table, 2).contains("Related item"));
	}

	/** J26: a tag added in the dialog is listed; deleted after the confirmation it is gone. */
	@Test
	public void tagAddedAndDeleted() throws Exception {
		Composite tab = tab(open(openTracker("Bugs"), 1001), "Tags");
		String tag = "tag" + System.nanoTime();
		Dialogs.answer("Save", shell -> ((Text) after(shell, "Tags")).setText(tag));
		press(buttons(tab).get(0), SWT.Selection);
		Table table = table(tab);
		assertTrue(column(table, 0).contains(tag));
		Dialogs.reset();
		table.setSelection(column(table, 0).indexOf(tag));
		press(buttons(tab).get(1), SWT.Selection);
		assertFalse(column(table, 0).contains(tag));
	}

	/** J27: an entry added in the dialog is listed and counted in the total. */
	@Test
	public void timeEntryAddedAndTotalled() throws Exception {
		Composite tab = tab(open(openTracker("Bugs"), 1001), "Time tracking");
		Label total = (Label) after(tab, "Total hours: ");
		DecimalFormat format = new DecimalFormat("#,##0.00");
		double before = format.parse(total.getText()).doubleValue();
		Dialogs.answer("Save", shell -> {
			select((Combo) after(shell, "Time Category"), "Development");
			((Text) after(shell, "Hours")).setText("1.5");
		});
		press(buttons(tab).get(0), SWT.Selection);
		assertEquals(format.format(before + 1.5), total.getText());
		Table table = table(tab);
		TableItem last = table.getItem(table.getItemCount() - 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "|1.5|Development",
				last.getText(0) + "|" + last.getText(2) + "|" + last.getText(3));
	}

	/** J27: after a failed load (the connection was closed) the time codes are loaded again. */
	@Test
	public void timeCodesLoadedAgainAfterAFailure() throws Exception {
		Connection con = Session.connect("alice", "alice");
		con.closeConnection();
		try {
			GlobalParamsCache.getInstance().getTrackerTimeCodes(con);
			fail();
		} catch (Exception expected) {
		}
		con.openConnection();
		assertFalse(GlobalParamsCache.getInstance().getTrackerTimeCodes(con).isEmpty());
	}

	/** J25, J27: a non-numeric Item ID or Hours shows the error and the dialog stays open. */
	@Test
	public void nonNumericInputKeepsDialogOpen() throws Exception {
		String error = "Error with RalroMex server: java.lang.NumberFormatException: For input string: \"abc\"";
		int user = GuiManager.getManager().getServers()[0].getUser().getUser_id();
		assertEquals(error, saveKeepsOpen(new AddTimeTrackingDialog(Session.window().getShell(), conn(), user, 1001), "Hours"));
		assertEquals(error, saveKeepsOpen(new AddAssociationDialog(Session.window().getShell(), conn(), "trackeritem", 1001),
				"Item ID"));
	}

	// ---- helpers

	/** Opens dialog, has "abc" typed into field and Save pressed; returns the message then shown. */
	private static String saveKeepsOpen(Dialog dialog, String field) {
		Dialogs.reset();
		Dialogs.answer("Save", shell -> {
			if (shell.getData() == dialog)
				((Text) after(shell, field)).setText("abc");
		});
		dialog.setBlockOnOpen(false);
		dialog.open();
		long end = System.currentTimeMillis() + 10000;
		while (Dialogs.seen.size() < 2 && System.currentTimeMillis() < end)
			Display.getCurrent().readAndDispatch();
		assertFalse(dialog.getShell() == null || dialog.getShell().isDisposed());
		dialog.close();
		return Dialogs.seen.get(1);
	}

	/** Double-clicks the row of id in the tracker table, as the user opens an item. */
	static ArtifactViewer open(TrackerViewer tv, int id) {
		Table table = tv.viewer.getTable();
		Event e = new Event();
		e.item = table.getItem(column(table, 1).indexOf("" + id));
		table.notifyListeners(SWT.DefaultSelection, e);
		return (ArtifactViewer) page().findViewReference(ArtifactViewer.ID, "" + id).getView(false);
	}

	/** A new item of "Bugs" made through the client; its id. */
	private static int create(String summary) throws Exception {
		return conn().getConnection().addArtifact(conn().getSession(), 5, 10, 1, 3, null, summary, "", 0, 0, 0, 0, null, null);
	}

	private static Artifact artifact(int id) throws Exception {
		return conn().getConnection().getArtifacts(conn().getSession(), 0, 0, 0, 0, 0, -id)[0];
	}

	private static boolean monitoring(int id) throws Exception {
		return conn().getConnection().artifactIsMonitoring(conn().getSession(), 5, 10, id);
	}

	/** The pixels of the tracker plug-in's icon name. */
	private static byte[] icon(String name) {
		return ImageDescriptor.createFromURL(ArtifactViewer.class.getResource("/icons/" + name + ".png")).getImageData(100).data;
	}

	private static TabFolder folder(ArtifactViewer av) {
		for (Control c : av.monitorButton.getParent().getParent().getChildren())
			if (c instanceof TabFolder)
				return (TabFolder) c;
		return null;
	}

	private static Composite tab(ArtifactViewer av, String name) {
		for (TabItem t : folder(av).getItems())
			if (t.getText().equals(name))
				return (Composite) t.getControl();
		return null;
	}

	private static Button save(ArtifactViewer av) {
		return (Button) av.monitorButton.getParent().getChildren()[0];
	}

	/** Text typed, then the field left (its value is taken on focus-out). */
	private static void type(Text text, String value) {
		text.setText(value);
		press(text, SWT.FocusOut);
	}

	/** The control following the label with this text. */
	static Control after(Composite c, String label) {
		List<Control> all = Dialogs.widgets(c);
		for (int i = 0; i < all.size() - 1; i++)
			if (all.get(i) instanceof Label && ((Label) all.get(i)).getText().equals(label))
				return all.get(i + 1);
		return null;
	}

	static Table table(Composite c) {
		for (Control w : Dialogs.widgets(c))
			if (w instanceof Table)
				return (Table) w;
		return null;
	}

	private static List<Button> buttons(Composite c) {
		List<Button> l = new ArrayList<Button>();
		for (Control w : Dialogs.widgets(c))
			if (w instanceof Button)
				l.add((Button) w);
		return l;
	}

	private static List<String> texts(Composite c) {
		List<String> l = new ArrayList<String>();
		for (Control w : Dialogs.widgets(c))
			if (w instanceof Label)
				l.add(((Label) w).getText());
		return l;
	}

	/** A drag-and-drop event of this type for widget w (their event class is internal to SWT). */
	private static <T> T dnd(Class<T> type, Widget w) throws Exception {
		Constructor<?> c = type.getConstructors()[0];
		Constructor<?> inner = c.getParameterTypes()[0].getDeclaredConstructor();
		inner.setAccessible(true);
		Event e = (Event) inner.newInstance();
		e.widget = w;
		e.display = w.getDisplay();
		return type.cast(c.newInstance(e));
	}
}
