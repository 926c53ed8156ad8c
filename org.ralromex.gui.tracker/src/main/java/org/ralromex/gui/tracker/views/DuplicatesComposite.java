/*
 * Builds a panel for one artifact's duplicates: a table with ID# and Summary columns, plus a text
 * field holding the duplicate ids as a comma-separated list. reload fills the table through a
 * fresh DuplicatesContentProvider, stores the loaded duplicates array, and hands that provider's
 * tracker and project-name maps to the double-click listener. The text field is prefilled from
 * that array. saveDuplicates compares the field's ids against the same array and sends one add or
 * delete call per difference over the soap5 connection. It then reloads, so the table and the
 * array match the server again.
 */
package org.ralromex.gui.tracker.views;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactDependency;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.soap5.TrackerItemDuplicate;

/**
 * Composite for Artifact Duplicates
 * 
 * @see Connection
 * @see TrackerViewer
 *
 */
public class DuplicatesComposite extends Composite {

	/**
	 * Artifact
	 */
	public Artifact artifact;
	/**
	 * TrackerViewer
	 */
	public TrackerViewer trackerViewer;
	/**
	 * Connection
	 */
	public Connection conn;
	private Text txtDuplicates;
	/**
	 * Duplicates as last loaded by reload; the prefill, hasDuplicate and saveDuplicates all read
	 * this array as the current server state.
	 */
	private TrackerItemDuplicate[] duplicates;
	private TableViewer viewer;
	/**
	 * Created in showDuplicates before reload runs, because reload writes the provider's maps into
	 * this listener.
	 */
	private DuplicatesDoubleClickListener dcl;
	
	/**
	 * Constructor
	 * @param parent Composite
	 * @param artifact Artifact
	 * @param conn Connection
	 * @param trackerViewer TrackerViewer
	 */
	public DuplicatesComposite(Composite parent, Artifact artifact, Connection conn, TrackerViewer trackerViewer) {
		super(parent, SWT.NONE);
		this.artifact = artifact;
		this.trackerViewer = trackerViewer;
		this.conn = conn;
		setLayout(new GridLayout());
		build();
	}
	
	private void build(){
		Composite topComposite = new Composite(this, SWT.NONE);
		GridLayout topLayout = new GridLayout(); 
		topLayout.numColumns = 2; 
		topLayout.makeColumnsEqualWidth = true;
		topLayout.horizontalSpacing = 10;
		topComposite.setLayout(topLayout);
		newFullLabel(topComposite, "Duplicate of Items:",true);
		// Must run before showDuplicatesBox. It calls reload, which fills duplicates, and the
		// box reads that array to prefill its text.
		showDuplicates(topComposite);
		newFullLabel(topComposite, "Duplicates: Comma-separated List of ID's:",true);
		showDuplicatesBox(topComposite);
		newFullLabel(topComposite, "* Include the duplicates you want to keep",true);
		layout();
	}
	
	private void showDuplicatesBox(Composite parent){
		txtDuplicates  = newFullText(parent, "");
		StringBuffer duplicatesStr = new StringBuffer("");
		// Joins the loaded ids with commas and skips the separator after the last one, so
		// duplicates of 12 and 40 give "12,40".
		for(int i=0; i<duplicates.length; i++){
			duplicatesStr.append(duplicates[i].getDuplicate_of_tracker_item_id());
			if(i!=(duplicates.length-1))
				duplicatesStr.append(",");
		}
		txtDuplicates.setText(duplicatesStr.toString());
		// Focus listener
		txtDuplicates.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent ev) {
			}

