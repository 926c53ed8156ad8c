package org.ralromex.gui.tracker.views;

import java.util.Comparator;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;

/**
 * Sorter of the TrackerViewer table. Column i is sorted by comparator i: a click on a column
 * header sorts by that column, a second click on the same column reverses the order. Until the
 * first click the rows keep the order the server sent. The column and the direction are kept in
 * the view's memento.
 */
public class TrackerViewSorter extends ViewerSorter {

	private static final String TAG_SORTER = "TrackerViewSorter"; //$NON-NLS-1$
	private static final String TAG_COLUMN = "column"; //$NON-NLS-1$
	private static final String TAG_REVERSE = "reverse"; //$NON-NLS-1$

	private TableViewer viewer;
	private TableColumn[] columns;
	private Comparator[] comparators;
	/** Index into columns and comparators, -1 while unsorted */
	private int column = -1;
	private boolean reverse = false;

	public TrackerViewSorter(TableViewer viewer, TableColumn[] columns, Comparator[] comparators) {
		this.viewer = viewer;
		this.columns = columns;
		this.comparators = comparators;
		for (int i = 0; i < columns.length; i++) {
			final int index = i;
			columns[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					columnClicked(index);
				}
			});
		}
	}

	private void columnClicked(int index) {
		if (index == column) {
			reverse = !reverse;
		} else {
			column = index;
			reverse = false;
		}
		showSortColumn();
		viewer.refresh();
	}

	/**
	 * Shows the sort arrow in the header of the sorted column.
	 */
	private void showSortColumn() {
		if (column < 0)
			return;
		viewer.getTable().setSortColumn(columns[column]);
		viewer.getTable().setSortDirection(reverse ? SWT.DOWN : SWT.UP);
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		if (column < 0)
			return 0;
		int result = comparators[column].compare(e1, e2);
		return reverse ? -result : result;
	}

	/**
	 * Stores the sort column and direction in the given memento.
	 */
	public void saveState(IMemento memento) {
		IMemento mem = memento.createChild(TAG_SORTER);
		mem.putInteger(TAG_COLUMN, column);
		mem.putBoolean(TAG_REVERSE, reverse);
	}

	/**
	 * Restores the sort column and direction stored by saveState.
	 */
	public void init(IMemento memento) {
		IMemento mem = memento.getChild(TAG_SORTER);
		if (mem == null)
			return;
		Integer col = mem.getInteger(TAG_COLUMN);
		if (col != null && col.intValue() < columns.length)
			column = col.intValue();
		Boolean rev = mem.getBoolean(TAG_REVERSE);
		if (rev != null)
			reverse = rev.booleanValue();
		showSortColumn();
	}
}
