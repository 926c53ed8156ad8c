/*
 * Builds an SWT form for editing one tracker artifact query: its name, save and delete buttons,
 * priority and assignee multi-select lists, one multi-select list per extra field of the artifact
 * type, three date-range text fields and sort column and order combos. The setters (controller,
 * query, artifact type, new-query flag) must run before createFormFields, which reads the query,
 * the controller's user map and the artifact type's extra fields. Listeners write edits into
 * artifactQueryFields, the fields object the query held at setQuery. updateExtraFields and
 * removeExtraField rebuild the query's extra-field array from queryExtraFieldsMap. The save button
 * then hands the query to the controller to add or update.
 */
package org.ralromex.gui.tracker.views;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.ralromex.axis.ArtifactExtraField;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.axis.ArtifactQueryExtraField;
import org.ralromex.axis.ArtifactQueryFields;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.User;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.tracker.TrackerPlugin;
import org.ralromex.gui.tracker.model.ExtraFieldContentProvider;

public class QueryComposite extends Composite {

	/**
	 * Extra field id (Integer) to ArtifactQueryExtraField, filled by createFormFields without
	 * field types 4 and 6; updateExtraFields and removeExtraField rebuild the query's array from
	 * it, so they only work after createFormFields.
	 */
	private Map queryExtraFieldsMap;
	ArtifactType artifactType;
	/**
	 * Pixel gap left between a widget and the control it is attached below.
	 */
	int widgetMargin = 10;
	/**
	 * Column bounds are percentages of the composite width (FormAttachment numerator over 100):
	 * with width 400 the right column runs from 200+5 to 280+5 pixels and the left one from 0+5 to
	 * 100+5.
	 */
	int rightFieldStart = 50;
	int rightFieldEnd = 70;
	int leftFieldEnd = 25;
	int layoutMargin = 5;
	/**
	 * Equals -5; used as the right offset of right-column lists so they stop 5 pixels short of the
	 * 70% mark.
	 */
	int negLayoutMargin = 0 - layoutMargin;
	FormData savedFormData;
	Combo stateCombo;
	List prioList;
	Combo priorityCombo;
	List assnList;
	Button btnDelete;
	private Connection conn;
	private ArtifactQuery query;
	/**
	 * Taken from query.getFields() in setQuery; the same object is handed to the listeners and
	 * written back to the query by updateExtraFields and removeExtraField.
	 */
	public ArtifactQueryFields artifactQueryFields = null;
	public QueryViewer controller;
	/**
	 * While true, saving calls addNewQuery instead of updateQuery; cleared only once the add
	 * reports success.
	 */
	public boolean newQuery = false;
	
