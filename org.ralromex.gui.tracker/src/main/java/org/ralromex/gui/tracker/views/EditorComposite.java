/*
 * Builds an SWT form that edits one Artifact in place: every widget writes its value back into the
 * artifact object from a focus-lost, selection or selection-changed listener, and no copy of the
 * artifact is kept. The constructor copies the user content provider from the ArtifactViewer, then
 * showForms lays out a two-column grid. The grid is filled row by row with label pairs followed by
 * value widgets, so the order of the show calls decides where each widget lands. The API version
 * and the artifact type's datatype choose between task dates and a submission date, and between an
 * assignee list and an assignee combo. Extra fields are first normalised into one data entry per
 * field the type defines, then rendered as one widget per field according to its numeric field
 * type.
 */
package org.ralromex.gui.tracker.views;

import com.tiff.common.ui.datepicker.DatePickerCombo;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;
import org.ralromex.axis.ArtifactExtraField;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;
import org.ralromex.axis.ArtifactExtraFieldsData;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.User;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.UserContentProvider;
import org.ralromex.gui.share.HTMLStringHandler;
import org.ralromex.gui.tracker.model.ExtraFieldContentProvider;

/**
 * This is the Editor widget, shown when an Artifact is selected.
 * 
 * The top section contains the Submitted By and Date Submitted (or Start and
 * Close Date for tasks), Priority and Assigned To. It is followed by the
 * "Extra Fields", and finally by the Summary and the Details.
 */
public class EditorComposite extends Composite {

  /**
   * The artifact being edited; the listeners below call its setters directly, so changes show up
   * in this object as soon as a widget loses focus or changes selection.
   */
  Artifact artifact;

  /**
   * Supplies the datatype that is compared with TASK_TYPE, and the extra field definitions that
   * drive the extra field section.
   */
  ArtifactType artifactType;

  /**
   * Width hint in pixels for single-column inputs; full-width inputs use twice this plus 40, which
   * is 390.
   */
  private int textFieldWidth = 175;

  int widgetMargin = 10;

  int rightFieldStart = 50;

  int rightFieldEnd = 70;

  int leftFieldEnd = 25;

  int layoutMargin = 5;

  int negLayoutMargin = 0 - layoutMargin;

  private Connection conn;

  private ArtifactViewer artifactViewer;

  private final int ISSUE_TYPE = 1;

  private final int TASK_TYPE = 2;

  private UserContentProvider userContentProvider;

  /**
   * Open date in seconds, stored by showStartDate and read by showCloseDate, so the start date
   * must be shown before the close date.
   */
  private long lStartDate;

  /**
   * Calls init before showForms because the assignee and submitter widgets need the user content
   * provider that init copies from the viewer.
   */
  public EditorComposite(Composite parent, Connection conn, Artifact artifact, ArtifactType artifactType,
      final ArtifactViewer artifactViewer) {
    super(parent, SWT.NONE);

    this.conn = conn;
    this.artifactViewer = artifactViewer;
    this.artifact = artifact;
    this.artifactType = artifactType;
    this.setLayout(new GridLayout());
    init();
    showForms();
  }

  private void init() {
    this.userContentProvider = artifactViewer.userContentProvider;
  }

  /**
   * Each label/value pair fills one row of the two-column grid: two labels first, then the two
   * matching widgets. Any branch that leaves out a widget puts in an empty label instead, so later
   * rows do not shift.
   */
  private void showForms() {

    // API versions above 450 are treated as RalroMex 5. This decides between task dates and the
    // submission date, and between a multi-select list and a single combo for assignees.
    boolean isRalroMex5 = (RalroMexAPIWrapper.getAPIVersion() > 450);

    Composite topComposite = new Composite(this, SWT.NONE);
    GridLayout topLayout = new GridLayout();
    topLayout.numColumns = 2;
    topLayout.makeColumnsEqualWidth = true;
    topLayout.horizontalSpacing = 10;
    topComposite.setLayout(topLayout);

    newLabel(topComposite, "Submitted By:", true );

    // For tasks on newer APIs the Date Submitted heading and its value are both replaced by empty
    // labels, which keeps the column count even before the Start/Close row.
    if (this.artifactType.getDatatype() == this.TASK_TYPE && isRalroMex5) {
      // Task Type and RalroMex 5 or newer: the Start Date label takes the place
      // of the Date Submitted label
      newLabel(topComposite, "", true);
    } else {
      newLabel(topComposite, "Date Submitted:", true);
    }

    showSubmittedBy(topComposite);

    if (this.artifactType.getDatatype() == this.TASK_TYPE && isRalroMex5) {
      // Task Type and RalroMex 5 or newer: empty placeholder instead of the
      // submission date
      newLabel(topComposite, "", false);
    } else {
      showDateSubmitted(topComposite);
    }

    if (this.artifactType.getDatatype() == this.TASK_TYPE && isRalroMex5) {
      // Task Type and RalroMex 5 or newer, show Start date and close date
      newLabel(topComposite, "Start Date:", true);
      newLabel(topComposite, "Close Date:", true);
      showStartDate(topComposite);
      showCloseDate(topComposite);
    }

    newLabel(topComposite, "Priority:", true);

    newLabel(topComposite, "Assigned To:", true);

    showPriority(topComposite);

    // Same threshold as isRalroMex5: newer APIs get a multi-select list of assignees, older ones a
    // single-choice combo.
    if (RalroMexAPIWrapper.getAPIVersion() > 450) {
      showLstAssignedTo(topComposite);
    } else {
      showCmbAssignedTo(topComposite);
    }

    // The built-in Status combo is shown only on older APIs, and only when the type has no extra
    // field of type 7. That field type is rendered later as a combo and defaults to "Open".
    if (!isRalroMex5) {
      boolean doit = true;
      ArtifactExtraField[] eaf = this.artifactType.getExtra_fields();
      for (int i = 0; i < eaf.length; i++) {
        if (eaf[i].getField_type() == 7) {
          doit = false;
        }
      }
      if (doit) {
        newFullLabel(topComposite, "Status:", true);
        showStatus(topComposite);
      }
    }

    showSeparator(topComposite);

    showExtraFields(topComposite);

    newFullLabel(topComposite, "Summary", true);

    showSummary(topComposite);

    newFullLabel(topComposite, "Details", true);

    showDetails(topComposite);

    this.layout();

  }

