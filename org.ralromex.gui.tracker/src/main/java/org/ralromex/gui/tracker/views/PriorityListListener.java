/*
 * Turns the rows picked in a multi-select priority list into priority values and stores them in
 * the query fields. On each selection, widgetSelected reads the selected row indices, looks each
 * up in the index-to-value map given to the constructor and replaces the whole priority array in
 * the fields. The map must hold a key for every row index.
 */
package org.ralromex.gui.tracker.views;

import java.util.LinkedHashMap;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.List;
import org.ralromex.axis.ArtifactQueryFields;

class PriorityListListener implements SelectionListener {
	List prioList;
	ArtifactQueryFields fields;
	/**
	 * Keys are Integer row indices and values are Integer priorities.
	 */
	LinkedHashMap indexToValuesMap;
	int[] priorities;

  public PriorityListListener(List prioList, LinkedHashMap indexToValuesMap,
      ArtifactQueryFields fields) {
    this.prioList = prioList;
    this.fields = fields;
    this.indexToValuesMap = indexToValuesMap;

  }

  public void selectionChanged(SelectionChangedEvent event) {

  }

  public void widgetSelected(SelectionEvent e) {

    int[] toSet = new int[prioList.getSelectionCount()];
    int[] selInd = prioList.getSelectionIndices();
    for (int i = 0; i < toSet.length; i++) {
      // Example: selected indices {0,2} with the map {0→1, 1→3, 2→5} give {1,5}. An empty
      // selection gives an empty array.
      Integer value = (Integer) indexToValuesMap.get(new Integer(selInd[i]));
      toSet[i] = value.intValue();
    }
    fields.setPriority(toSet);
  }

  public void widgetDefaultSelected(SelectionEvent e) {

  }
}
