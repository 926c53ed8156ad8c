/*
 * Shows the dependencies of an artifact and lets the user replace them with a typed list of ids.
 * build lays out a two-column grid with a table of the current dependencies, a text field and hint
 * labels. The table's rows come from a DependenciesContentProvider, and double-clicks go to a
 * DependenciesDoubleClickListener that reads this composite's public fields. The text field writes
 * into the artifact's dependency array each time it loses focus, so the artifact is changed in
 * place.
 */
package org.ralromex.gui.tracker.views;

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

public class DependenciesComposite extends Composite {
	
	/**
	 * The artifact shown and edited here; the double-click listener compares its tracker id with
	 * that of the clicked dependency.
	 */
	public Artifact artifact;

	public TrackerViewer trackerViewer;

	public Connection conn;

	public DependenciesComposite(Composite parent, Artifact artifact,
			Connection conn, TrackerViewer trackerViewer) {
		super(parent, SWT.NONE);
		this.artifact = artifact;
		this.trackerViewer = trackerViewer;
		this.conn = conn;
		// build must run after the fields are set, because the listener created in
		// showDependencies copies artifact, conn and trackerViewer in its constructor.
		this.setLayout(new GridLayout());
		build();

	}	

	private void build() {
		Composite topComposite = new Composite(this, SWT.NONE);
		GridLayout topLayout = new GridLayout();
		topLayout.numColumns = 2;
		topLayout.makeColumnsEqualWidth = true;
		topLayout.horizontalSpacing = 10;
		topComposite.setLayout(topLayout);

		newFullLabel(topComposite, "Dependent On Other Items:", true);
		showDependencies(topComposite);
		
		newFullLabel(topComposite, "Dependent On: Comma-separated List of ID's:", true);
		showDependenciesBox(topComposite);
		
		newFullLabel(topComposite, "* Include the current dependencies you want to keep", true);

		layout();
	}

	/**
	 * The field starts empty, so whatever is typed replaces every existing dependency, as the hint
	 * label tells the user.
	 */
	private void showDependenciesBox(Composite parent) {
		final Text txtDependencies = newFullText(parent, "");
		txtDependencies.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent ev) {

			}

			// Parses the text as comma-separated ids. Entries are trimmed, and entries that are
			// not integers or not above zero are skipped. A LinkedHashMap drops repeats while
			// keeping first-seen order. Example: " 12, x, 7,12,-3" gives dependencies 12 and 7.
			public void focusLost(FocusEvent ev) {
				String[] ids = txtDependencies.getText().split(",");
				LinkedHashMap idsMap = new LinkedHashMap();
				for (int i=0;i<ids.length;i++) {
					try {
						Integer id = new Integer(ids[i].trim());
						if(id.intValue() > 0)
							idsMap.put(id, id);
					} catch (Exception ex) {
						continue;
					}
				}
				// Each kept id becomes an ArtifactDependency of type "FS". Empty or wholly invalid
				// text sets an empty array on the artifact.
				ArtifactDependency[] deps = new ArtifactDependency[idsMap.size()];
				Iterator it = idsMap.values().iterator();
				int i = 0;
				while (it.hasNext()) {
					Integer id = (Integer)it.next();
					deps[i] = new ArtifactDependency(id, "FS");
					i++;
				}
				artifact.setDependencies(deps);
			}
		});
	}

	private void showDependencies(Composite parent) {
		TableViewer viewer = new TableViewer(parent, SWT.V_SCROLL
				| SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL);
		Table table = viewer.getTable();
		
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		// Minimum sizes keep the table at least 350 by 70 pixels; its two columns below take 343
		// of those pixels.
		gridData.minimumHeight = 70;
		gridData.minimumWidth = 350;
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn idCol = new TableColumn(table, SWT.LEFT);
		idCol.setText("ID#");
		idCol.setWidth(38);
		TableColumn summCol = new TableColumn(table, SWT.LEFT);
		summCol.setText("Summary");
		summCol.setWidth(305);

		DependenciesContentProvider depContProv = new DependenciesContentProvider(
				this.conn, this.artifact);
		// buildList fills the rows and also the tracker and project-name maps that
		// DependenciesDoubleClickListener uses to build URLs.
		depContProv.buildList(this.artifact.getDependencies());

		// Redraw is suspended while the providers and input are set, so the rows are painted once.
		viewer.getTable().setRedraw(false);
		viewer.setContentProvider(depContProv);
		
		DependenciesLabelProvider depLblProv = new DependenciesLabelProvider();
		viewer.setLabelProvider(depLblProv);
		viewer.setInput(parent);
		viewer.getTable().setRedraw(true);
		
		// DependenciesDoubleClickListener reads trackersMap and projectsNamesMap in getProjectName, so
		// both are assigned here before the listener is registered. projectsMap is not set.
		DependenciesDoubleClickListener dcl = new DependenciesDoubleClickListener(this.getParent(), this);
		dcl.projectsNamesMap = depContProv.projectsNamesMap; 
		dcl.trackersMap = depContProv.trackersMap;
		viewer.addDoubleClickListener(dcl);
	}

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

	/**
	 * Each call creates its own 8-point Tahoma font. The dispose listener frees it together with
	 * the label, since an SWT Font holds an operating-system resource that is not released on its
	 * own.
	 */
	private Label newFullLabel(Composite parent, String text, boolean bold) {
		Label label = new Label(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		label.setText(text);
		// set bold or normal font
		Device dev = this.getDisplay();
		FontData fontData;
		if (bold)
			fontData = new FontData("Tahoma", 8, SWT.BOLD);
		else
			fontData = new FontData("Tahoma", 8, SWT.NORMAL);
		Font font = new Font(dev, fontData);
		label.setFont(font);
		label.addDisposeListener(e -> font.dispose());

		return label;
	}

}
