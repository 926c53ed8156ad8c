/*
 * Hosts the query editor as a workbench view and sends query creates, updates and deletes to the
 * server. setParent must run first, to take the artifact type and connection from the tracker
 * viewer and its parent chain. createPartControl builds the scrollable QueryComposite, and
 * setReference then hands it the query, type and connection and builds its form. Each of the three
 * server methods opens the connection, calls the wrapper with the session and reports the outcome
 * in a message dialog; delete and add also reload the tracker viewer's query combo on success.
 */
package org.ralromex.gui.tracker.views;

import java.math.BigInteger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.ralromex.axis.ArrayOfUserID;
import org.ralromex.axis.ArtifactExtraFieldsData;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.axis.ArtifactQueryExtraField;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.Group;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.tracker.model.TrackerNavItem;
import org.ralromex.gui.tracker.model.TrackerObj;

/**
 * The view for the Query Editor...
 * 
 * 
 */
public class QueryViewer extends ViewPart {

  /**
   * Set in setParent. It supplies the group id and tracker id for every server call and is passed
   * on to the composite.
   */
  ArtifactType artifactType;

  public static final String ID = "org.ralromex.gui.tracker.views.QueryViewer";

  private Object parent;

  private Connection conn;

  public TrackerViewer trackerViewer;

  private ArtifactQuery query;

  private QueryComposite queryComposite;

  //make sure that if the query is new, no deletion happens!
  public boolean newQuery;

  public void setViewTitle(String title) {

    setPartName(title);

  }

  /**
   * Dereferences queryComposite, so createPartControl must have run before this is called.
   */
  public void setNewQuery(boolean newQuery) {
    this.newQuery = newQuery;
    queryComposite.setNewQuery(newQuery);
  }

  public void createPartControl(Composite parent) {

    // The query composite becomes this scrolled composite's content. Its size is set in
    // setReference, after its form fields exist.
    ScrolledComposite sc = new ScrolledComposite(parent,    
        SWT.BORDER | SWT.V_SCROLL);
    
    QueryComposite queryComposite = new QueryComposite(sc);
    sc.setContent(queryComposite);
    
    queryComposite.setLayout(new FormLayout());

    // for sizing
    FormData fd = new FormData();
    fd.left = new FormAttachment(0, 2);
    fd.right = new FormAttachment(100, -2);
    fd.top = new FormAttachment(0, 2);
    fd.bottom = new FormAttachment(100, -2);
    queryComposite.setLayoutData(fd);
    queryComposite.setNewQuery(newQuery);
    // The local variable shadows the field, and the field is assigned only here. setNewQuery and
    // setReference both rely on it.
    this.queryComposite = queryComposite;
    
    queryComposite.setController(this);
    

  }

  public void setFocus() {
    //nothing yet here...
  }

  public void toggleUpdate() {

  }

  /**
   * Stores the parent tracker viewer and takes its artifact type and
   * server connection.
   * 
   * @param parent
   */
  public void setParent(Object parent) {
    this.parent = parent;
    // Throws ClassCastException if parent is not a TrackerViewer. The same parent chain as in
    // QueryContentProvider leads from here to the server connection.
    TrackerViewer tv = (TrackerViewer)parent;
    this.trackerViewer = tv;
    this.artifactType = tv.tvProvider.artifactType;

    TrackerObj to = (TrackerObj) tv.getParent();
    TrackerNavItem tni = (TrackerNavItem) to.getParent();
    ProjectObj po = (ProjectObj) tni.getParent();

    Group group = po.group;
    ServerObj so = (ServerObj) po.getParent();
    this.conn = (Connection) so.getConnection();
  }