  private void showSubmittedBy(Composite parent) {

    // If the lookup throws, the stack trace is printed and the label shows the literal text
    // "null".
    String username = "null";
    try {
      this.conn.getConnection();

      username = this.userContentProvider.forceGetUserName(this.artifact.getSubmitted_by());

    } catch (Exception e) {
      e.printStackTrace();
    }

    newLabel(parent, username, false);

  }

  /**
   * The artifact stores seconds while java.util.Date takes milliseconds. For example, an open date
   * of 86400 becomes 86,400,000 ms.
   */
  private void showStartDate(Composite parent) {
    this.lStartDate = this.artifact.getOpen_date();
    java.util.Date date = new java.util.Date(this.lStartDate * 1000);

    final DatePickerCombo cmbStartDate = new DatePickerCombo(parent, SWT.BORDER);
    cmbStartDate.setClosePopupWithSingleMouseClick(true);
    cmbStartDate.setFormat(DateFormat.getDateInstance());
    cmbStartDate.setDate(date);

    GridData gridData = new GridData();
    gridData.widthHint = this.textFieldWidth;
    gridData.verticalAlignment = GridData.BEGINNING;
    cmbStartDate.setLayoutData(gridData);

    // Only focus loss copies the picker back; the picker's own selection events are not listened
    // to here.
    cmbStartDate.addFocusListener(new FocusListener() {

      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {

        // Text that does not parse leaves the open date as it was. The
        // milliseconds are divided by 1000 and cast to int to match the artifact's seconds field.
        int iDate = 0;
        try {

          java.util.Date newDate = DateFormat.getDateInstance().parse(cmbStartDate.getText());
          // The cast to int fits seconds up to Integer.MAX_VALUE (2147483647) into the artifact's
          // field.
          iDate = (int) (newDate.getTime() / 1000);
        } catch (Exception ex) {
          return;
        }

        artifact.setOpen_date(iDate);
      }

    });
  }

  /**
   * Depends on lStartDate having been set by showStartDate just before it in showForms.
   */
  private void showCloseDate(Composite parent) {
    long lCloseDate = this.artifact.getClose_date();
    java.util.Date date;
    // 604800 seconds is 7 × 24 × 3600. For example, a start of 1,000,000 gives a stored close date
    // of 1,604,800. The default is written into the artifact at once, so it is kept even if the
    // picker is never touched.
    if ((lCloseDate * 1000) == 0) {
      // No close date yet: default to one week after the start date
      date = new java.util.Date((lStartDate + 604800) * 1000);
      this.artifact.setClose_date((int) (lStartDate + 604800));
    } else {
      date = new java.util.Date(lCloseDate * 1000);
    }

    final DatePickerCombo cmbCloseDate = new DatePickerCombo(parent, SWT.BORDER);
    cmbCloseDate.setClosePopupWithSingleMouseClick(true);
    cmbCloseDate.setFormat(DateFormat.getDateInstance());
    cmbCloseDate.setDate(date);


    GridData gridData = new GridData();
    gridData.widthHint = this.textFieldWidth;
    gridData.verticalAlignment = GridData.BEGINNING;
    cmbCloseDate.setLayoutData(gridData);

    cmbCloseDate.addFocusListener(new FocusListener() {

      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {

        // Text that does not parse writes a close date of 0.
        int iDate = 0;
        try {
          java.util.Date newDate = DateFormat.getDateInstance().parse(cmbCloseDate.getText());

          iDate = (int) (newDate.getTime() / 1000);
        } catch (Exception ex) {
        }

        artifact.setClose_date(iDate);
      }

    });
  }