			public void focusLost(FocusEvent ev) {
				String[] ids = txtDuplicates.getText().split(",");
				LinkedHashMap idsMap = new LinkedHashMap();
				Integer id;
				for(int i=0; i<ids.length; i++){
					try{
						id = new Integer(ids[i].trim());
						// Only positive ids are kept
						if(id.intValue()>0)
							idsMap.put(id,id);
					} catch(Exception ex){
					}
				}
				ArtifactDependency[] deps = new ArtifactDependency[idsMap.size()];
				Iterator it = idsMap.values().iterator();
				int i = 0;
				while(it.hasNext()){
					id = (Integer)it.next();
					deps[i] = new ArtifactDependency(id,"FS");
					i++;
				}
				
			} // focusLost
			
		});
	}
	
	private void showDuplicates(Composite parent){
		viewer = new TableViewer(parent,SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.minimumHeight = 70;
		gridData.minimumWidth = 350;
		table.setLayoutData(gridData);
		
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		TableColumn idCol = new TableColumn(table,SWT.LEFT);
		idCol.setText("ID#");
		idCol.setWidth(38);
		
		TableColumn summCol = new TableColumn(table,SWT.LEFT);
		summCol.setText("Summary");
		summCol.setWidth(305);
		
		// Must exist before the reload call below, since reload assigns fields on it.
		dcl = new DuplicatesDoubleClickListener(getParent(),this);
		viewer.addDoubleClickListener(dcl);
		
		reload();
	}
	
	/**
	 * Makes a new provider on every call, so its tracker, project and name maps start empty and
	 * hold only what this load fetched.
	 */
	private void reload(){
		DuplicatesContentProvider duplicatesContProv = new DuplicatesContentProvider(conn, artifact);
		duplicatesContProv.buildList();
		// Drawing is suspended while the content and label providers are swapped and the input
		// set, then resumed.
		viewer.getTable().setRedraw(false);
		viewer.setContentProvider(duplicatesContProv);
		viewer.setLabelProvider(new DuplicatesLabelProvider());
		viewer.setInput(this);
		viewer.getTable().setRedraw(true);
		// These are the provider's own map objects, shared with the listener rather than copied
		// into it.
		dcl.projectsNamesMap = duplicatesContProv.projectsNamesMap;
		dcl.trackersMap = duplicatesContProv.trackersMap;
		duplicates = duplicatesContProv.getDuplicates();		
	}

	// Creates a full text row (editable)
	private Text newFullText(Composite parent, String text) {
		Text txt = new Text(parent, SWT.SINGLE | SWT.BORDER);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.widthHint = 200;
		txt.setLayoutData(gridData);
		txt.setText(text);
		return txt;
	}
	
	// Creates a give label text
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
		}
		else {
			fontData = new FontData("Tahoma", 8, SWT.NORMAL);
		}
		// Each label gets its own Font, which is an SWT resource; the dispose listener frees it
		// when the label goes away.
		Font font = new Font(dev,fontData);
		label.setFont(font);
		label.addDisposeListener(e -> font.dispose());
		return label;
	}
	
	/**
	 * Has duplicate
	 * @param duplicateOfTrackerItemId int
	 * @return boolean
	 */
	private boolean hasDuplicate(int duplicateOfTrackerItemId){
		// Linear scan of the loaded duplicates for a matching id.
		for(int i=0; i<duplicates.length; i++){
			if(duplicates[i].getDuplicate_of_tracker_item_id() == duplicateOfTrackerItemId)
				return true;
		}
		return false;
	}

	/**
	 * Save duplicates
	 *
	 */
	public void saveDuplicates() {
		boolean hasUpdated = false;
		ArrayList newValues = new ArrayList();
		ArrayList itemsToAdd = new ArrayList();
		ArrayList itemsToDelete = new ArrayList();
		boolean found;
		// Entries that do not parse as integers, such as blanks or letters, are dropped without
		// notice, so " 12, x,40 " yields [12, 40].
		String[] newValuesStr = txtDuplicates.getText().trim().split(",");
		int i,j;
		for(i=0; i<newValuesStr.length; i++){
			try{
				// First, remove all the white spaces and then make a Integer
				Integer id = new Integer(newValuesStr[i].trim());
				newValues.add(id);
			} catch(Exception ex){
			}
		}
		// Search for new items
		for(i=0; i<newValues.size(); i++){
			// Keeps ids that are not loaded duplicates, each only once; with loaded {12, 30} and
			// text "12,40,40", itemsToAdd becomes [40].
			if(!hasDuplicate(((Integer)newValues.get(i)).intValue()) && !itemsToAdd.contains(newValues.get(i)))
				itemsToAdd.add(newValues.get(i));
		}
		
		// Delete old items
		for(j=0; j<duplicates.length; j++){
			found = false;
			for(i=0; i<newValues.size(); i++){
				if(duplicates[j].getDuplicate_of_tracker_item_id() == ((Integer)newValues.get(i)).intValue()){
					found = true;
					break;
				}
			}
			if(!found){
				itemsToDelete.add(new Integer(duplicates[j].getDuplicate_of_tracker_item_id()));
			}
		}
		
		// Add new duplicates
		try{
			for(i=0; i<itemsToAdd.size(); i++){
				hasUpdated = true;
				int duplicateOfTrackerItemId = ((Integer)itemsToAdd.get(i)).intValue();
				conn.getSoap5Connection().addTrackerItemDuplicate(conn.getSession(), artifact.getArtifact_id(), duplicateOfTrackerItemId);
			}
		
			// Delete removed duplicates
			for(i=0; i<itemsToDelete.size(); i++){
				hasUpdated = true;
				int duplicateOfTrackerItemId = ((Integer)itemsToDelete.get(i)).intValue();
				conn.getSoap5Connection().deleteTrackerItemDuplicate(conn.getSession(), artifact.getArtifact_id(), duplicateOfTrackerItemId);
			}
		
			// Reload
			if(hasUpdated){
				reload();
			}
		} catch(RemoteException ex){
			ex.printStackTrace();
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