  /**
   * Deletes the current query after asking the user for decision...
   * 
   * @param query
   */
  public void deleteQuery(ArtifactQuery query) {
  
    // Nothing is sent unless the user confirms. The delete uses the artifact type's group and
    // tracker ids together with the query's own id.
    if(MessageDialog.openConfirm(
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
    "Are You Sure?", "Are You Sure?")) {
	    
      try {
        conn.openConnection();
        RalroMexAPIWrapper instance = conn.getConnection();
        String sess = conn.getSession();
	
        
        // Only a true result reloads the combo, reports success and hides this view from the
        // window's first page; a false result shows nothing. Any exception thrown inside the try
        // block is shown in an error dialog.
        if (instance.artifactDeleteView(sess, artifactType.getGroup_id(),
	    artifactType.getGroup_artifact_id(), query
		.getArtifact_query_id())) {
	  trackerViewer.loadQueryCombo();
	  MessageDialog.openInformation(trackerViewer.getSite().getShell(),
	      "RalroMex", "Query sucessfully deleted.");
	  IWorkbenchPage[] wbp = PlatformUI.getWorkbench()
	  .getActiveWorkbenchWindow().getPages();
      wbp[0].hideView(this);
        }
      } catch (Exception e) {
	MessageDialog.openError(trackerViewer.getSite().getShell(), "Error",
	    e.toString());
      }
    }
  }
 //use only if we are sure there is a valid query.
  //artifactType is REQUIRED!
  public boolean updateQuery(ArtifactQuery query) {
    // Returns true only when artifactUpdateView returns without throwing. Exceptions inside the
    // try block are shown in an error dialog, and false is returned.
    boolean ret = false;
    conn.openConnection();
    try {
      RalroMexAPIWrapper instance = conn.getConnection();
      String sess = conn.getSession();
      BigInteger[] biArray = query.getFields().getAssignee();
      ArrayOfUserID aouid = new ArrayOfUserID();
      int[] userIDArray = new int[biArray.length];
      for (int bb = 0; bb < biArray.length; bb++) {
	userIDArray[bb] = biArray[bb].intValue();
      }
      //extra_fields
      ArtifactQueryExtraField[] aqef = query.getFields().getExtra_fields();
      ArtifactExtraFieldsData[] dataArray = new ArtifactExtraFieldsData[aqef.length];
      ArtifactExtraFieldsData data = new ArtifactExtraFieldsData();
      // ok, it's an array of ARTIFACTQUERYEXTRAFIELD, which has a name, field
      // id, and an array of values...
      // then, the api method requires a String, so the values are
      // joined with commas.
      for (int i = 0; i < aqef.length; i++) {
	data = new ArtifactExtraFieldsData();
	ArtifactQueryExtraField f = aqef[i];
	int fid = f.getExtra_field_id();
	int[] fvals = f.getValues();
	String sep = ",";
	String valuesString = "";
	// Joins one field's values with commas: {3,7,9} gives "3,7,9", {4} gives "4" and an empty
	// array gives "". sep turns empty on the last index, so no trailing comma is added.
	for (int j = 0; j < fvals.length; j++) {
	  if (j == (fvals.length - 1))
	    sep = "";
	  valuesString += "" + fvals[j] + sep;
	}
	data.setExtra_field_id(fid);
	data.setField_data(valuesString);
	dataArray[i] = data;
      }
    //get the assignees as plain ints.
	BigInteger[] assignees = query.getFields().getAssignee();
	int[] assigneeIds = new int[assignees.length];
	for(int x= 0; x < assignees.length; x++){
		// The id goes through its decimal string, so an id outside int range makes Integer.valueOf
		// throw NumberFormatException. That exception is caught below and shown as an error.
		assigneeIds[x] = Integer.valueOf(assignees[x].toString()).intValue();
	}
      
      artifactType.getExtra_fields();
      query.getFields().getExtra_fields();
      
      // Sends every editable part of the query in one positional call: the group and tracker ids,
      // query id, name, priorities, assignees, modify date range, sort column, sort order, extra
      // field data, and the open and close date ranges.
      instance.artifactUpdateView(sess, artifactType.getGroup_id(),
	  artifactType.getGroup_artifact_id(), query.getArtifact_query_id(),
	  query.getName(), query.getFields().getPriority(),

	  assigneeIds,
	  query.getFields().getModdaterange(), query.getFields().getSortcol(),
	  query.getFields().getSortord(), dataArray,
	  query.getFields().getOpendaterange(), query.getFields()
	      .getClosedaterange());
      ret = true;
      MessageDialog.openInformation(trackerViewer.getSite().getShell(),
	  "RalroMex", "Query sucessfully updated.");
    } catch (Exception e) {
      MessageDialog.openError(trackerViewer.getSite().getShell(), "Error",
	  e.toString());
    }
    return ret;
  }