  /**
   * Read-only display: the open date is formatted with the default locale's date format and shown
   * as a plain label.
   */
  private void showDateSubmitted(Composite parent) {
    long lDate = this.artifact.getOpen_date();
    java.util.Date date = new java.util.Date(lDate * 1000);
    String dateString = DateFormat.getDateInstance().format(date);

    newLabel(parent, dateString, false);
  }

  /**
   * Priorities 1 to 5 map to combo indices 0 to 4 (1 = High, 5 = Very Low). An artifact with
   * priority 0 is set to 3 ("Medium") before the combo is filled, so the combo and the artifact
   * agree.
   */
  private void showPriority(Composite parent) {
    ComboViewer cmbViewerPriority = newCombo(parent, null, null);
    final Combo cmbPriority = cmbViewerPriority.getCombo();
    String[] priorityNames = { "High", "Medium High", "Medium", "Low", "Very Low" };

    int selectPrio = this.artifact.getPriority();
    if (selectPrio == 0) {
      selectPrio = 3;
      this.artifact.setPriority(selectPrio);
    }

    cmbPriority.setItems(priorityNames);
    cmbPriority.select(selectPrio - 1);
    cmbPriority.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {
        // Converts back from index to priority. For example, picking "Low" (index 3) stores 4.
        artifact.setPriority(cmbPriority.getSelectionIndex() + 1);
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
  }

  /**
   * Used on older APIs. It shows every user as one combo entry but preselects only the first
   * current assignee.
   */
  private void showCmbAssignedTo(Composite parent) {
    ComboViewer cmbViewerAssignees = newCombo(parent, null, null);
    final Combo cmbAssignees = cmbViewerAssignees.getCombo();

    LinkedHashMap userMap = (LinkedHashMap) this.userContentProvider.getUserMap();

    ArtifactAssignee[] assignees = this.artifact.getAssignees();
    if (assignees == null) {
      assignees = new ArtifactAssignee[0];
    }

    Integer[] currentUsers = new Integer[assignees.length];
    for (int i = 0; i < assignees.length; i++) {
      currentUsers[i] = new Integer(assignees[i].getUser_id());
    }

    int[] selectedUsers = new int[currentUsers.length];
    LinkedHashMap idToIndexMap = new LinkedHashMap();
    LinkedHashMap indexToIdMap = new LinkedHashMap();

    // User id 0 is skipped and id 100 is shown as "None". The two maps record each shown user's
    // position, so with users 0, 100, 7 and 12 in that order, 100→0, 7→1 and 12→2.
    Iterator uItr = userMap.values().iterator();
    int assigneeIndex = 0;
    while (uItr.hasNext()) {

      User u = (User) uItr.next();
      if (u.getUser_id() != 0) {
        if (u.getUser_id() == 100) {
          cmbAssignees.add("None");
        } else {
          String name = u.getFirstname();
          if (u.getLastname() != null) {
            name += " " + u.getLastname();
          }
          cmbAssignees.add(name);
        }

        idToIndexMap.put(new Integer(u.getUser_id()), new Integer(assigneeIndex));
        indexToIdMap.put(new Integer(assigneeIndex), new Integer(u.getUser_id()));
        assigneeIndex++;
      }
    }

    // idToIndexMap should now contain the mapping from user_id-s (key) to
    // assigneeIndex (value)
    // so what we have to do now is go through all the currently selected users
    // and replace the user_id (Integer) with the index of the user
    for (int i = 0; i < currentUsers.length; i++) {

      Integer index = (Integer) idToIndexMap.get(currentUsers[i]);

      if (index == null) {
        // Assignees that are not in the user map get index 9999, past the end of the items. SWT
        // ignores an out-of-range index in select, so nothing is selected for them.
        index = new Integer(9999);
      }
      selectedUsers[i] = index.intValue();

    }

    // With no assignees, index 0 is selected, which is the first shown user ("None" when user 100
    // comes first in the map).
    int selectedUsr = 0;
    if (selectedUsers.length > 0) {
      selectedUsr = selectedUsers[0];
    }

    cmbAssignees.select(selectedUsr);

    // The listener receives the combo, the index-to-id map built above and the artifact being
    // edited.
    cmbAssignees.addSelectionListener(new ComboAssigneesListener(cmbAssignees, indexToIdMap, this.artifact));

  }

  /**
   * Newer-API assignee editor. It builds the same id/index maps as showCmbAssignedTo but selects
   * every current assignee.
   */
  private void showLstAssignedTo(Composite parent) {
    ListViewer lstViewerAssignees = newMulti(parent, null, null);
    final List lstAssignees = lstViewerAssignees.getList();

    LinkedHashMap userMap = (LinkedHashMap) this.userContentProvider.getUserMap();

    ArtifactAssignee[] assignees = this.artifact.getAssignees();
    if (assignees == null) {
      assignees = new ArtifactAssignee[0];
    }

    Integer[] currentUsers = new Integer[assignees.length];
    for (int i = 0; i < assignees.length; i++) {
      currentUsers[i] = new Integer(assignees[i].getUser_id());
    }

    int[] selectedUsers = new int[currentUsers.length];
    LinkedHashMap idToIndexMap = new LinkedHashMap();
    LinkedHashMap indexToIdMap = new LinkedHashMap();

    int assigneeIndex = 0;

    Iterator uItr = userMap.values().iterator();
    while (uItr.hasNext()) {
      User u = (User) uItr.next();
      if (u.getUser_id() != 0) {
        if (u.getUser_id() == 100) {
          lstAssignees.add("None");
        } else {
          String name = u.getFirstname();
          if (u.getLastname() != null) {
            name += " " + u.getLastname();
          }
          lstAssignees.add(name);
        }

        Integer currUserId = new Integer(u.getUser_id());
        idToIndexMap.put(currUserId, new Integer(assigneeIndex));
        indexToIdMap.put(new Integer(assigneeIndex), currUserId);
        assigneeIndex++;
      }
    }

    for (int i = 0; i < currentUsers.length; i++) {

      Integer index = (Integer) idToIndexMap.get(currentUsers[i]);

      if (index == null) {
        index = new Integer(9999);
      }
      selectedUsers[i] = index.intValue();

    }

    // For example, assignees 7 and 12 with the mapping above give indices {1, 2}. Any 9999 entries
    // fall outside the list and are ignored by select.
    lstAssignees.select(selectedUsers);
    lstAssignees.addSelectionListener(new AssigneesListener(lstAssignees, indexToIdMap, this.artifact));
    
  }

  /**
   * Status ids 1 and 2 map to "Open" and "Closed" at indices 0 and 1. The GridData created by
   * newCombo is reused and widened to span both columns.
   */
  private void showStatus(Composite parent) {

    ComboViewer cmbViewerStatus = newCombo(parent, null, null);
    final Combo cmbStatus = cmbViewerStatus.getCombo();

    GridData gridData = (GridData) cmbStatus.getLayoutData();
    gridData.horizontalSpan = 2;
    cmbStatus.setLayoutData(gridData);

    int status_id = this.artifact.getStatus_id();
    cmbStatus.add("Open");
    cmbStatus.add("Closed");
    // A status_id outside 1–2 gives an out-of-range index, which SWT ignores, leaving the combo
    // empty.
    cmbStatus.select(status_id - 1);
    cmbStatus.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {
        artifact.setStatus_id(cmbStatus.getSelectionIndex() + 1);
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
  }

  private void showSeparator(Composite parent) {

    Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 2;

    separator.setLayoutData(gridData);
  }

  private void showSummary(Composite parent) {
    final Text txtSummary = newFullText(parent, HTMLStringHandler.decodeString(this.artifact.getSummary()));

    txtSummary.addFocusListener(new FocusListener() {

      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
        artifact.setSummary(txtSummary.getText());
      }

    });

  }

  private void showDetails(Composite parent) {

    final Text txtDetails = new Text(parent, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
    GridData gridData = new GridData();
    gridData.horizontalSpan = 2;
    // Spans both grid columns, with the same 390-pixel width as the summary field.
    gridData.widthHint = this.textFieldWidth * 2 + 40;
    gridData.heightHint = 80;
    gridData.verticalAlignment = GridData.BEGINNING;
    txtDetails.setLayoutData(gridData);
    txtDetails.setText(HTMLStringHandler.decodeString(this.artifact.getDetails()));

    // Details can be edited for new artifacts (id 0 or below) or on API version 500 and above;
    // existing artifacts on older APIs are shown read-only.
    if ((this.artifact.getArtifact_id() > 0) && (RalroMexAPIWrapper.getAPIVersion() < 500)) {

      txtDetails.setEditable(false);
    } else {
      txtDetails.setEditable(true);
    }

    txtDetails.addFocusListener(new FocusListener() {

      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {

        // Writes back only for artifacts with an id below 1 or on APIs above 450.
        if ((artifact.getArtifact_id() < 1) || (RalroMexAPIWrapper.getAPIVersion() > 450)) {
          artifact.setDetails(txtDetails.getText());
        }
      }

    });
  }

  /**
   * Runs in two passes. The first makes sure the artifact holds exactly one data entry per extra
   * field the type defines, in the type's order. The second builds one labelled widget per field,
   * chosen by field type, bound to that entry.
   */
  private void showExtraFields(Composite parent) {

    ArtifactExtraField[] extraFields = this.artifactType.getExtra_fields();
    ArtifactExtraFieldsData[] auxExtraFieldsData = this.artifact.getExtra_fields();
    Map extraFieldsMap = new LinkedHashMap();
    Map extraFieldsDataMap = new LinkedHashMap();

    // LinkedHashMap keeps the type's field order. If an id appears twice, the later definition or
    // data entry replaces the earlier one.
    for (int i = 0; i < extraFields.length; i++) {
      extraFieldsMap.put(new Integer(extraFields[i].getExtra_field_id()), extraFields[i]);
    }

    for (int j = 0; j < auxExtraFieldsData.length; j++) {
      extraFieldsDataMap.put(new Integer(auxExtraFieldsData[j].getExtra_field_id()), auxExtraFieldsData[j]);
    }

    Iterator auxIt = extraFieldsMap.entrySet().iterator();
    ArtifactExtraFieldsData[] extraFieldsData = new ArtifactExtraFieldsData[extraFieldsMap.size()];
    int x = 0;
    ArtifactExtraFieldsData auxData;

    while (auxIt.hasNext()) {
      Map.Entry dataPairs = (Map.Entry) auxIt.next();
      Object key = dataPairs.getKey();
      ArtifactExtraField auxField = (ArtifactExtraField) dataPairs.getValue();
      auxData = (ArtifactExtraFieldsData) extraFieldsDataMap.get(key);

      // Missing data is created with "" for free-text types 4 and 6, and with "0" for every other
      // type so later Integer.parseInt calls have a number to read.
      if (auxData == null) {
        auxData = new ArtifactExtraFieldsData();
        auxData.setExtra_field_id(Integer.parseInt(key.toString()));

        if ((auxField.getField_type() == 4) || (auxField.getField_type() == 6)) {
          auxData.setField_data("");
        } else {
          auxData.setField_data("0");
        }

        extraFieldsDataMap.put(key, auxData);
      }

      extraFieldsData[x] = auxData;
      x++;
    }

    // Replaces the artifact's extra field array. Data for field ids the type does not define is
    // not carried over.
    this.artifact.setExtra_fields(extraFieldsData);

    Iterator it = extraFieldsMap.entrySet().iterator();
    Label[] labels = new Label[extraFields.length];
    Control[] controls = new Control[extraFields.length];
    String[] types = new String[extraFields.length];

    int i = 0;
    while (it.hasNext()) {
      // Each field gets its own one-column composite holding its label and control, so that it
      // takes a single cell of the parent's two-column grid.
      Composite efComposite = new Composite(parent, SWT.NONE);
      GridData efGrid = new GridData();
      efGrid.verticalAlignment = GridData.BEGINNING;
      efGrid.verticalIndent = -5;
      GridLayout efLayout = new GridLayout();
      efLayout.verticalSpacing = 0;
      efLayout.horizontalSpacing = 0;
      efLayout.marginLeft = -5;
      efLayout.marginRight = 0;
      efLayout.numColumns = 1;
      efComposite.setLayout(efLayout);
      efComposite.setLayoutData(efGrid);

      GridData gridData = new GridData();
      gridData.widthHint = this.textFieldWidth;
      gridData.verticalAlignment = GridData.BEGINNING;

      Map.Entry dataPairs = (Map.Entry) it.next();
      ArtifactExtraField extraField = (ArtifactExtraField) dataPairs.getValue();
      ArtifactExtraFieldsData extraFieldsDatum = (ArtifactExtraFieldsData) extraFieldsDataMap.get(dataPairs.getKey());

      if (extraFieldsDatum == null) {
        extraFieldsDatum = new ArtifactExtraFieldsData();
        extraFieldsDatum.setExtra_field_id(Integer.parseInt(dataPairs.getKey() + ""));
        extraFieldsDatum.setField_data("0");

      }

      String leftOrRight;
      // Even positions go in the left column. If there is an odd number of fields, the last one is
      // on the left and its control is widened to span two columns.
      if ((i % 2) == 0) {

        // The last field in the left column spans both columns
        if (!it.hasNext()) {
          gridData.horizontalSpan = 2;
        }

        leftOrRight = "left";

      } else {
        leftOrRight = "right";

      }

      Label lbl = newLabel(efComposite, extraField.getField_name() + ":", true);

      ArtifactExtraFieldAvailableValue[] vals = extraField.getAvailable_values();
      vals = vals.clone();
      labels[i] = lbl;

      ArtifactExtraFieldAvailableValue[] tmpVals;

      // Selectable field types get an extra "None" entry in front
      if ((extraField.getField_type() == 1) || (extraField.getField_type() == 2)
          || (extraField.getField_type() == 3) || (extraField.getField_type() == 5)
          || (extraField.getField_type() == 8) || (extraField.getField_type() == 12)) {
        // The "None" entry gets element id 100, the same id used for "None" among assignees. It
        // goes in front, so every real value moves one index later.
        tmpVals = new ArtifactExtraFieldAvailableValue[vals.length + 1];
        for (int j = 0; j < tmpVals.length; j++) {
          if (j == 0) {
            tmpVals[j] = new ArtifactExtraFieldAvailableValue(100, "None", 1);
          } else {
            tmpVals[j] = vals[j - 1];
          }
        }

      } else {
        tmpVals = vals;
      }

      // Combo types 1, 7 and 8. Type 7 gets no "None" entry, so its first real value sits at index
      // 0.
      if ((extraField.getField_type() == 1) || (extraField.getField_type() == 7)
          || (extraField.getField_type() == 8)) {
        final Combo cmb = new Combo(efComposite, SWT.READ_ONLY);
        cmb.setLayoutData(gridData);

        ComboViewer viewer = new ComboViewer(cmb);
        ExtraFieldContentProvider provider = new ExtraFieldContentProvider(tmpVals);
        ExtraFieldLabelProvider labelProvider = new ExtraFieldLabelProvider();
        viewer.setContentProvider(provider);
        viewer.setLabelProvider(labelProvider);
        viewer.setInput(provider);

        String exFieldVal;
        // The stored value must parse as an integer, otherwise Integer.parseInt below throws.
        // Empty data is treated as "0".
        if ((extraFieldsDatum == null) || (extraFieldsDatum.getField_data().trim().equals(""))) {
          exFieldVal = "0";
        } else {
          exFieldVal = extraFieldsDatum.getField_data();
        }

        boolean selected = false;
        int c;

        int openId = -1;

        // The loop stops at the first element whose id matches. openId is therefore found only if
        // "Open" comes at or before that match, which is always the case when nothing matches.
        for (c = 0; c < tmpVals.length; c++) {

          if (tmpVals[c].getElement_name().equals("Open")) {
            openId = tmpVals[c].getElement_id();
          }
          if (tmpVals[c].getElement_id() == Integer.parseInt(exFieldVal)) {
            cmb.select(c);
            selected = true;
            break;
          }
        }

        if (!selected) {
          cmb.select(0);
        }
        
        // Status fields without a value default to "Open"
        if ((extraField.getField_type() == 7) && (openId > -1)
                && (extraFieldsDatum.getField_data().equals("0") || extraFieldsDatum.getField_data().equals(""))) {
              extraFieldsDatum.setField_data(Integer.toString(openId));
            }

        // The listener gets the viewer and the same data object that sits in the artifact's extra
        // field array, so selections update the artifact directly.
        CmbSelectionChangedListener selListener = new CmbSelectionChangedListener(viewer, extraFieldsDatum);

        viewer.addSelectionChangedListener(selListener);

        controls[i] = cmb;
        types[i] = "select";

      } else if ((extraField.getField_type() == 5 || extraField.getField_type() == 12)) {

        // Multi-select types 5 and 12. Field data holds comma-separated element ids.
        List list = new List(efComposite, SWT.BORDER | SWT.MULTI);
        list.setLayoutData(gridData);
        ListViewer v = new ListViewer(list);
        ExtraFieldContentProvider provider = new ExtraFieldContentProvider(tmpVals);
        ExtraFieldLabelProvider labelProvider = new ExtraFieldLabelProvider();
        v.setContentProvider(provider);
        v.setLabelProvider(labelProvider);
        v.setInput(provider);

        java.util.ArrayList al = new java.util.ArrayList();

        int c, k, j;

        // Matches against vals, which has no "None", then adds 1 to each index to fit the list,
        // whose item 0 is "None". For example, ids [10, 20, 30] with data "20,30" select list
        // items 2 and 3. Each id must parse as an integer.
        for (c = 0; c < vals.length; c++) {

          if (extraFieldsDatum != null) {
            if (extraFieldsDatum.getField_data().trim().equals("")) {
              extraFieldsDatum.setField_data("0");
            }
            String[] exFieldVals = extraFieldsDatum.getField_data().split(",");

            for (k = 0; k < exFieldVals.length; k++) {
              if (vals[c].getElement_id() == Integer.parseInt(exFieldVals[k])) {
                al.add(new Integer(c));
              }
            }

            // Offset by one for the leading "None" entry
            int[] si = new int[al.size()];
            for (j = 0; j < al.size(); j++) {
              Integer in = (Integer) al.get(j);
              si[j] = in.intValue() + 1;
            }
            // Runs once per value. Each call selects every match collected so far, so the last
            // call covers them all.
            list.select(si);

          }

        }
        CmbSelectionChangedListener selListener = new CmbSelectionChangedListener(v, extraFieldsDatum);

        v.addSelectionChangedListener(selListener);

        controls[i] = list;
        types[i] = "multiselect";

      } else if (extraField.getField_type() == 4) {

        // Type 4 single-line text. The stored data is HTML-decoded for display, and
        // TextFocusListener is bound to the same data object.
        Text txt = this.newText(efComposite, "");
        txt.addFocusListener(new TextFocusListener(txt, extraFieldsDatum));

        if (extraFieldsDatum != null) {
          txt.setText(HTMLStringHandler.decodeString(extraFieldsDatum.getField_data()));
        }

        controls[i] = txt;

        types[i] = "text";

      } else if (extraField.getField_type() == 3) {
        // Type 3 radio group. It includes the leading "None" (id 100), and each button keeps its
        // element id as widget data.
        Composite radioComposite = new Composite(efComposite, SWT.NONE);
        GridLayout checkLayout = new GridLayout();
        checkLayout.numColumns = 1;
        radioComposite.setLayout(checkLayout);
        radioComposite.setLayoutData(gridData);
        int b;

        Button[] radios = new Button[tmpVals.length];

        for (b = 0; b < tmpVals.length; b++) {

          radios[b] = new Button(radioComposite, SWT.RADIO);

          radios[b].setText(tmpVals[b].getElement_name());
          radios[b].setData(new Integer(tmpVals[b].getElement_id()));
          // The data must be an integer; the radio whose id equals it is checked. Data "0" matches
          // no value unless an element has id 0.
          int radioData = Integer.parseInt(extraFieldsDatum.getField_data());
          if (tmpVals[b].getElement_id() == radioData) {
            radios[b].setSelection(true);
          }

          radios[b].addSelectionListener(new ButtonSelectionListener(extraFieldsDatum, radios[b]));
        }
        controls[i] = radioComposite;
        types[i] = "radio";

      } else if (extraField.getField_type() == 6) {

        // Type 6 multi-line text area, 70 pixels high, bound in the same way as the single-line
        // text fields.
        final Text txtArea = new Text(efComposite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
        gridData.heightHint = 70;
        txtArea.setLayoutData(gridData);
        txtArea.addFocusListener(new TextFocusListener(txtArea, extraFieldsDatum));

        if (extraFieldsDatum != null) {
          txtArea.setText(HTMLStringHandler.decodeString(extraFieldsDatum.getField_data()));
        }

        controls[i] = txtArea;
        types[i] = "textarea";

      } else if (extraField.getField_type() == 2) {

        // Type 2 checkboxes. They use the values without "None" unless the field has no values, in
        // which case only the "None" box is shown.
        Composite checkBoxComposite = new Composite(efComposite, SWT.NONE);
        GridLayout checkLayout = new GridLayout();
        checkLayout.numColumns = 1;
        checkBoxComposite.setLayout(checkLayout);
        checkBoxComposite.setLayoutData(gridData);

        int a, z;

        if (vals.length == 0) {
          vals = tmpVals;
        }

        Button[] checkArray = new Button[vals.length];

        // Empty data becomes "0", and empty segments become "100" ("None"). For example, "5,,7" is
        // read as ids 5, 100 and 7.
        if (extraFieldsDatum.getField_data().trim().equals("")) {
          extraFieldsDatum.setField_data("0");
        }

        String[] exFieldVals = extraFieldsDatum.getField_data().split(",");

        Button b;
        for (a = 0; a < vals.length; a++) {
          b = new Button(checkBoxComposite, SWT.CHECK);
          checkArray[a] = b;

          b.setText(vals[a].getElement_name());

          b.setData(new Integer(vals[a].getElement_id()));

          // Every listener is given the same checkArray. The array is filled as the loop goes on,
          // so all the boxes are in it by the time any click event fires.
          b.addSelectionListener(new CheckBoxSelectionListener(extraFieldsDatum, checkArray));

          for (z = 0; z < exFieldVals.length; z++) {

            if (exFieldVals[z].equals("")) {
              exFieldVals[z] = "100";
            }
            int bval = Integer.parseInt(exFieldVals[z]);

            if (vals[a].getElement_id() == bval) {
              b.setSelection(true);
            }

          }

        }

        controls[i] = checkBoxComposite;
        types[i] = "checkbox";

      } else if (extraField.getField_type() == 9) {

        // Type 9 dates are stored as text in "MMM dd yyyy" form. parse with a ParsePosition
        // returns null rather than throwing when the text does not match.
        DateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
        String ef_data = extraFieldsDatum.getField_data();
        java.util.Date date = sdf.parse(ef_data, new ParsePosition(0));

        final DatePickerCombo efDate = new DatePickerCombo(efComposite, SWT.BORDER);
        efDate.setClosePopupWithSingleMouseClick(true);
        efDate.setFormat(sdf);
        efDate.setDate(date);

        GridData efGridData = new GridData();
        efGridData.widthHint = this.textFieldWidth;
        efGridData.verticalAlignment = GridData.BEGINNING;
        efDate.setLayoutData(efGridData);
        efDate.addFocusListener(new DateFocusListener(efDate, extraFieldsDatum));

        controls[i] = efDate;
        types[i] = "date";
      } else if ((extraField.getField_type() == 10) || (extraField.getField_type() == 11)) {
        // Types 10 and 11 take digits only. The GridData set here replaces the one from newText,
        // so a last left-column field can span both columns.
        Text txt = this.newText(efComposite, "");
        txt.addFocusListener(new TextFocusListener(txt, extraFieldsDatum));
        txt.setLayoutData(gridData);

        if (extraFieldsDatum != null) {
          txt.setText(HTMLStringHandler.decodeString(extraFieldsDatum.getField_data()));
        }

        // Only allow digits to be entered
        txt.addListener(SWT.Verify, new Listener() {
          // Rejects the whole insertion if any character is not a digit. For example, pasting
          // "12a" inserts nothing. Deletions carry empty text and pass.
          public void handleEvent(Event e) {
            String string = e.text;
            char[] chars = new char[string.length()];
            string.getChars(0, chars.length, chars, 0);

            for (int i = 0; i < chars.length; i++) {
              if (!('0' <= chars[i] && chars[i] <= '9')) {
                e.doit = false;
                return;
              }
            }
          }
        });

        controls[i] = txt;
        types[i] = "numeric";
      }

      i++;
    }

  }



  /**
   * Single-line bordered text field, textFieldWidth wide and top-aligned in its cell.
   */
  private Text newText(Composite parent, String text) {

    Text txt = new Text(parent, SWT.BORDER | SWT.SINGLE);
    GridData gridData = new GridData();
    gridData.verticalAlignment = GridData.BEGINNING;
    gridData.widthHint = this.textFieldWidth;
    txt.setLayoutData(gridData);
    txt.setText(text);

    return txt;
  }

  /**
   * Spans both grid columns, with a width of 175 × 2 + 40 = 390 so it lines up across the two
   * field columns.
   */
  private Text newFullText(Composite parent, String text) {

    Text txt = new Text(parent, SWT.BORDER | SWT.SINGLE);
    GridData gridData = new GridData();
    gridData.horizontalSpan = 2;


    gridData.verticalAlignment = GridData.BEGINNING;
    gridData.widthHint = this.textFieldWidth * 2 + 40;
    txt.setLayoutData(gridData);
    txt.setText(text);

    return txt;
  }

  /**
   * Makes a label in one grid cell, in 8-point Tahoma, bold or normal.
   */
  private Label newLabel(Composite parent, String text, boolean bold) {

    Label label = new Label(parent, SWT.NONE);
    GridData gridData = new GridData();
    gridData.verticalAlignment = GridData.BEGINNING;
    label.setLayoutData(gridData);
    label.setText(text);

    Device dev = getDisplay();
    FontData fontData;

    if (bold) {
      fontData = new FontData("Tahoma", 8, SWT.BOLD);
    } else {
      fontData = new FontData("Tahoma", 8, SWT.NORMAL);
    }

    // Each label gets its own Font, which is an operating-system resource in SWT. The dispose
    // listener frees it when the label is disposed.
    Font font = new Font(dev, fontData);
    label.setFont(font);
    label.addDisposeListener(e -> font.dispose());

    return label;
  }

  /**
   * Same as newLabel, except the label spans both grid columns; it is used for section headings
   * such as Summary and Details.
   */
  private Label newFullLabel(Composite parent, String text, boolean bold) {

    Label label = new Label(parent, SWT.NONE);

    GridData gridData = new GridData();
    gridData.verticalAlignment = GridData.BEGINNING;
    gridData.horizontalSpan = 2;
    label.setLayoutData(gridData);
    label.setText(text);

    Device dev = getDisplay();
    FontData fontData;

    if (bold) {
      fontData = new FontData("Tahoma", 8, SWT.BOLD);
    } else {
      fontData = new FontData("Tahoma", 8, SWT.NORMAL);
    }

    Font font = new Font(dev, fontData);
    label.setFont(font);
    label.addDisposeListener(e -> font.dispose());

    return label;
  }

  /**
   * A multi-select list 80 pixels high. Every call in this document passes null providers, so
   * callers add the items themselves.
   */
  private ListViewer newMulti(Composite parent, IStructuredContentProvider provider, ILabelProvider labelProvider) {


    List multi = new List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY);
    ListViewer viewer = new ListViewer(multi);

    GridData gridData = new GridData();
    gridData.verticalAlignment = GridData.BEGINNING;
    gridData.widthHint = this.textFieldWidth;
    gridData.heightHint = 80;

    // The providers are attached only when a content provider is given; any exception while
    // setting them up is printed and the viewer is returned anyway.
    if (provider != null) {
      try {
        viewer.setContentProvider(provider);
        if (labelProvider != null) {
          viewer.setLabelProvider(labelProvider);
        }
        viewer.setInput(provider);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    multi.setLayoutData(gridData);

    return viewer;
  }

  /**
   * A read-only combo (selection only, no typing) with a fixed width. Callers here pass null
   * providers and fill it with add or setItems.
   */
  private ComboViewer newCombo(Composite parent, IStructuredContentProvider provider, ILabelProvider labelProvider) {

    Combo combo = new Combo(parent, SWT.READ_ONLY);
    GridData gridData = new GridData();

    gridData.widthHint = this.textFieldWidth;
    gridData.verticalAlignment = GridData.BEGINNING;

    combo.setLayoutData(gridData);

    ComboViewer viewer = new ComboViewer(combo);

    if (provider != null) {
      try {
        viewer.setContentProvider(provider);
        if (labelProvider != null) {
          viewer.setLabelProvider(labelProvider);
        }
        viewer.setInput(provider);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return viewer;
  }

}
