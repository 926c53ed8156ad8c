package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.axis.ArtifactQueryFields;

/**
 * Writes the sort order chosen in the viewer into the shared query fields, always as either "ASC"
 * or "DESC".
 */
class OrderListener implements SelectionListener {
  public ArtifactQuery query;

  AbstractListViewer viewer;

  ArtifactQueryFields fields;

  /**
   * 
   * @param viewer
   *          the viewer for the list where the users selection is made
   * @param fields
   *          the query fields where the sort order is to be placed...
   * 
   */
  public OrderListener(AbstractListViewer viewer, ArtifactQueryFields fields) {
    this.viewer = viewer;
    this.fields = fields;
  }

  public void SelectionChanged(SelectionChangedEvent event) {

  }

  /**
   * Only the exact label "Ascending" maps to ASC; any other selected string, including one with
   * different case, is stored as DESC.
   */
  public void widgetSelected(SelectionEvent e) {

    StructuredSelection ss = (StructuredSelection) viewer.getSelection();
    String sortOrder = (String) ss.getFirstElement();

    // We hardcode in the ASC and DESC... OK?
    if (sortOrder.equals("Ascending")) {
      fields.setSortord("ASC");
    } else
      fields.setSortord("DESC");
  }

  public void widgetDefaultSelected(SelectionEvent e) {

  }
}
