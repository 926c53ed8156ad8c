/*
 * Maps the sort column name chosen in a list viewer to a column key and stores that key in the
 * query fields. colNames and colArray are parallel arrays: the key sent as sortcol is the colArray
 * entry at the index of the matching display name.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.axis.ArtifactQueryFields;

class SortByListener implements SelectionListener {
  public ArtifactQuery query;

  AbstractListViewer viewer;

  ArtifactQueryFields fields;

  String[] colArray;

  String[] colNames;

  /**
   * 
   * @param viewer
   *          the viewer for the list where the users selection is made
   * @param fields
   *          the query fields where the sort column is to be placed...
   * 
   */
  public SortByListener(AbstractListViewer viewer, String[] colNames,
      String[] colArray, ArtifactQueryFields fields) {
    this.viewer = viewer;
    this.fields = fields;
    this.colArray = colArray;
    this.colNames = colNames;
  }

  public void SelectionChanged(SelectionChangedEvent event) {

  }

  public void widgetSelected(SelectionEvent e) {
    StructuredSelection ss = (StructuredSelection) viewer.getSelection();
    String orderby = (String) ss.getFirstElement();

    // Example: colNames {"Priority","Summary"} and colArray {"priority","summary"}, with "Summary"
    // selected, set sortcol to "summary". With no match or an empty selection, sortcol keeps its
    // value. The loop does not stop at the first match, so with duplicate names the last match
    // wins.
    for (int i = 0; i < colNames.length; i++) {
      if (colNames[i].equals(orderby)) {
        fields.setSortcol(colArray[i]);
      }
    }

  }

  public void widgetDefaultSelected(SelectionEvent e) {

  }
}
