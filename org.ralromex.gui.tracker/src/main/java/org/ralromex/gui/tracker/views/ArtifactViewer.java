/*
 * Shows one tracker artifact in an Eclipse view: a row of save, delete and monitor buttons, a bold
 * title row, and a tab folder holding the editor and, for stored artifacts, messages, files,
 * changes and further tabs picked by API version and tracker settings. The view must be set up in
 * a fixed order: createPartControl builds the widgets, setParent takes providers, connection and a
 * new ArtifactViewerController from the TrackerViewer, and setReference loads the artifact, its
 * monitoring state, the providers and the tabs. Server work goes through the controller, and each
 * successful save or delete reloads the TrackerViewer table. newArtifact, set by toggleAdd and
 * toggleUpdate, decides whether Save adds or updates.
 */
package org.ralromex.gui.tracker.views;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactMessage;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.Group;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.base.model.UserContentProvider;
import org.ralromex.gui.base.views.AssociationComposite;
import org.ralromex.gui.base.views.TagEntryComposite;
import org.ralromex.gui.share.HTMLStringHandler;
import org.ralromex.gui.tracker.TrackerPlugin;
import org.ralromex.gui.tracker.model.TaskObj;
import org.ralromex.gui.tracker.model.TrackerNavItem;
import org.ralromex.gui.tracker.model.TrackerObj;
import org.ralromex.soap5.Tracker;

/** <h3>Artifact Viewer</h3>
 * This displays the details of an artifact.  This class is controlled
 * by the {@link ArtifactViewerController}.
 */
public class ArtifactViewer extends ViewPart {
	/**
	 * Counts calls to setReference; only the call that raises it to 1 loads the artifact and
	 * builds the tabs, so later calls cannot add a second set of tabs.
	 */
	int referenceCount = 0;
	
	/**
	 * Whether the user monitors this view's artifact; setReference sets it from the server.
	 */
	boolean monitoring = false;
	
	/** The current artifact.  Supports reading a new artifact, editing the current artifact or adding a new artifact */
	Artifact artifact;
	/**  The type (tracker) of the artifact 
	 * @link ArtifactType */
	ArtifactType artifactType;

	
	/** The ID of the ArtifactViewer */
	public static final String ID = "org.ralromex.gui.tracker.views.ArtifactViewer";

	/** The TrackerViewer this view was opened from */
	private Object parent;
	/**
	 * Created in setParent, so every button handler and setReference need setParent to have run
	 * first.
	 */
	ArtifactViewerController controller;
	/** Used to denote if the current artifact is a new one */
	protected boolean newArtifact;
	private TrackerViewer trackerViewer;
	private Label titleLabel;
	private ChangeLogComposite logComposite;
	private CommitsComposite commitsComposite;
	private ScrolledComposite editorSC;
	private FileComposite fileComposite;
	/* connection to the Web Services API */
	public Connection conn;
	public int group_id;
	TabFolder tabFolder;

	public Button monitorButton;
	public Button deleteButton;
	public UserContentProvider userContentProvider;
	public TrackerViewContentProvider contentProvider;
	public TrackerViewContentProvider fullContentProvider;
	public ChangeLogContentProvider changeLogProvider;
	public CommitsContentProvider commitsProvider;
	public FileContentProvider filesProvider;
	/**
	 * Filled by getMessages, which sets it to an empty array before each fetch, so it is empty for
	 * new artifacts or after a failed call.
	 */
	public ArtifactMessage[] messages;
	/**
	 * Holds one Integer user id per message, in message order, so an id repeats when a user wrote
	 * several messages.
	 */
	public ArrayList msgUsers = new ArrayList();
	private ImageDescriptor startMonitorImage;
	private ImageDescriptor stopMonitorImage;
	/**
	 * Set only when buildTabs runs for a stored artifact (id above 0); refreshMessages swaps this
	 * tab's control and needs it set.
	 */
	private TabItem messagesTab = null;
	/**
	 * Stays null unless the Dependencies tab was built; refreshDeps checks this before replacing
	 * the tab's control.
	 */
	private TabItem depsTab = null;
	private TabItem trackerTimeTab = null;
	private TrackerTimeComposite trackerTimeComposite;
	private TagEntryComposite tagComposite;
	private int currentUserId;
	private DuplicatesComposite duplicatesComposite;
	private AssociationComposite associationsComposite;

