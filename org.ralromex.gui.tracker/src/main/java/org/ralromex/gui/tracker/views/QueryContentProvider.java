/*
 * Fetches a tracker's saved queries from the server once, at construction, and hands them to a
 * JFace structured viewer. The constructor walks up from the tracker viewer through the tracker,
 * project and server objects to get the tracker id, the group id and the connection. init then
 * opens the connection and asks for the views. getElements returns that cached array whatever
 * input it is given.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.Group;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.tracker.model.TrackerNavItem;
import org.ralromex.gui.tracker.model.TrackerObj;

/**
 * Provides the saved queries of a tracker, fetched from the server
 * when the provider is created.
 */

public class QueryContentProvider implements IStructuredContentProvider {
  
	ArtifactQuery[] queries;

  int group_artifact_id, group_id;

  Connection conn;

  /**
   * parent must be a TrackerViewer whose parents are, in turn, a TrackerObj, TrackerNavItem,
   * ProjectObj and ServerObj, or one of the casts throws ClassCastException.
   */
  public QueryContentProvider(Object parent) {
	  	TrackerViewer tv = (TrackerViewer)parent;

	    TrackerObj to = (TrackerObj) tv.getParent();

	    int tId = to.getTrackerId();

	    TrackerNavItem tni = (TrackerNavItem) to.getParent();

	    ProjectObj po = (ProjectObj) tni.getParent();

	    Group gp = po.group;

	    int gpId = gp.getGroup_id();

	    ServerObj so = (ServerObj) po.getParent();


	    conn = (Connection) so.getConnection();

    group_id = gpId;

    group_artifact_id = tId;

    init();
  }

  private void init() {
    // If the server call throws, the trace is printed and queries stays null, so getElements
    // returns null.
    queries = null;

    // RalroMex Connection utility

    conn.openConnection();
    try {

      RalroMexAPIWrapper instance = conn.getConnection();
      String sess = conn.getSession();

      queries = instance.artifactGetViews(sess, group_id, group_artifact_id);

    } catch (Exception e) {
      e.printStackTrace();
      // TODO IT could be they queries ain't there...
    }

  }

  @Override
  public Object[] getElements(Object inputElement) {
    return queries;
  }

  public void dispose() {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }

}