	public QueryComposite(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FormLayout());
    }
	
	public void setController(QueryViewer q) {
		this.controller = q;
	}
	
	public void setNewQuery(boolean b) {
		this.newQuery = b;
	}

	/**
	 * Must precede createFormFields, which reads both the query and the captured fields object.
	 */
	public void setQuery(ArtifactQuery q) {
		this.query = q;
		artifactQueryFields = query.getFields();
	}
	
	/**
	 * Creates a bordered text box in this composite. "left" spans 0-25% and "right" 50-70%; any
	 * other side leaves its horizontal edges unattached. The top sits 5 pixels below the composite
	 * top when controlAbove is null, otherwise 10 pixels below controlAbove.
	 */
	public Text buildText(String txt, String leftOrRight, Control controlAbove) {
		Text tf = new Text(this, SWT.BORDER);
		tf.setText(txt);
		tf.setSize(50, 10);
		FormData formData = new FormData();
		if (leftOrRight.equals("left")) {
			formData.left = new FormAttachment(0, layoutMargin);
			formData.right = new FormAttachment(leftFieldEnd, layoutMargin);
		} else if (leftOrRight.equals("right")) {
			formData.left = new FormAttachment(rightFieldStart, layoutMargin);
			formData.right = new FormAttachment(rightFieldEnd, layoutMargin);
		}
		if (controlAbove == null) {
			formData.top = new FormAttachment(0, layoutMargin);
		} else {
			formData.top = new FormAttachment(controlAbove, widgetMargin);
		}
		tf.setLayoutData(formData);
		
		return tf;
	}
	
	/**
	 * Each label gets its own bold Tahoma 8 font; the dispose listener frees it with the label
	 * because SWT fonts hold OS resources. Only the left edge is attached, so the label keeps its
	 * preferred width.
	 */
	public Label buildLabel(String txt, String leftOrRight, Control controlAbove) {
		Label lbl= new Label(this, SWT.NONE);
		lbl.setText(txt);
		Device d = getDisplay();
		FontData fontData = new FontData("Tahoma", 8, SWT.BOLD);
		Font font = new Font(d, fontData);
		lbl.setFont(font);
		lbl.addDisposeListener(e -> font.dispose());
		FormData formData = new FormData();
		if (leftOrRight.equals("left")) {
			formData.left = new FormAttachment(0, layoutMargin);
		} else if (leftOrRight.equals("right")) {
			formData.left = new FormAttachment(rightFieldStart, layoutMargin);
		}
		if (controlAbove == null) {
			formData.top = new FormAttachment(0, layoutMargin);
		} else {
			formData.top = new FormAttachment(controlAbove, widgetMargin);
		}
		lbl.setLayoutData(formData);
		return lbl;
	}
	
	/**
	 * Returns a ComboViewer for "combo" or a ListViewer for "multi"; controlType must be one of
	 * these, or control stays null. Every side gets height 80 and "full" spans 0-80%. The provider
	 * is also the viewer input. Failures while wiring providers are printed, and the viewer is
	 * returned without content.
	 */
	public AbstractListViewer buildList(String controlType, Composite frmComposite, String leftOrRight, Control controlAbove, IStructuredContentProvider provider, ILabelProvider labelProvider) {
		FormData formData = new FormData();
		AbstractListViewer viewer = null;
		if (leftOrRight.equals("left")) {
			formData.left = new FormAttachment(0, layoutMargin);
			formData.right = new FormAttachment(leftFieldEnd, layoutMargin);
			formData.height = 80;
		} else if (leftOrRight.equals("right")) {
			formData.left = new FormAttachment(rightFieldStart, layoutMargin);
			formData.right = new FormAttachment(rightFieldEnd, layoutMargin);
			formData.height = 80;
		} else if (leftOrRight.equals("full")) {
			formData.left = new FormAttachment(0, layoutMargin);
			formData.right = new FormAttachment(80, layoutMargin);
			formData.height = 80;
		}
		formData.top = new FormAttachment(controlAbove, layoutMargin);
	
		Object control = null;
		if (controlType.equals("combo")) {
			control = new Combo(frmComposite, SWT.READ_ONLY);
			viewer = new ComboViewer((Combo)control);
			if (provider != null) {
				try {
					viewer.setContentProvider(provider);
					viewer.setLabelProvider(labelProvider);
					viewer.setInput(provider);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (controlType.equals("multi")) {
			control = new List(frmComposite, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
			viewer = new ListViewer((List)control);
			if (provider != null) {
				try {
					viewer.setContentProvider(provider);
					viewer.setLabelProvider(labelProvider);
					viewer.setInput(provider);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
		((Control)control).setLayoutData(formData);
		
		return viewer;
	}
	
	/**
	 * Same placement rules as buildList, but returns the widget itself: a read-only combo whose
	 * ComboViewer is not kept, or a single- or multi-line bordered text. Only "full" fixes the
	 * height, at 40.
	 */
	public Control buildControl(String controlType, Composite frmComposite, String leftOrRight, Control controlAbove, IStructuredContentProvider provider, ILabelProvider labelProvider) {
		FormData formData = new FormData();
		if (leftOrRight.equals("left")) {
			formData.left = new FormAttachment(0, layoutMargin);
			formData.right = new FormAttachment(leftFieldEnd, layoutMargin);
		} else if (leftOrRight.equals("right")) {
			formData.left = new FormAttachment(rightFieldStart, layoutMargin);
			formData.right = new FormAttachment(rightFieldEnd, layoutMargin);
		} else if (leftOrRight.equals("full")) {
			formData.left = new FormAttachment(0, layoutMargin);
			formData.right = new FormAttachment(80, layoutMargin);
			formData.height = 40;
		}
		formData.top = new FormAttachment(controlAbove, layoutMargin);
	
		Object control = null;
		if (controlType.equals("combo")) {
			control = new Combo(frmComposite, SWT.READ_ONLY);
			ComboViewer viewer = new ComboViewer((Combo)control);
			if (provider != null) {
				try {
					viewer.setContentProvider(provider);
					viewer.setLabelProvider(labelProvider);
					viewer.setInput(provider);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (controlType.equals("text")) {
			control = new Text(frmComposite, SWT.SINGLE | SWT.BORDER);
		} else if (controlType.equals("text-multi")) {
			control = new Text(frmComposite, SWT.MULTI | SWT.BORDER);
		}
		
		((Control)control).setLayoutData(formData);
		
		return (Control)control;
	}
	
	/**
	 * Provider-less variant. "combo" here is editable (SWT.NONE), "button" gives a push button and
	 * "multi" creates nothing, which leaves control null.
	 */
	public Control buildControl(String controlType, Composite frmComposite, String leftOrRight, Control controlAbove) {
		FormData formData = new FormData();
		if (leftOrRight.equals("left")) {
			formData.left = new FormAttachment(0, layoutMargin);
			formData.right = new FormAttachment(leftFieldEnd, layoutMargin);
		} else if (leftOrRight.equals("right")) {
			formData.left = new FormAttachment(rightFieldStart, layoutMargin);
			formData.right = new FormAttachment(rightFieldEnd, layoutMargin);
		} else if (leftOrRight.equals("full")) {
			formData.left = new FormAttachment(0, layoutMargin);
			formData.right = new FormAttachment(80, layoutMargin);
			formData.height = 40;
		}
		formData.top = new FormAttachment(controlAbove, layoutMargin);
	
		Object control = null;
		if (controlType.equals("combo")) {
			control = new Combo(frmComposite, SWT.NONE);
		} else if (controlType.equals("multi")) {
			
		} else if (controlType.equals("text")) {
			control = new Text(frmComposite, SWT.SINGLE | SWT.BORDER);
		} else if (controlType.equals("text-multi")) {
			control = new Text(frmComposite, SWT.MULTI);
		} else if (controlType.equals("button")) {
			control = new Button(frmComposite, SWT.PUSH);
		}
		
		((Control)control).setLayoutData(formData);
		
		return (Control)control;
	}

	/**
	 * Selects the position of item among the provider's elements. A combo holds one selection, so
	 * with duplicates the last match wins; no match keeps the current selection.
	 */
	private void setCombo(Combo combo, IStructuredContentProvider provider, Object item) {
		// Indexes line up with the combo only if the provider returns for a null input the same
		// elements in the same order as for the input the viewer was given.
		Object[] objectArray = provider.getElements(null);
		
		for (int i =0; i < objectArray.length; i++) {
			if (objectArray[i].equals(item)) {
				combo.select(i);
			}
		}
	}
	
	/**
	 * For each element equal to any selected item, stores its index in the slot at the same
	 * position, then passes the whole array to select.
	 */
	private void setList(List list, IStructuredContentProvider provider, Object[] selectedItems) {
		Object[] objectArray = provider.getElements(null);
		int[] intArray = new int[objectArray.length];
		
		for (int i = 0; i < objectArray.length; i++) {
			for (int x = 0; x < selectedItems.length; x++) {
				if (objectArray[i].equals(selectedItems[x])) {
					intArray[i] = i;
				}
			}
		}
		list.select(intArray);

	}
	
	/**
	 * Single-item form of the method above, comparing every element with item.
	 */
	private void setList(List list, IStructuredContentProvider provider, Object item) {
		Object[] objectArray = provider.getElements(null);
		int[] intArray = new int[objectArray.length];
		
		for (int i = 0; i < objectArray.length; i++) {
			if (objectArray[i].equals(item)) {
				intArray[i] = i;
			}
		}
		list.select(intArray);

	}
	
	/**
	 * Replaces the query's whole field set; artifactQueryFields keeps the object captured in
	 * setQuery.
	 */
	public void updateQueryFields(ArtifactQueryFields fields) {
		query.setFields(fields);
	}
	
	/**
	 * Writes the array into the query's current fields object and sets that object back on the
	 * query.
	 */
	public void updateQueryExtraFields(ArtifactQueryExtraField[] extraFields) {
		ArtifactQueryFields fields = query.getFields();
		fields.setExtra_fields(extraFields);
		query.setFields(fields);
	}
		
	/**
	 * Builds every widget top to bottom; each one attaches below an earlier one, so the build
	 * order fixes the layout. Call it once, after setController, setQuery and setArtifactType.
	 */
	public void createFormFields() {
		Label lblName = buildLabel("Query Name", "left", null);
		Label lblSpacer = buildLabel("", "right", null);
		
		Text qName = buildText(query.getName(), "left", lblName);
		qName.addModifyListener(new QueryNameListener(query));
		
		Button btnSave = new Button(this, SWT.FLAT);
		ImageDescriptor imgSave = TrackerPlugin.getImageDescriptor("/icons/Save.png");
		// The image is created per button and freed by the dispose listener below, since SWT
		// images are not garbage collected.
		btnSave.setImage(imgSave.createImage());
		btnSave.addDisposeListener(e -> btnSave.getImage().dispose());
		FormData formData = new FormData();
		formData.left = new FormAttachment(rightFieldStart, layoutMargin);
		formData.right = new FormAttachment(60, layoutMargin);
		formData.top = new FormAttachment(2, widgetMargin);
		btnSave.setLayoutData(formData);
		btnSave.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {}
			public void mouseDown(MouseEvent e) {	}
			// The button is disabled for the length of the controller call to block repeat clicks.
			// A failed add leaves newQuery true, so the next save tries the add again; delete is
			// enabled only once the add succeeds.
			public void mouseUp(MouseEvent e) {
				btnSave.setEnabled(false);
				if (newQuery) {
					if (controller.addNewQuery(query)) {
						newQuery = false;
						btnDelete.setEnabled(true);
					}
				}
				else {
					controller.updateQuery(query);
				}
				btnSave.setEnabled(true);
			}});

		// add DELETE button
		btnDelete = new Button(this, SWT.FLAT);
		ImageDescriptor delImage = TrackerPlugin
				.getImageDescriptor("/icons/Delete.png");
		btnDelete.setImage(delImage.createImage());
		btnDelete.addDisposeListener(e -> btnDelete.getImage().dispose());
		formData = new FormData();
		formData.left = new FormAttachment(btnSave, 15);
		formData.top = new FormAttachment(2, widgetMargin);
		btnDelete.setLayoutData(formData);
		btnDelete.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}
			public void mouseDown(MouseEvent e) {
			}
			public void mouseUp(MouseEvent e) {
				btnDelete.setEnabled(false); // prevent double-deletion
				// The delete button is not re-enabled here.
				controller.deleteQuery(query);
			}
		});
		// An id below 1 marks a query not yet stored, so there is nothing to delete.
		if ((query == null) || (query.getArtifact_query_id() < 1)){
		     btnDelete.setEnabled(false);
		}
		else {
			btnDelete.setEnabled(true);
		}
		
		
		// create a horizontal separator
		Label sep = new Label(this, SWT.HORIZONTAL | SWT.SEPARATOR);
		formData = new FormData();
		formData.top = new FormAttachment(btnSave, layoutMargin);
		formData.left = new FormAttachment(0, layoutMargin);
		formData.right = new FormAttachment(100, layoutMargin);
		sep.setLayoutData(formData);
		
		// create the Priority box
		if (RalroMexAPIWrapper.getAPIVersion() > 450) {
			Label lblPriority = buildLabel("Priority:", "left", sep);
			// No providers are passed, so items are added straight to the SWT List below.
			AbstractListViewer listViewer = buildList("multi", this, "left", lblPriority, null, null);
			prioList = (List)listViewer.getControl();
			
			
			// build selections based on query
			int[] currentPrio = query.getFields().getPriority();
			// previously selected priorities may be "null"
			if (currentPrio == null) {
				currentPrio = new int[0];
			}
			int[] selectedPrio = new int[currentPrio.length];
			// we must matchup the priority values (1 - 5) with their index so 
			// that the correct priority is used in the query
			LinkedHashMap valueToIndexMap = new LinkedHashMap();
			LinkedHashMap indexToValueMap = new LinkedHashMap();
			String[] priorityNames = new String[]{"High", "Medium High", "Medium", "Low", "Very Low"};
			final int[] priorities = new int[]{1, 2, 3, 4, 5};
			for (int i = 0; i < priorityNames.length; i++) {
				prioList.add(priorityNames[i]);
				// The two maps translate list index to priority value and back, e.g. index 1 to 2
				// and 2 to 1.
				indexToValueMap.put(new Integer(i), new Integer(priorities[i]));
				valueToIndexMap.put(new Integer(priorities[i]), new Integer(i));
			}
			// Example: stored priorities [2, 5] become indexes [1, 4], selecting "Medium High" and
			// "Very Low".
			for (int i = 0; i < currentPrio.length; i++) {
				Integer idx = (Integer)valueToIndexMap.get(new Integer(currentPrio[i]));
				selectedPrio[i] = idx.intValue();
			}
			
			prioList.select(selectedPrio);
			// The listener gets indexToValueMap to turn selected indexes back into priority values
			// in artifactQueryFields.
			prioList.addSelectionListener(new PriorityListListener(prioList, indexToValueMap, artifactQueryFields));
		}
		
		
		// create the Assigned To box
		String assignedToSide = "left";
		if (RalroMexAPIWrapper.getAPIVersion() > 450) {
			assignedToSide = "right";
		}
		
		Label lblAssn = buildLabel("Assigned To:", assignedToSide, sep);
		AbstractListViewer listViewer = buildList("multi", this, assignedToSide, lblAssn, null, null);
		assnList = (List)listViewer.getControl();
		
		// Get the user list from the map stored in TrackerViewer
		LinkedHashMap userMap = (LinkedHashMap) this.controller.trackerViewer.usermap;	
		// build selections based on query
		BigInteger[] currentUsers = query.getFields().getAssignee();
		int[] selectedUsers = new int[currentUsers.length];
		
		// we must matchup the user id values with their index in the list so 
		// that the correct user is used in the query
		LinkedHashMap idToIndexMap = new LinkedHashMap();
		LinkedHashMap indexToIdMap = new LinkedHashMap();
		Iterator uItr = userMap.values().iterator();
		// Counts only users actually listed, so it always equals the user's row in assnList.
		int assigneeIndex = 0;
		while (uItr.hasNext()) {
			User u = (User) uItr.next();
			// the user with id 0 is not listed
			if (u.getUser_id()!=0) {
				if (u.getUser_id() == 100) {
					assnList.add("None");
				} else {
					String name = u.getFirstname();
					if (u.getLastname() != null) {
						name = name + " " + u.getLastname();
					}
					assnList.add(name);
				}
				idToIndexMap.put(BigInteger.valueOf(u.getUser_id()), BigInteger.valueOf(assigneeIndex));
				indexToIdMap.put(BigInteger.valueOf(assigneeIndex), BigInteger.valueOf(u.getUser_id()));
				assigneeIndex++;
			}
		}
		for (int i = 0; i < currentUsers.length; i++) {
			BigInteger index = (BigInteger)idToIndexMap.get(currentUsers[i]);
			// A stored assignee without a row gets index 9999, past the end of the list, so it
			// selects nothing.
			if (index == null) {
				index = BigInteger.valueOf(9999);
			}
			selectedUsers[i] = index.intValue();
		}
		
		assnList.select(selectedUsers);
		// The listener maps selected rows back to user ids through indexToIdMap.
		assnList.addSelectionListener(new AssigneeListListener(assnList, indexToIdMap, artifactQueryFields));
		
		
		// create another horizontal separator
		Label separator = new Label(this, SWT.HORIZONTAL | SWT.SEPARATOR);
		formData = new FormData();
		formData.top = new FormAttachment(assnList, layoutMargin);
		formData.left = new FormAttachment(0, layoutMargin);
		formData.right = new FormAttachment(100, layoutMargin);
		separator.setLayoutData(formData);
		
		
		
		// Keyed by extra field id so each artifact extra field can find its stored query values.
		ArtifactQueryExtraField[] queryFields = artifactQueryFields.getExtra_fields();
		//need a map to handle associating control with its appropriate combo field
		Map queryFieldsMap = new HashMap();
		for(int i = 0; i < queryFields.length; i++)
		{			
			ArtifactQueryExtraField aqef = queryFields[i];
			int[] values = queryFields[i].getValues();
			queryFieldsMap.put(new Integer(queryFields[i].getExtra_field_id()), aqef);
		}
				
		ArtifactExtraField[] extraFields = artifactType.getExtra_fields();
		Map extraFieldsMap = new HashMap();
		for(int i = 0; i < extraFields.length; i++)
		{
			if (extraFields[i].getField_type() == 4 || (extraFields[i].getField_type() == 6)) {  // field types 4 and 6 are left out of the query
				// Removing them here also drops them from the query's extra-field array once
				// updateExtraFields or removeExtraField rebuilds it.
				queryFieldsMap.remove(new Integer(extraFields[i].getExtra_field_id()));
			}
			else {
				extraFieldsMap.put(new Integer(extraFields[i].getExtra_field_id()), extraFields[i]);
			}
		}

		// Same map object, so later edits through updateExtraFields act on it.
		queryExtraFieldsMap = queryFieldsMap;
		// Lists appear in the HashMap's iteration order, not the order of the artifact type's
		// array.
		Iterator it = extraFieldsMap.entrySet().iterator();
		
		Label[] labels = new Label[extraFieldsMap.size()];
		Control[] controls = new Control[extraFieldsMap.size()];
		int i = 0;
		Control lastControl = null;
		while (it.hasNext()) 
		{
		
			Map.Entry dataPairs = (Map.Entry)it.next();
			ArtifactExtraField extraField = (ArtifactExtraField)dataPairs.getValue();		
			ArtifactQueryExtraField queryFieldsDatum = (ArtifactQueryExtraField)queryFieldsMap.get(dataPairs.getKey());
			// A field the query has no entry for gets a fresh entry holding a single 0 value; it
			// is not added to queryFieldsMap here.
			if (queryFieldsDatum == null) {
				queryFieldsDatum = new ArtifactQueryExtraField();
				queryFieldsDatum.setExtra_field_id(extraField.getExtra_field_id());
				queryFieldsDatum.setValues(new int[1]);
			}

			String leftOrRight;
			// Even positions go to the left column and odd ones to the right, giving two columns.
			if ((i%2) == 0) {
				leftOrRight = "left";
			} else {
				leftOrRight = "right";
			}
			
			Label lbl = null;
			// From the third field on, a label attaches below the control two slots back, the one
			// above it in the same column; e.g. i=3 sits under controls[1].
			if ((i!=0) && (i!=1)) {
				lastControl = controls[i-2];
				lbl = buildLabel(extraField.getField_name(), leftOrRight, lastControl);
			} else {
				lbl = buildLabel(extraField.getField_name(), leftOrRight, separator);
				lastControl = separator;
			}
			
			ArtifactExtraFieldAvailableValue[] vals = extraField.getAvailable_values();
			labels[i] = lbl;

			// every remaining extra field is shown as a multi-select list
			int fieldType = extraField.getField_type();
			if ((fieldType != 4) && (fieldType != 6)) {
				Control ctrl = null;
				org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);  
				ctrl = list;
				listViewer  = new ListViewer((List)ctrl);
			
				org.ralromex.gui.tracker.model.ExtraFieldContentProvider provider = new org.ralromex.gui.tracker.model.ExtraFieldContentProvider(vals);
				ExtraFieldLabelProvider labelProvider = new ExtraFieldLabelProvider();
				listViewer.setContentProvider(provider);
				listViewer.setLabelProvider(labelProvider);
				listViewer.setInput(provider);
			
				// If a previous value is set, highlight it;
				// out-of-range indices are ignored by select
				int[] selectedArray = new int[vals.length];
				for (int g = 0; g < vals.length; g++) {
					selectedArray[g]=196;
				}
				for (int c = 0; c < vals.length; c++) { 
					if (queryFieldsDatum != null) { 
						int[] exFieldVals = queryFieldsDatum.getValues(); 
						for (int k = 0; k < exFieldVals.length; k++) {
							if ((vals[c].getElement_id() == exFieldVals[k])) { 
								selectedArray[c] = c; 
							} 
							list.select(selectedArray);
						}
					}					
				}
			
			// The listener gets the viewer, this field's query entry and this composite, so
			// selection changes can be written back through the composite.
			ListSelectionChangedListener selListener = new ListSelectionChangedListener(listViewer, queryFieldsDatum, this);
			listViewer.addSelectionChangedListener(selListener);
			controls[i] = ctrl;
			}

			i++;
		}
		
		// lay the extra field lists out in two columns
		int left = 0;
		int right = 0;
		int leftMargin = 0;
		int rightMargin = 0;
		Control lControl = separator;
		Combo priorityCombo;
		Control topRef;
		// Second pass replacing each list's layout data: same two columns, top 10 pixels below its
		// own label, height 60.
		for(int j = 0; j < controls.length; j++)
		{
			if ((j%2) == 0) {
				left = 0;
				right = leftFieldEnd;
				leftMargin = layoutMargin;
			} else {
				left = rightFieldStart;
				right = rightFieldEnd;
				leftMargin = layoutMargin;
				rightMargin = negLayoutMargin;
			}
			priorityCombo = this.priorityCombo;
			if ((j!=0) && (j!=1)) {
				topRef = controls[j-2];
			} else {
				topRef = separator;
			}
	
			
			formData = new FormData();
			formData.left = new FormAttachment(left, leftMargin);
			formData.right = new FormAttachment(right, rightMargin);
			formData.top = new FormAttachment(labels[j], widgetMargin);
			formData.height = 60;			
			controls[j].setLayoutData(formData);
			// Ends as the last list, or the separator when there are no extra fields; the date
			// section attaches below it.
			lControl = controls[j];
		}
		
		
		Label DateModLabel = buildLabel("Last Modified Date Range (YYYY-MM-DD YYYY-MM-DD Format)", "left", lControl);
		Text DateModField = buildText(query.getFields().getModdaterange(), "left", DateModLabel);
		// Each date field passes edits to a QueryDateListener keyed "mod", "open" or "close".
		DateModField.addModifyListener(new QueryDateListener(query, "mod"));

		Label DateOpenLabel = buildLabel("Open Date Range (YYYY-MM-DD YYYY-MM-DD Format)", "left", DateModField);
		Text DateOpenField = buildText(query.getFields().getOpendaterange(), "left", DateOpenLabel);
		DateOpenField.addModifyListener(new QueryDateListener(query, "open"));
		
		Label DateCloseLabel = buildLabel("Close Date Range (YYYY-MM-DD YYYY-MM-DD Format)", "left", DateOpenField);
		Text DateCloseField = buildText(query.getFields().getClosedaterange(), "left", DateCloseLabel);
		DateCloseField.addModifyListener(new QueryDateListener(query, "close"));
			

        Label lblSortBy = buildLabel("Sort By", "left", DateCloseField);
        
		// Parallel arrays: the display name at index j stands for the sort column at index j.
		String[] colNames = new String[]{"ID", "Summary", "Priority", "Submitted By", "Open Date", "Close Date", "Last Modified Date"};
		String[] colArray = new String[]{"tracker_item_id", "summary", "priority", "submitted_by", "open_date", "close_date", "last_modified_date"};
		
		CmbContentProvider sortByProvider = new CmbContentProvider(colNames);
		CmbLabelProvider lblP = new CmbLabelProvider();
		AbstractListViewer sortByViewer = buildList("combo", this, "left", lblSortBy, sortByProvider, lblP);
		
		Combo cmbSortBy = (Combo)sortByViewer.getControl();
		cmbSortBy.addSelectionListener(new SortByListener(sortByViewer, colNames, colArray, artifactQueryFields));
		
		String currSortCol = artifactQueryFields.getSortcol();
		// A missing sort column defaults to the id column and is written into the fields so the
		// saved query carries it.
		if (currSortCol == null) {
			currSortCol = "tracker_item_id";
			artifactQueryFields.setSortcol("tracker_item_id");
		}
		// Example: stored "priority" matches index 2 and shows "Priority". The fallback is not a
		// display name, so an unknown stored column leaves the combo unselected.
		String cmbSortByString = "tracker_item_id";
		for (int j=0; j < colArray.length; j++) {
			if (currSortCol.equals(colArray[j])) {
				cmbSortByString = colNames[j];
			}
		}
		
		setCombo(cmbSortBy, sortByProvider, cmbSortByString);
		
		Label lblOrder = buildLabel("Order", "right", DateCloseField);
		
		String[] orderArray = new String[]{"Ascending", "Descending"};
		
		CmbContentProvider orderProvider = new CmbContentProvider(orderArray);
		CmbLabelProvider labProv = new CmbLabelProvider();
		AbstractListViewer orderViewer = buildList("combo", this, "right", lblOrder, orderProvider, labProv);
		Combo cmbSortOrder = (Combo)orderViewer.getControl();
		cmbSortOrder.addSelectionListener(new OrderListener(orderViewer, artifactQueryFields));
		
		String currOrder = artifactQueryFields.getSortord();
		// A missing order is stored as "ASC"; any value other than "DESC" shows "Ascending".
		if (currOrder == null) {
			currOrder = "";
			artifactQueryFields.setSortord("ASC");
		}
		if (currOrder.equals("DESC")) {
			setCombo(cmbSortOrder, orderProvider, "Descending");
		} else {
			setCombo(cmbSortOrder, orderProvider, "Ascending");
		}		
		
		
		// Lays out all the children created above.
		layout();
	}
	
	public void setArtifactType(ArtifactType type) {
		artifactType = type;
	}
	
	public void setConnection(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Replaces the entry for this field id, then rebuilds the query's whole extra-field array from
	 * the map in its iteration order.
	 */
	public void updateExtraFields(ArtifactQueryExtraField queryExtraField) {
		queryExtraFieldsMap.remove(new Integer(queryExtraField.getExtra_field_id()));
		queryExtraFieldsMap.put(new Integer(queryExtraField.getExtra_field_id()), queryExtraField);
		Iterator it = queryExtraFieldsMap.entrySet().iterator();
		
		ArtifactQueryExtraField[] extraFieldArray = 
			new ArtifactQueryExtraField[queryExtraFieldsMap.size()];
		int i =0;
		while (it.hasNext()) {
			Map.Entry dataPairs = (Map.Entry) it.next();
			extraFieldArray[i] = (ArtifactQueryExtraField)dataPairs.getValue();
			i++;
		}
		
		artifactQueryFields.setExtra_fields(extraFieldArray);
		query.setFields(artifactQueryFields);
	}

	
	/**
	 * Drops the entry for this id and rebuilds the array the same way; an unknown id leaves the
	 * map as it is but still rewrites the array.
	 */
	public void removeExtraField(int extra_field_id) {
		queryExtraFieldsMap.remove(new Integer(extra_field_id));
		Iterator it = queryExtraFieldsMap.entrySet().iterator();
		
		ArtifactQueryExtraField[] extraFieldArray = 
			new ArtifactQueryExtraField[queryExtraFieldsMap.size()];
		int i =0;
		while (it.hasNext()) {
			Map.Entry dataPairs = (Map.Entry) it.next();
			extraFieldArray[i] = (ArtifactQueryExtraField)dataPairs.getValue();
			i++;
		}
		
		artifactQueryFields.setExtra_fields(extraFieldArray);
		query.setFields(artifactQueryFields);
	}

}