	public Group group;
	/**
	 * These five flags start true and are reset to true in buildTabs, then read from the tracker's
	 * settings; if that fetch fails they all stay true.
	 */
	public boolean showTagEntriesTab = true;
	public boolean showDependenciesTab = true;
	public boolean showAssociationsTab = true;
	public boolean showDuplicatesTab = true;
	public boolean showTimeTrackingTab = true;


	public ArtifactViewer() {
		super();
	}
	
	/**
	 * Creates the button row, the title row and the (still empty) tab folder of the view.
	 * The tabs are filled in by {@link #buildTabs()}.
	 * 
	 * @param parent The parent widget.
	 */
	public void createPartControl(Composite parent) {
		// FormLayout stacks the parts: button row at the top, title row below it, and the tab
		// folder filling the rest.
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new FormLayout());

		//MAKE button row
		Composite buttonRow = createButtons(top);

		//MAKE title row

		Composite titleRow = createTitle(top, buttonRow);

		// Kept in the field because buildTabs, refreshDeps and refreshMessages add controls to
		// this folder later.
		TabFolder tabFolder = new TabFolder(top, SWT.V_SCROLL);
		this.tabFolder = tabFolder;
		FormData fd = new FormData();
		fd.left = new FormAttachment(0, 2);
		fd.right = new FormAttachment(100, -2);
		fd.top = new FormAttachment(titleRow, 2);
		fd.bottom = new FormAttachment(100, -2);
		tabFolder.setLayoutData(fd);

	}

	public Composite createTitle(Composite top, Composite buttonRow) {
		Composite titleRow = new Composite(top, SWT.NONE);
		FormLayout titleLayout = new FormLayout();
		titleRow.setLayout(titleLayout);
		FormData titleRowData = new FormData();
		titleRowData.left  = new FormAttachment(0, 10);
		titleRowData.top = new FormAttachment(buttonRow, 10);
		titleRowData.height = 20;
		titleRowData.right = new FormAttachment(100, -15);
		titleRow.setLayoutData(titleRowData);

		// The font is made per view and freed by the label's dispose listener, since an SWT Font
		// holds a system resource until disposed.
		FontData fontData = new FontData("Tahoma", 11, SWT.BOLD);
		Label titleLabel = new Label(titleRow, SWT.NONE);
		titleRowData = new FormData();
		titleRowData.left  = new FormAttachment(0, 10);
		titleRowData.top = new FormAttachment(titleRow, 0);
		titleRowData.height = 20;
		titleRowData.right = new FormAttachment(100, -100);
		titleLabel.setLayoutData(titleRowData);
		Device d = top.getDisplay();
		Font font = new Font(d, fontData);
		titleLabel.setFont(font);
		titleLabel.addDisposeListener(e -> font.dispose());
		this.titleLabel = titleLabel;
		// getTitle returns the part's current title here; setReference later replaces the text
		// with the artifact summary.
		this.titleLabel.setText(getTitle());

		return titleRow;
	}

	public Composite  createButtons(Composite top) {
		Composite buttonRow = new Composite(top, SWT.NONE);
		FormLayout buttonLayout = new FormLayout();
		buttonRow.setLayout(buttonLayout);
		FormData buttonRowData = new FormData();
		buttonRowData.left  = new FormAttachment(0, 2);
		buttonRowData.right  = new FormAttachment(100, -2);
		buttonRowData.top = new FormAttachment(0, 2);
		buttonRow.setLayoutData(buttonRowData);

		// Save button
		FormData fData = new FormData();
		fData.left = new FormAttachment(0, 15);
		fData.top = new FormAttachment(0, 5);
		final Button saveButton = new Button(buttonRow, SWT.FLAT);
		ImageDescriptor saveImage =
			TrackerPlugin.getImageDescriptor("/icons/Save.png");
		saveButton.setImage(saveImage.createImage());
		// The listener reads getImage when the button is disposed, so whatever image is set at
		// that moment is the one freed.
		saveButton.addDisposeListener(e -> saveButton.getImage().dispose());
		saveButton.setLayoutData(fData);
		saveButton.addMouseListener(new MouseListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDoubleClick(MouseEvent e) {

			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDown(MouseEvent e) {
				// Disabled while saving so a second press cannot start another add or update;
				// enabled again when the call returns, unless an add has replaced this view.
				saveButton.setEnabled(false);
				// newArtifact comes from toggleAdd or toggleUpdate; duplicates are saved only on a
				// successful update, not after an add.
				if (newArtifact) {
					addArtifact();
				} else if (updateArtifact()) {
					// save the duplicates (only present when the tab is shown)
					if (conn.getAPIVersion() > 540 && duplicatesComposite != null)
						duplicatesComposite.saveDuplicates();
					MessageDialog.openInformation(
							trackerViewer.getSite().getShell(),
							"RalroMex",
					"Tracker Item sucessfully updated.");
				}
				if (!saveButton.isDisposed())
					saveButton.setEnabled(true);
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseUp(MouseEvent e) {

			}

		});

		// DELETE button
		fData = new FormData();
		fData.left = new FormAttachment(saveButton, 15);
		fData.top = new FormAttachment(0, 5);
		deleteButton = new Button(buttonRow, SWT.FLAT);
		ImageDescriptor delImage =
			TrackerPlugin.getImageDescriptor("/icons/Delete.png");

		deleteButton.setImage(delImage.createImage());
		deleteButton.addDisposeListener(e -> deleteButton.getImage().dispose());
		deleteButton.setLayoutData(fData);
		deleteButton.addMouseListener(new MouseListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDoubleClick(MouseEvent e) {

			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDown(MouseEvent e) {

			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseUp(MouseEvent e) {
				// Runs on mouse up; deleteArtifact may hide this view, which disposes the button,
				// hence the dispose check that follows.
				deleteButton.setEnabled(false);
				deleteArtifact();
				// still here after Cancel or a failed delete
				if (!deleteButton.isDisposed())
					deleteButton.setEnabled(true);
			}

		});

		// MONITOR button
		fData = new FormData();
		fData.left = new FormAttachment(deleteButton, 15);
		fData.top = new FormAttachment(0, 5);
		monitorButton = new Button(buttonRow, SWT.FLAT);
		startMonitorImage =
			TrackerPlugin.getImageDescriptor("/icons/StartMonitor.png");
		stopMonitorImage =
			TrackerPlugin.getImageDescriptor("/icons/StopMonitor.png");

		monitorButton.setImage(startMonitorImage.createImage());
		// Because the dispose listener frees the current image, the monitor image swaps in
		// artifactToggleMonitoring and setReference must free the old image themselves.
		monitorButton.addDisposeListener(e -> monitorButton.getImage().dispose());
		monitorButton.setLayoutData(fData);
		monitorButton.addMouseListener(new MouseListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDoubleClick(MouseEvent e) {

			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDown(MouseEvent e) {

			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseUp(MouseEvent e) {

				artifactToggleMonitoring();

			}

		});
		return buttonRow;
	}

	/**
	 * Switches monitoring of the current artifact on or off and updates the button image.
	 */
	private void artifactToggleMonitoring() {
		// The flag and image change before the server call, and the controller's result is not
		// checked here.
		monitoring = !monitoring;

		// The old image is freed before a new one is set; the dispose listener would only free the
		// last image set.
		monitorButton.getImage().dispose();
		if (monitoring) {
			monitorButton.setImage(stopMonitorImage.createImage());
		} else {
			monitorButton.setImage(startMonitorImage.createImage());
		}
		controller.toggleMonitoring(artifact, artifactType);
	}


	void addArtifact() {
		// The controller returns the stored artifact, or null when the add fails; on null nothing
		// below runs and the field itself is left null.
		artifact = controller.addArtifact(artifact,artifactType);
		if (artifact != null) {
			// Builds the part name as "[#id] summary", e.g. id 17 with summary "Crash" gives
			// "[#17] Crash".
			this.setViewTitle("[#" + artifact.getArtifact_id() + "] "
					+ HTMLStringHandler.decodeString(artifact.getSummary()));
			// The parent table is reloaded from its start so the new row appears.
			trackerViewer.loadTable(0);
			titleLabel.setText(HTMLStringHandler.decodeString(artifact.getSummary()));
			MessageDialog.openInformation(
					trackerViewer.getSite().getShell(),
					"RalroMex",
			"Tracker Item sucessfully added.");
			// Hands the saved artifact back to the TrackerViewer together with this view, after
			// the success message has been closed.
			trackerViewer.reloadItem(artifact, this);

		}
	}
	
	/**
	 * Update the current artifact in the database
	 *
	 * @return true if the server took the update
	 */
	protected boolean updateArtifact() {
		// On success the part name, table and title label are refreshed, and the Dependencies tab
		// is rebuilt so it reflects the saved data.
		if (controller.updateArtifact(artifact,artifactType)) {
			this.setViewTitle("[#" + artifact.getArtifact_id() + "] "
					+ HTMLStringHandler.decodeString(artifact.getSummary()));
			trackerViewer.loadTable(0);
			titleLabel.setText(HTMLStringHandler.decodeString(artifact.getSummary()));
			refreshDeps();
			return true;
		}
		return false;
	}

	private void deleteArtifact() {
				// Nothing happens if the user cancels the confirmation or the controller reports
				// failure; the view then stays open.
				if (MessageDialog.openConfirm(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Are You Sure?", "Are You Sure?")) {
					if (controller.deleteArtifact(artifact,artifactType)) {
						trackerViewer.loadTable(0);
						MessageDialog.openInformation(
								trackerViewer.getSite().getShell(),
								"RalroMex",
						"Tracker Item sucessfully deleted.");
						IWorkbenchPage[] wbp= PlatformUI.getWorkbench().
						getActiveWorkbenchWindow().
						getPages();
						// Hides this view on the first page of the active window once the server
						// delete has succeeded.
						wbp[0].hideView(this);
					}
				}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
	}

	public void toggleAdd() {
		// Makes the Save button call addArtifact instead of updateArtifact.
		newArtifact = true;

	}
	public void toggleUpdate() {
		newArtifact = false;
	}


	/**
	 * Sets the parent of the object. This must be a <code>TrackerViewer</code>
	 * object.  This also sets the 
	 * <ul>
	 * <li>content providers</li>
	 * <li>artifact type</li>
	 * <li>group, current user and connection</li>
	 * <li>controller</li>
	 * </ul>
	 * @param parent <code>TrackerViewer</code> object
	 * 
	 */
	public void setParent(Object parent) {
		// Decides below whether the TrackerViewer's parent is cast as a TaskObj; a
		// ClassCastException follows if parent is not a TrackerViewer.
		boolean isRalroMex5 = RalroMexAPIWrapper.getAPIVersion() > 450;
		TrackerObj to;

		this.userContentProvider = ((TrackerViewer) parent).userContentProvider; 
		this.contentProvider = ((TrackerViewer) parent).tvProvider;
		this.fullContentProvider = ((TrackerViewer) parent).fullTvProvider;
		this.parent = parent;
		TrackerViewer tv = (TrackerViewer) parent;
		trackerViewer = tv;

		artifactType = ((TrackerViewer) parent).tvProvider.artifactType;

		if (artifactType.getDatatype() == TrackerObj.DATATYPE_TASK && isRalroMex5) {
			to = (TaskObj) tv.getParent();
		}
		else 
			to = (TrackerObj) tv.getParent();
		
		// Walks up the model tree, TrackerNavItem to ProjectObj to ServerObj, to reach the group,
		// the logged-in user and the connection.
		TrackerNavItem tni = (TrackerNavItem) to.getParent(); 
		ProjectObj po = (ProjectObj) tni.getParent();
		group = po.group;
		ServerObj so = ((ServerObj)(po.getParent()));
		this.currentUserId = so.getUser().getUser_id();
		this.conn = (Connection)so.getConnection();
		// The controller is bound to this group, tracker and connection, and calls back into this
		// view.
		controller = new ArtifactViewerController(group.getGroup_id(), artifactType.getGroup_artifact_id(), conn, this);
	}

	public Object getParent() {
		return parent;
	}

	/**
	 * @param text the tab label
	 * @param control the control shown in the tab
	 * @param tabFolder the folder the tab is added to
	 * @return the new tab item
	 */
	public TabItem buildTabItem(String text, Composite control,TabFolder tabFolder) {
		// The tab is appended at the end, so the order of buildTabItem calls fixes the tab order.
		TabItem tabItem = new TabItem (tabFolder, SWT.NONE);
		tabItem.setText (text);
		tabItem.setControl(control);

		return tabItem;
	}

	public void buildTabs() {

		editorSC = new ScrolledComposite(tabFolder, 
				SWT.V_SCROLL | SWT.BORDER);

		// An artifact without extra fields is fetched again from the server; if that fails the
		// exception is printed and the artifact read so far is used.
		if (artifact.getExtra_fields() == null) {
			try {
				// reload the full artifact by its ID
				RalroMexAPIWrapper instance = conn.getConnection();
				int artifact_id = - artifact.getArtifact_id();
				org.ralromex.axis.Artifact[] artifacts = instance.getArtifacts(conn.getSession(), 0, 0, 0, 0, 0, artifact_id);
				// Takes the first returned artifact; an empty result throws, is caught below, and
				// keeps the old artifact.
				artifact = artifacts[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		EditorComposite editorComposite = new EditorComposite(editorSC, conn, artifact, artifactType, this);

		editorSC.setContent(editorComposite);
		// The content gets its preferred size so the ScrolledComposite has a size to scroll over.
		editorComposite.setSize(editorComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		DependenciesComposite depsComposite = null;
		ScrolledComposite messageSC = null;
		fileComposite = null;
		logComposite = null;
		commitsComposite = null;
		// A new artifact (id 0 or below) gets only this editor tab, labelled "New"; a stored one
		// gets "Edit" plus the tabs below.
		String editTabName = "New";

		if (artifact.getArtifact_id() > 0) {
			editTabName = "Edit";
			messageSC = new ScrolledComposite(tabFolder, 
					SWT.V_SCROLL | SWT.BORDER);

			MessageComposite messageComposite = new MessageComposite(messageSC, conn, artifact, artifactType, this);
			messageComposite.showAddBox();
			messageComposite.listMessages();

			messageSC.setContent(messageComposite);
			messageComposite.setSize(messageComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			fileComposite = new FileComposite(tabFolder, this);
			logComposite = new ChangeLogComposite(tabFolder, this);
			// Commits and dependencies need an API version above 450; the composites are built
			// here and added as tabs further down.
			if(RalroMexAPIWrapper.getAPIVersion() > 450) {
				commitsComposite = new CommitsComposite(tabFolder, this);
				depsComposite = new DependenciesComposite(tabFolder, artifact, conn, trackerViewer);
			}
		}

		buildTabItem(editTabName, editorSC, tabFolder);

		if (artifact.getArtifact_id() > 0) {
			messagesTab = buildTabItem("Messages", messageSC, tabFolder);
			buildTabItem("Files", fileComposite, tabFolder);
			buildTabItem("Changes", logComposite, tabFolder);

			showTagEntriesTab = true;
			showDependenciesTab = true;
			showAssociationsTab = true;
			showDuplicatesTab = true;
			showTimeTrackingTab = true;
			try
			{
				// Reads the per-tracker switches that decide which optional tabs appear.
				int group_artifact_id = trackerViewer.group_artifact_id;
				Tracker tracker = conn.getSoap5Connection().getTracker(conn.getSession(), group_artifact_id);
				
				showTagEntriesTab = tracker.isShow_tags_tab();
				showDependenciesTab = tracker.isShow_dependencies_tab();
				showAssociationsTab = tracker.isShow_associations_tab();
				showDuplicatesTab = tracker.isShow_duplicates_tab();
				showTimeTrackingTab = tracker.isShow_time_tracking_tab();
			}
			catch (Exception ex) { }
			
			if(RalroMexAPIWrapper.getAPIVersion() > 450) {
				buildTabItem("Commits", commitsComposite, tabFolder);
				if (showDependenciesTab)
					depsTab = buildTabItem("Dependencies", depsComposite, tabFolder);
			}
			
			// Duplicates, associations, time tracking and tags need a connection API version above
			// 540, each also gated by its tracker flag.
			if (conn.getAPIVersion() > 540)
			{
				// check if the tab is visible after configuration
				if (showDuplicatesTab)
				{
					duplicatesComposite = new DuplicatesComposite(tabFolder, artifact, conn, trackerViewer);
					buildTabItem("Duplicates", duplicatesComposite, tabFolder);
				}
				
				// check if the tab is visible after configuration
				if (showAssociationsTab)
				{
					associationsComposite = new AssociationComposite(tabFolder, SWT.NONE, false);
					buildTabItem("Associations", associationsComposite, tabFolder);
					// The associations are loaded after the tab exists.
					associationsComposite.loadAssociations(conn,"","trackeritem",artifact.getArtifact_id());
				}
				// check if the tab is visible after configuration
				if (showTimeTrackingTab)
				{
					trackerTimeComposite = new TrackerTimeComposite(tabFolder, SWT.NONE);
					buildTabItem("Time tracking", trackerTimeComposite, tabFolder);
				}
				
				// check if the tab is visible after configuration
				if (showTagEntriesTab)
				{
					tagComposite = new TagEntryComposite(tabFolder, SWT.NONE);
					tagComposite.loadTags(conn, "trackeritem", artifact.getArtifact_id());
					// add tab to tabfolder
					buildTabItem("Tags", tagComposite, tabFolder);
				}
				
				
				// Loads time entries only under the same two conditions that created
				// trackerTimeComposite, so it is never used while null.
				refreshTrackerTimeList();
			}
		}
	}

	public void refreshDeps() {
		// Builds a new composite from the current artifact and sets it as the tab's control, so
		// changes from the last save show.
		if (showDependenciesTab && depsTab != null)
		{
			DependenciesComposite depsComposite = new DependenciesComposite(tabFolder, artifact, conn, trackerViewer);
			depsTab.setControl(depsComposite);
		}
	}
	
	public void refreshMessages()
	{
		// Fetches messages again, then builds a fresh scrolled message list and puts it in the
		// Messages tab; this needs messagesTab, which exists only for stored artifacts.
		getMessages();
		ScrolledComposite sc2 = new ScrolledComposite(tabFolder, 
				SWT.V_SCROLL | SWT.BORDER);

		MessageComposite messageComposite = new MessageComposite(sc2, conn, artifact, artifactType, this);
		messageComposite.showAddBox();
		messageComposite.listMessages();
		sc2.setContent(messageComposite);
		messageComposite.setSize(messageComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		messagesTab.setControl(sc2);
		
	}
	/**
	 * Sets the artifact shown by this view and builds its tabs. Only the first call
	 * has an effect; later calls are ignored.
	 *
	 * @param arti the artifact to show.
	 */
	public void setReference(Artifact arti) {

		referenceCount++;
		// Needs createPartControl and setParent to have run, since it uses titleLabel,
		// monitorButton and controller.
		if (referenceCount == 1) {
			artifact = arti;
			titleLabel.setText(HTMLStringHandler.decodeString(artifact.getSummary()));
			monitorButton.getImage().dispose();
			// The server's monitoring state sets both the flag and the image, so the first toggle
			// switches from the real state.
			if (controller.checkMonitoring(artifact,artifactType)) {
				monitoring = true;
				monitorButton.setImage(stopMonitorImage.createImage());
			} else {
				monitoring = false;
				monitorButton.setImage(startMonitorImage.createImage());
			}
			if (artifact.getArtifact_id() > 0) {
				// The providers must exist before makeNonTechList, which reads users from the
				// commits and files providers.
				buildProviders();
				makeNonTechList();
			} else {
				// A new artifact cannot be monitored or deleted yet, so both buttons stay
				// disabled.
				monitorButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}
			buildTabs();
		}
	}



	public void refreshFiles() {
		// Replaces the files provider with a new one built from the current connection and this
		// view.
		filesProvider = new FileContentProvider(conn, this );
	}

	private void buildProviders() {
		changeLogProvider = new ChangeLogContentProvider(conn, artifact, artifactType);
		// Same version check as in makeNonTechList, which reads commitsProvider only when this
		// branch ran.
		if(RalroMexAPIWrapper.getAPIVersion() > 450)
			commitsProvider = new CommitsContentProvider(conn, this);
		filesProvider = new FileContentProvider(conn, this );
		getMessages();		

	}

	private void refreshTrackerTimeList() {
		// check if the tab is visible after configuration
		if (conn.getAPIVersion() > 540 && showTimeTrackingTab)
			trackerTimeComposite.loadTrackerItemTime(conn, artifact.getArtifact_id(), this.currentUserId);
	}
	
	private void getMessages() {
		// Both results are reset before the fetch so that a failure or a new artifact leaves
		// empty, consistent data.
		conn.openConnection();
		messages = new ArtifactMessage[0];
		msgUsers = new ArrayList();
		try {
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			if (artifact.getArtifact_id() > 0)
				messages = instance.getArtifactMessages(sess, artifactType.getGroup_id(), artifactType.getGroup_artifact_id(), artifact.getArtifact_id());

			for (int i = 0; i < messages.length; i++) {
				// One entry per message; the ids are unboxed again by getMessageUsers.
				msgUsers.add(new Integer(messages[i].getUser_id()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private int[] getMessageUsers() {
		// Copies msgUsers into an int array in list order; an empty list gives an empty array.
		int[] ids = new int[msgUsers.size()];
		Iterator it = msgUsers.iterator();
		int i = 0;
		while (it.hasNext()) {
			ids[i++] = ((Integer) it.next()).intValue();

		}
		return ids;
	}

	private void makeNonTechList() {
		int id = 0;
		// Every user id seen in messages, commits (API above 450) and files that
		// userContentProvider does not know is added as a non-tech user.
		for (int i = 0; i < getMessageUsers().length; i++) {
			id = getMessageUsers()[i];
			if (userContentProvider.getUser(id) == null) {
				userContentProvider.addNonTech(id);
			} 
		}

		if(RalroMexAPIWrapper.getAPIVersion() > 450) {
			for (int i = 0; i < commitsProvider.getUsers().length; i++) {
				id = commitsProvider.getUsers()[i];
				if (userContentProvider.getUser(id) == null) {
					userContentProvider.addNonTech(id);
				} 
			}
		}

		for (int i = 0; i < filesProvider.getUsers().length; i++) {
			id = filesProvider.getUsers()[i];
			if (userContentProvider.getUser(id) == null) {
				userContentProvider.addNonTech(id);
			} 
		}

		// The lists are built and merged only after all ids have been added.
		userContentProvider.buildNonTechList();
		userContentProvider.mergeLists();
	}

	
	public void setViewTitle(String title) {
		// Sets the name shown on the view's tab, not the bold title label.
		this.setPartName(title);
		
	}


}
