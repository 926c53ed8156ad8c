package org.ralromex.gui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Before;
import org.junit.Test;
import org.ralromex.axis.ArtifactAssignee;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.share.INavItem;
import org.ralromex.gui.tracker.views.TrackerViewer;

/** Jobs J6-J11: a tracker opened from the navigation tree, its filters, sort, Refresh and saved query. */
public class TrackerTest {

	/** Closes the views of earlier tests, logs alice in afresh. */
	@Before
	public void setUp() throws Exception {
		Dialogs.reset();
		Session.nav();
		for (IViewReference r : page().getViewReferences())
			if (r.getId().startsWith("org.ralromex.gui.tracker."))
				page().hideView(r);
		Session.login();
	}

	/** J6 (and the hidden New/Edit Query buttons): the tracker lists its seeded items and fills the filters. */
	@Test
	public void openTracker() throws Exception {
		TrackerViewer tv = openTracker("Bugs");
		assertEquals("Bugs", tv.getPartName());
		List<String> ids = column(tv.viewer.getTable(), 1);
		assertTrue(ids.toString(), ids.containsAll(Arrays.asList("1001", "1002", "1003")));
		assertFalse(ids.contains("1004"));
		assertEquals("[, 1001, Crash when opening a tracker, Bob Brown, Low, 2024-03-01, ]", row(tv.viewer.getTable(), "1001"));
		assertEquals("[Anybody, Nobody, Alice Anderson, Bob Brown]", Arrays.toString(tv.filterAss.getItems()));
		assertEquals("[Any, Open, Closed]", Arrays.toString(tv.filterState.getItems()));
		assertEquals("[Open bugs of Bob]", Arrays.toString(tv.cmbQueryList.getItems()));
		Control[] buttons = tv.cmbQueryList.getParent().getChildren();
		assertFalse(buttons[5].getVisible() || buttons[6].getVisible());
	}

	/** J7: an assignee keeps that user's items; Anybody drops the filter again. */
	@Test
	public void filterByAssignee() throws Exception {
		TrackerViewer tv = openTracker("Bugs");
		Table table = tv.viewer.getTable();
		int all = table.getItemCount();
		select(tv.filterAss, "Bob Brown");
		List<String> ids = column(table, 1);
		assertTrue(ids.containsAll(Arrays.asList("1001", "1003")));
		assertFalse(ids.contains("1002"));
		for (String assignees : column(table, 3))
			assertTrue(assignees, assignees.contains("Bob Brown"));
		select(tv.filterAss, "Anybody");
		assertEquals(all, table.getItemCount());
	}

	/** J8 and J9: the Closed state of the tracker's status field; Refresh clears the filter. */
	@Test
	public void filterByStatusThenRefresh() throws Exception {
		TrackerViewer tv = openTracker("Bugs");
		Table table = tv.viewer.getTable();
		int all = table.getItemCount();
		select(tv.filterState, "Closed");
		List<String> ids = column(table, 1);
		assertTrue(ids.contains("1002"));
		assertFalse(ids.contains("1001") || ids.contains("1003"));
		Control[] filterRow = tv.filterState.getParent().getChildren();
		press(filterRow[filterRow.length - 1], SWT.MouseUp);
		assertEquals(all, tv.viewer.getTable().getItemCount());
		assertEquals(0, tv.viewer.getFilters().length);
		assertEquals(-1, tv.filterState.getSelectionIndex());
	}

	/** J10: a click on the Summary header sorts by summary, a second click reverses; the view keeps the sort. */
	@Test
	public void sortByColumn() throws Exception {
		TrackerViewer tv = openTracker("Bugs");
		Table table = tv.viewer.getTable();
		press(table.getColumn(1), SWT.Selection);
		press(table.getColumn(2), SWT.Selection);
		List<String> sorted = column(table, 2);
		Collections.sort(sorted);
		assertEquals(sorted, column(table, 2));
		assertEquals(SWT.UP, table.getSortDirection());
		press(table.getColumn(2), SWT.Selection);
		Collections.reverse(sorted);
		assertEquals(sorted, column(table, 2));
		page().hideView(page().findViewReference(TrackerViewer.ID, "Demo ProjectBugs"));
		TrackerViewer reopened = openTracker("Bugs");
		assertNotSame(tv, reopened);
		table = reopened.viewer.getTable();
		assertEquals(sorted, column(table, 2));
		assertEquals(table.getColumn(2), table.getSortColumn());
		assertEquals(SWT.DOWN, table.getSortDirection());
	}

	/** J10: "Assigned To" sorts a tracker holding an item saved with no assignee; it shows as Nobody. */
	@Test
	public void sortByAssigneeWithUnassignedItem() throws Exception {
		int id = conn().getConnection().addArtifact(conn().getSession(), 5, 10, 1, 3, new ArtifactAssignee[0], "Unassigned",
				"", 0, 0, 0, 0, null, null);
		TrackerViewer tv = openTracker("Bugs");
		press(tv.viewer.getTable().getColumn(3), SWT.Selection);
		assertTrue(column(tv.viewer.getTable(), 1).containsAll(Arrays.asList("1001", "" + id)));
		assertTrue(row(tv.viewer.getTable(), "" + id).contains("Nobody"));
	}

	/** J11: the saved query "Open bugs of Bob" lists his open items, by priority. */
	@Test
	public void runSavedQuery() throws Exception {
		TrackerViewer tv = openTracker("Bugs");
		select(tv.cmbQueryList, "Open bugs of Bob");
		press(tv.cmbQueryList.getParent().getChildren()[4], SWT.MouseUp);
		List<String> ids = column(tv.viewer.getTable(), 1);
		Collections.sort(ids);
		assertEquals("[1001, 1003]", ids.toString());
	}

	// ---- helpers shared with ArtifactTest

	static IWorkbenchPage page() {
		return Session.window().getActivePage();
	}

	/** Selects tracker name of "Demo Project" in the navigation tree, as a click does (TrackerObj.doSelected). */
	static TrackerViewer openTracker(String name) throws Exception {
		INavItem item = GuiManager.getManager().getServers()[0];
		for (String label : new String[] { "Demo Project", "Trackers", name })
			for (INavItem child : item.getChildren())
				if (child.getLabel().equals(label))
					item = child;
		((TreeViewer) Session.nav().getSite().getSelectionProvider()).setSelection(new StructuredSelection(item), true);
		return (TrackerViewer) page().findViewReference(TrackerViewer.ID, "Demo Project" + name).getView(false);
	}

	/** The logged-in user's connection (alice). */
	static Connection conn() {
		return (Connection) GuiManager.getManager().getServers()[0].getConnection();
	}

	static void press(Widget w, int type) {
		w.notifyListeners(type, new Event());
	}

	/** Chooses the item with this text in the combo, as the user does. */
	static void select(Combo combo, String text) {
		combo.select(Arrays.asList(combo.getItems()).indexOf(text));
		press(combo, SWT.Selection);
	}

	static List<String> column(Table table, int col) {
		List<String> l = new ArrayList<String>();
		for (TableItem item : table.getItems())
			l.add(item.getText(col));
		return l;
	}

	/** The texts of the row whose column 1 is id ("" when none). */
	static String row(Table table, String id) {
		for (TableItem item : table.getItems())
			if (item.getText(1).equals(id)) {
				String[] cells = new String[table.getColumnCount()];
				for (int i = 0; i < cells.length; i++)
					cells[i] = item.getText(i);
				return Arrays.toString(cells);
			}
		return "";
	}
}