  //add to server and to the viewer as well.
  public boolean addNewQuery(ArtifactQuery query) {

    boolean ret = false;
    // Reads artifactType with no check, so setParent must have run first.
    int group_id = artifactType.getGroup_id();
    int group_artifact_id = artifactType.getGroup_artifact_id();
    //extra_fields
    ArtifactQueryExtraField[] aqef = query.getFields().getExtra_fields();
	// These conversions run before the try block, so an exception thrown here reaches the caller
	// instead of an error dialog.
	ArtifactExtraFieldsData[] dataArray = new ArtifactExtraFieldsData[aqef.length];
	ArtifactExtraFieldsData data = new ArtifactExtraFieldsData();
	// ok, it's an array of ARTIFACTQUERYEXTRAFIELD, which has a name, field id, and an array of values...
	// then, the api method requires a String, so the values are joined with commas.
	for(int i = 0; i < aqef.length; i++){
		data = new ArtifactExtraFieldsData();
		ArtifactQueryExtraField f = aqef[i];
		int fid = f.getExtra_field_id();
		int[] fvals = f.getValues();
		String sep = ",";
		String valuesString = "";
		// Same comma join as in updateQuery: {3,7,9} becomes "3,7,9".
		for(int j = 0; j < fvals.length; j++){
			if(j==(fvals.length-1))sep="";
			valuesString += "" + fvals[j] + sep;
		}
		data.setExtra_field_id(fid);
		data.setField_data(valuesString);
		dataArray[i] = data;
	}
    //get the assignees as plain ints.
	BigInteger[] assignees = query.getFields().getAssignee();
	int[] assigneeIds = new int[assignees.length];
	for(int x= 0; x < assignees.length; x++){
		assigneeIds[x] = Integer.valueOf(assignees[x].toString()).intValue();
	}
	
    
    conn.openConnection();
    ArrayOfUserID aouid = new ArrayOfUserID();
    
    try {
      RalroMexAPIWrapper instance = conn.getConnection();
      String sess = conn.getSession();
      // The server returns the new query's id. Storing it in the query lets later updates and
      // deletes address it; refresh then titles the view with the query name and refreshes the
      // combo.
      int query_id = instance.artifactCreateView(sess, group_id, group_artifact_id, query.getName(), query.getFields().getPriority(), 
    		  assigneeIds,
                query.getFields().getModdaterange(), query.getFields().getSortcol(),
                query.getFields().getSortord(), 
                dataArray,
                query.getFields().getOpendaterange(), query.getFields()
            .getClosedaterange());
      query.setArtifact_query_id(query_id);
      refresh(query);
      ret = true;
      MessageDialog.openInformation(trackerViewer.getSite().getShell(),
          "RalroMex", "Query sucessfully added.");
    } catch (Exception e) {
      MessageDialog.openError(trackerViewer.getSite().getShell(), "Error",
          e.toString());
    }
    return ret;
  }

  /**
   * Casts object to ArtifactQuery. It needs createPartControl (for the composite) and setParent
   * (for the type and connection) to have run. The query, type and connection reach the composite
   * before createFormFields, and the size is computed only after the fields exist.
   */
  public void setReference(Object object) {
    this.query = (ArtifactQuery) object;
    this.queryComposite.setQuery(query);
    this.queryComposite.setArtifactType(artifactType);
    this.queryComposite.setConnection(conn);
    this.queryComposite.createFormFields();
    this.queryComposite.setNewQuery(newQuery);
    // SWT.DEFAULT for both dimensions: the composite takes its preferred size and the
    // scrolled composite can scroll it.
    this.queryComposite.setSize(queryComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
  }
  
  private void refresh(ArtifactQuery query)
  {
	  setViewTitle(query.getName());
	  trackerViewer.refreshQueryCombo();
  }

}
