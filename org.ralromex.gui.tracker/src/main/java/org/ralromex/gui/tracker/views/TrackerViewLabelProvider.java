/*
 * Supplies the text and icon for each cell of a JFace table that lists tracker artifacts. The
 * constructor finds the artifact type's state field, builds an ordered map of its values and hands
 * both the field id and the map to the owning TrackerViewer. The viewer then calls getColumnImage
 * and getColumnText per row: column 0 carries only an icon, and columns 1 to 6 show id, summary,
 * assignees, priority, open date and close date. Icons live in a resource manager that dispose
 * releases.
 */
package org.ralromex.gui.tracker.views;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;
import org.ralromex.axis.ArtifactExtraField;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;
import org.ralromex.axis.ArtifactExtraFieldsData;
import org.ralromex.axis.ArtifactType;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.share.HTMLStringHandler;
import org.ralromex.gui.share.ReadProperties;
import org.ralromex.gui.tracker.TrackerPlugin;

public class TrackerViewLabelProvider implements ITableLabelProvider {

	/**
	 * Used to look up assignee names and to receive the state field id and state map.
	 */
	private TrackerViewer trackerViewer;
	private org.ralromex.gui.base.model.Connection conn;
	private ArtifactType artifactType;
	private int stateFieldNum;
	private ArtifactExtraFieldAvailableValue[] stateAefav;
	private int stateFieldId;
	private LinkedHashMap stateMap;
	/** Owns the row icons; they are disposed with this provider. */
	private LocalResourceManager images = new LocalResourceManager(JFaceResources.getResources());

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			return getImage(element);
		}
		return null;
	}

	public TrackerViewLabelProvider(TrackerViewer trackerViewer,
			ArtifactType artifactType) {
		this.trackerViewer = trackerViewer;
		this.artifactType = artifactType;
		ArtifactExtraField[] aef = this.artifactType.getExtra_fields();
		// the last extra field of type 7 is used as the state field
		stateFieldNum = -1;
		for (int a = 0; a < aef.length; a++) {
			if (aef[a].getField_type() == 7) {
				stateFieldNum = a;
			}
		}
		// With no field of type 7, stateMap stays null and the viewer's state fields are left
		// untouched.
		if (stateFieldNum != -1) {
			stateFieldId = aef[stateFieldNum].getExtra_field_id();
			trackerViewer.stateFieldId = stateFieldId;
			stateAefav = aef[stateFieldNum].getAvailable_values();
			// Keys are element ids as strings; insertion order puts the synthetic "Any" entry (id
			// 100) first, and an available value whose id is also 100 would replace it in that
			// first slot.
			stateMap = new LinkedHashMap();
			ArtifactExtraFieldAvailableValue anyVal = new ArtifactExtraFieldAvailableValue();
			anyVal.setElement_name("Any");
			anyVal.setStatus_id(100);
			anyVal.setElement_id(100);
			stateMap.put(String.valueOf(100), anyVal);
			for (int av = 0; av < stateAefav.length; av++) {
				stateMap.put(String.valueOf(stateAefav[av].getElement_id()),
						stateAefav[av]);
			}
			trackerViewer.stateMap = stateMap;
		}
	}

	/**
	 * Every row gets the same icon: the class name is looked up in icons.properties, resolved
	 * through the plugin, and created in the manager so dispose frees it.
	 */
	public Image getImage(Object obj) {
		// Uses the simple class name as the icon key, e.g. "class
		// org.ralromex...TrackerViewLabelProvider" gives "TrackerViewLabelProvider".
		String className = getClass().toString().substring(
				getClass().toString().lastIndexOf('.') + 1);
		ReadProperties rp = new ReadProperties(className, "icons.properties");
		ImageDescriptor i = TrackerPlugin.getImageDescriptor(rp.getProperty());
		return images.createImage(i);
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		Artifact ele = (Artifact) element;

		ArtifactExtraFieldsData[] efd = ele.getExtra_fields();
		if (efd != null) {
			for (int z = 0; z < efd.length; z++) {
				int feID = efd[z].getExtra_field_id();
				String feData = efd[z].getField_data();
			}
		}
		// Column 0 gets null text because it shows only the icon.
		if (columnIndex > 0) {
			switch (columnIndex) {
			case 1:
				return new Integer(ele.getArtifact_id()).toString();
			case 2:
				return HTMLStringHandler.decodeString(ele.getSummary());
			case 3:
				String username = "";
				String sep = "";
				ArtifactAssignee[] ass = ele.getAssignees();
				// The separator turns on from the second slot, so assignees 5 and 100 give "<name
				// of 5>, Nobody".
				for (int i = 0; i < ass.length; i++) {
					if (i > 0) {
						sep = ", ";
					}
					int user_id = ass[i] == null ? 0 : ass[i].getUser_id();
					// User id 100 is shown as "Nobody"; id 0 or an empty slot adds no name.
					if (user_id != 100 && user_id != 0) {
						username += sep
								+ trackerViewer.userContentProvider
										.forceGetUserName(user_id);
					} else if (user_id != 0) {
						username += sep + "Nobody";
					}
				}
				return username;

			case 4:
				// Index matches the priority value, so 1 is "High" and 5 is "Very Low"; values
				// below 1 show "Not set".
				String[] prioNames = { "Not set", "High", "Medium High",
						"Medium", "Low", "Very Low" };
				int prioVal = ele.getPriority();
				if (prioVal < 1) {
					prioVal = 0;
				}
				return prioNames[prioVal];

			case 5:

				// Dates are seconds since the epoch, multiplied to milliseconds and formatted in
				// the default time zone.
				Date openDate = new Date(ele.getOpen_date() * 1000L);
				SimpleDateFormat openDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd", Locale.US);
				return openDateFormat.format(openDate);
			case 6:
				// An unset close date, or one that formats as 1970-01-01, is shown blank.
				String strCloseDate = "";
				if (ele.getClose_date() * 1000 == 0) {
					strCloseDate = "";
				} else {
					Date closeDate = new Date(ele.getClose_date() * 1000L);
					SimpleDateFormat closeDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd", Locale.US);
					strCloseDate = closeDateFormat.format(closeDate);
					if (strCloseDate.equals("1970-01-01")) {
						strCloseDate = "";
					}
				}
				return strCloseDate;
			default:
				return "";
			}
		}
		return null;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {
		images.dispose();
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means property updates never force a label refresh.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	public void setConnection(org.ralromex.gui.base.model.Connection conn) {
		this.conn = conn;
	}

}
