/*
 * Shows a tracker's artifacts in a sortable table inside an Eclipse workbench view. A button row
 * creates and opens artifacts and runs saved queries, and a filter row holds assignee and status
 * combos. createPartControl lays out the widgets and wires the listeners, but the table has no
 * content until setParent receives a TrackerObj. setParent walks up the model tree to find the
 * server's user and connection, calls loadTable, then fills the query, state and assignee combos.
 * Opening or creating an artifact shows an ArtifactViewer under a secondary id and hands it this
 * view as its parent. The sorter's state goes into the memento in saveState and comes back through
 * init.
 */
package org.ralromex.gui.tracker.views;

import java.math.BigInteger;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;
import org.ralromex.axis.ArtifactExtraField;
import org.ralromex.axis.ArtifactExtraFieldsData;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.axis.ArtifactQueryExtraField;
import org.ralromex.axis.ArtifactQueryFields;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.User;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.base.model.UserContentProvider;
import org.ralromex.gui.share.HTMLStringHandler;
import org.ralromex.gui.tracker.TrackerPlugin;
import org.ralromex.gui.tracker.model.TrackerNavItem;
import org.ralromex.gui.tracker.model.TrackerObj;

public class TrackerViewer extends ViewPart implements
		ISelectionListener, IPropertyListener
{
	/**
	 * Primary view id; the artifact and query views this class opens are told apart from each
	 * other by secondary ids.
	 */
	public static final String ID = "org.ralromex.gui.tracker.views.TrackerViewer";

	/**
	 * Created in createTable, so it is null until createPartControl has run; loadTable and the
	 * listeners all depend on it.
	 */
	public TableViewer viewer;
	private TableColumn blankCol, idCol, summCol, assignCol, openCol, closeCol,
			priorityCol, statusCol;
	private TrackerViewSorter sorter;
	private ISelectionListener pageSelectionListener;
	/**
	 * Kept by init and read in createTableSorter; this works because the workbench calls init
	 * before createPartControl.
	 */
	private IMemento memento;
	/**
	 * The TrackerObj this view shows, set by setParent and passed to the table viewer as its
	 * input.
	 */
	public Object parent;
	private CLabel titleLabel;
	public Combo cmbQueryList;
	/**
	 * Tracker id copied from the TrackerObj in setParent and stamped onto each new artifact built
	 * by the New button.
	 */
	public int group_artifact_id;
	/**
	 * Rebuilt on every loadTable call; its artifacts feed makeNonTechList and its artifactType is
	 * copied into this view.
	 */
	public TrackerViewContentProvider tvProvider;
	public TrackerViewContentProvider fullTvProvider;
	private Composite buttonRow, filterRow;
	private User user;
	private User[] users;
	/**
	 * usermap comes from the UserContentProvider built in setParent and backs the assignee filter;
	 * stateMap backs the status filter in loadStateCombo.
	 */
	public Map usermap, stateMap;
	public int stateFieldId;

	public UserContentProvider userContentProvider;
	public ComboViewer queryComboViewer;
	public Combo filterAss;
	public ComboViewer cmbAssViewer;
	public Combo filterState;
	public ComboViewer cmbStateViewer;
	/**
	 * Set by loadTable and read for its extra fields when a new artifact or a new query is built,
	 * so both need a table load first.
	 */
	private ArtifactType artifactType;
	/**
	 * The query handed to QueryViewer by openQueryComposite; a new template replaces it when a new
	 * query is opened.
	 */
	ArtifactQuery query = null;
	/**
	 * Reference to this view for the anonymous listeners, where this would name the listener
	 * instead.
	 */
	TrackerViewer self = this;
	private Button btnRefresh;
	private Button btnRunQuery, btnEditQuery, btnNewQuery;
	/**
	 * Id given to each template query in openQueryComposite; its string form, for example "0",
	 * becomes the QueryViewer secondary id.
	 */
	static int tempQueryId = 0;

	private IStructuredContentProvider queryContentProvider;

	/**
	 * Creates a flat image button in the buttonRow field, so that field must be assigned before
	 * the first call. The image is disposed together with the button, because SWT images hold
	 * native resources that garbage collection does not free.
	 */
	private Button buildImageButton(String path)
	{
		ImageDescriptor img = TrackerPlugin.getImageDescriptor(path);
		Button btn = new Button(buttonRow, SWT.FLAT);
		btn.setImage(img.createImage());
		btn.addDisposeListener(e -> btn.getImage().dispose());
		return btn;
	}

	/**
	 * Lays out three rows with FormLayout, each inset by 5 pixels: the button row at the top, the
	 * filter row below it, and the table row below that, stretched to the bottom edge.
	 */
	public void createPartControl(Composite parentForm)
	{

		FormLayout formLayout = new FormLayout();
		/*
		 * Top level composite holding the button row, the filter row and the
		 * table.
		 */
		Composite top = new Composite(parentForm, SWT.NONE);
		top.setLayout(formLayout);

		Composite buttonRow = new Composite(top, SWT.NONE);
		FormData formData;
		formData = new FormData();
		formData.top = new FormAttachment(0,5);
		formData.left = new FormAttachment(0,5);
		formData.right = new FormAttachment(100,-5);
		buttonRow.setLayoutData(formData);
		GridLayout buttonLayout = new GridLayout();
		// Seven grid cells in creation order: new, edit, a spacer label, the query combo, then the
		// run, edit and new query buttons.
		buttonLayout.numColumns = 7;
		buttonRow.setLayout(buttonLayout);
		// The local variable shadows the field, so it is copied here; buildImageButton and
		// setParent read the field.
		this.buttonRow=buttonRow;

		Button btnNew = buildImageButton("/icons/NewItem.png");

		Button btnEdit = buildImageButton("/icons/EditItem.png");
		btnEdit.addMouseListener(new MouseListener()
		{

			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
			   // Do nothing
			}

			@Override
			public void mouseDown(MouseEvent e)
			{
			}

			@Override
			public void mouseUp(MouseEvent e)
			{
				// Opens one ArtifactViewer for each selected row, and nothing happens when the
				// selection is empty. The artifact id is used as the secondary id, so an artifact
				// that is already open reuses its view.
				IStructuredSelection sel = (IStructuredSelection) viewer
						.getSelection();

				for (Iterator i = sel.iterator(); i.hasNext();)
				{
					Artifact art = (Artifact) i.next();
					try
					{
						ArtifactViewer ev = (ArtifactViewer) BasePlugin
								.getDefault()
								.getWorkbench()
								.getActiveWorkbenchWindow()
								.getActivePage()
								.showView(
										ArtifactViewer.ID,
										art.getArtifact_id() + "",
										IWorkbenchPage.VIEW_VISIBLE);
						ev.setParent(self);
						ev.setViewTitle("[#" + art.getArtifact_id() + "] "
								+ HTMLStringHandler.decodeString(art.getSummary()));
						ev.setReference(art);
						ev.toggleUpdate();
					} catch (PartInitException e1)
					{
						e1.printStackTrace();
					}
				}
			}
		});

		Label sep1 = new Label(buttonRow, SWT.NONE);
		// Blank text that acts as a spacer between the artifact buttons and the query controls.
		sep1.setText("                                 ");
		cmbQueryList = new Combo(buttonRow, SWT.READ_ONLY);
		btnRunQuery = buildImageButton("/icons/RunQuery.png");
		btnEditQuery = buildImageButton("/icons/EditQuery.png");
		btnNewQuery = buildImageButton("/icons/NewQuery.png");
		// Hidden at creation; in a GridLayout a hidden control still keeps its cell.
		btnEditQuery.setVisible(false);
		btnNewQuery.setVisible(false);
		btnRunQuery.addMouseListener(new RunQueryListener(this));
		btnEditQuery.addMouseListener(new EditQueryListener(this));

		filterRow = new Composite(top, SWT.NONE);
		GridLayout filterLayout = new GridLayout();
		// Six cells: two label and combo pairs, a spacer and the refresh button.
		filterLayout.numColumns = 6;
		filterRow.setLayout(filterLayout);

		Label AssLabel = new Label(filterRow, SWT.NONE);
		AssLabel.setText("Assignee");
		filterAss = new Combo(filterRow, SWT.READ_ONLY);
		filterAss.setSize(200,20);

		Label StateLabel = new Label(filterRow, SWT.NONE);
		StateLabel.setText("Status");
		filterState = new Combo(filterRow, SWT.READ_ONLY);
		filterState.setSize(200,20);

		Label sep2 = new Label(filterRow, SWT.NONE);
		sep2.setText("        ");

		final org.eclipse.jface.resource.ImageDescriptor imgRefresh = TrackerPlugin
				.getImageDescriptor("/icons/Refresh.png");
		// Built directly here rather than with buildImageButton, because that helper always adds
		// to buttonRow.
		btnRefresh = new Button(filterRow, SWT.FLAT);
		btnRefresh.setImage(imgRefresh.createImage());
		btnRefresh.addDisposeListener(e -> btnRefresh.getImage().dispose());
		btnRefresh.addMouseListener(new RefreshListener(this));

		formData = new FormData();
		formData.top = new FormAttachment(buttonRow, 5);
		formData.left = new FormAttachment(0,5);
		formData.right = new FormAttachment(100,-5);
		filterRow.setLayoutData(formData);

		Composite tableRow = new Composite(top, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(filterRow, 5);
		formData.left = new FormAttachment(0,5);
		formData.right = new FormAttachment(100,-5);
		formData.bottom = new FormAttachment(100,-5);
		tableRow.setLayoutData(formData);
		FormLayout layout2 = new FormLayout();
		tableRow.setLayout(layout2);

		// createTable must run first, because the sorter wraps viewer and the column fields that
		// createTable assigns.
		createTable(tableRow);
		createTableSorter();
		// Builds a blank artifact for the current tracker and opens it in an ArtifactViewer in add
		// mode; parent is the view handed in at construction.
		class NewArtifactListener implements MouseListener
		{
			Object parent;

			NewArtifactListener(Object parent)
			{
				this.parent = parent;
			}

			public void mouseDoubleClick(MouseEvent e)
			{
			   // Do nothing
			}

			public void mouseDown(MouseEvent e)
			{
			}

			public void mouseUp(MouseEvent e)
			{
				try
				{
					Artifact art = new Artifact();
					Date d = new Date();
					// Converts milliseconds to whole seconds since the epoch, for example
					// 1,700,000,000,123 ms becomes 1,700,000,000; the int cast holds while the
					// value stays under 2,147,483,647.
					int dateInt = (int) (d.getTime() / 1000L);

					art.setOpen_date(dateInt);
					// user is assigned in setParent, so this needs a tracker to have been set
					// first.
					art.setSubmitted_by(user.getUser_id());
					art.setAssignees(null);
					art.setDetails("");
					art.setStatus_id(5);
					art.setSummary("");
					art.setGroup_artifact_id(group_artifact_id);
					art.setStatus_id(1);
					// Makes one data entry per extra field of the artifact type, matched by
					// extra_field_id; field types 4 and 6 start as an empty string and every other
					// type starts as "0".
					ArtifactExtraField[] extraFields = artifactType
							.getExtra_fields();
					ArtifactExtraFieldsData[] extraFieldsData = new ArtifactExtraFieldsData[extraFields.length];
					for (int i = 0; i < extraFields.length; i++)
					{
						ArtifactExtraFieldsData aefd = new ArtifactExtraFieldsData();
						aefd.setExtra_field_id(extraFields[i]
								.getExtra_field_id());

						if (extraFields[i].getField_type() != 4
								&& extraFields[i].getField_type() != 6)
						{
							aefd.setField_data("0");
						} else
						{
							aefd.setField_data("");
						}
						extraFieldsData[i] = aefd;
					}
					art.setExtra_fields(extraFieldsData);

					// Math.random is appended to the secondary id so that each click opens its own
					// view instance instead of reusing one.
					ArtifactViewer ev = (ArtifactViewer) BasePlugin
							.getDefault()
							.getWorkbench()
							.getActiveWorkbenchWindow()
							.getActivePage()
							.showView(
									ArtifactViewer.ID,
									art.getArtifact_id() + ""
											+ Math.random(),
									IWorkbenchPage.VIEW_VISIBLE);
					ev.setParent(parent);
					ev.setReference(art);
					ev.toggleAdd();
				} catch (PartInitException pie)
				{
					pie.printStackTrace();
				}
			}

		};

		NewArtifactListener cl = new NewArtifactListener(this);
		btnNew.addMouseListener(cl);

		// Opens the double-clicked artifact in an ArtifactViewer for update, under its artifact id
		// as secondary id.
		class OpenArtifactListener implements IDoubleClickListener
		{
			Object parent;

			Artifact arti;

			OpenArtifactListener(Object parent)
			{
				this.parent = parent;
			}

			public void doubleClick(DoubleClickEvent event)
			{

				IStructuredSelection sel = (IStructuredSelection) event
						.getSelection();

				// The loop leaves arti at the last element of the selection, so with several rows
				// selected only that one artifact opens.
				for (Iterator i = sel.iterator(); i.hasNext();)
				{
					arti = (Artifact) i.next();

				}

				try
				{
					ArtifactViewer ev = (ArtifactViewer) BasePlugin
							.getDefault()
							.getWorkbench()
							.getActiveWorkbenchWindow()
							.getActivePage()
							.showView(
									ArtifactViewer.ID,
									arti.getArtifact_id() + "",
									IWorkbenchPage.VIEW_VISIBLE);
					ev.setParent(parent);
					ev.setViewTitle("[#" + arti.getArtifact_id() + "] "
							+ HTMLStringHandler.decodeString(arti.getSummary()));
					ev.setReference(arti);
					ev.toggleUpdate();
				} catch (PartInitException e)
				{
					e.printStackTrace();
				}

			}
		};

		OpenArtifactListener doubleClickListener = new OpenArtifactListener(this);
		viewer.addDoubleClickListener(doubleClickListener);
		// Registered last, once the table and its listeners exist.
		hookPageSelection();
	}

	/**
	 * Hides the given ArtifactViewer, then shows a new one for arti under its artifact id and
	 * reloads it for update. Hiding first makes showView build a fresh instance instead of
	 * returning the existing one. The view is hidden from the window's first page but reopened on
	 * the active page. Any exception is printed and swallowed.
	 */
	public void reloadItem(Artifact arti, ArtifactViewer ev)
	{

		try
		{

			IWorkbenchPage[] wbp = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getPages();
			wbp[0].hideView(ev);
			ev = null;
			ev = (ArtifactViewer) BasePlugin
					.getDefault()
					.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.showView(
							ArtifactViewer.ID,
							arti.getArtifact_id() + "",
							IWorkbenchPage.VIEW_VISIBLE);
			ev.setParent(this);
			ev.setViewTitle("[#" + arti.getArtifact_id() + "] "
					+ HTMLStringHandler.decodeString(arti.getSummary()));
			ev.setReference(arti);
			ev.toggleUpdate();

			hookPageSelection();

		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void createTable(Composite parent)
	{

		// MULTI lets the Edit button open several artifacts at once; FULL_SELECTION highlights
		// whole rows.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION);

		Table table = viewer.getTable();
		FormData fd = new FormData();
		fd.right = new FormAttachment(100,-5);
		fd.left = new FormAttachment(0,5);
		fd.top = new FormAttachment(0,5);
		fd.bottom = new FormAttachment(100,-5);
		table.setLayoutData(fd);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// create blank column
		blankCol = new TableColumn(table, SWT.CENTER);
		blankCol.setText("");
		blankCol.setWidth(20);

		// create ID column
		idCol = new TableColumn(table, SWT.LEFT);
		idCol.setText("ID#");
		idCol.setWidth(38);
		// create summary column
		summCol = new TableColumn(table, SWT.LEFT);
		summCol.setText("Summary");
		summCol.setWidth(200);
		// create assigned to column
		assignCol = new TableColumn(table, SWT.LEFT);
		assignCol.setText("Assigned To");
		assignCol.setWidth(120);
		// create priority column
		priorityCol = new TableColumn(table, SWT.LEFT);
		priorityCol.setText("Priority");
		priorityCol.setWidth(60);
		// create open date column
		openCol = new TableColumn(table, SWT.LEFT);
		openCol.setText("Open Date");
		openCol.setWidth(75);
		// create closed date column
		closeCol = new TableColumn(table, SWT.LEFT);
		closeCol.setText("Close Date");
		closeCol.setWidth(75);

		// Make the selection available to other views
		getSite().setSelectionProvider(viewer);

	}

	/*
	 * Creates the sorter that sorts the table by the clicked column.
	 */
	private void createTableSorter()
	{
		// Each comparator casts both elements to Artifact and compares one int field in ascending
		// order by boxing it and calling compareTo.
		Comparator idComparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Integer o1id = new Integer(((Artifact) o1).getArtifact_id());
				Integer o2id = new Integer(((Artifact) o2).getArtifact_id());
				return o1id.compareTo(o2id);
			}
		};

		Comparator statusComparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Integer o1id = new Integer(((Artifact) o1).getStatus_id());
				Integer o2id = new Integer(((Artifact) o2).getStatus_id());
				return o1id.compareTo(o2id);
			}
		};

		// Compares only the first assignee's user id, so two artifacts with the same first
		// assignee tie whatever their other assignees are.
		Comparator assignedComparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				ArtifactAssignee[] iAss1 = ((Artifact) o1).getAssignees();
				ArtifactAssignee[] iAss2 = ((Artifact) o2).getAssignees();

				Integer o1id = new Integer(iAss1[0].getUser_id());
				Integer o2id = new Integer(iAss2[0].getUser_id());
				return o1id.compareTo(o2id);
			}
		};

		// Plain String order, which is case-sensitive: "Zebra" sorts before "apple".
		Comparator summaryComparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				String o1str = ((Artifact) o1).getSummary();
				String o2str = ((Artifact) o2).getSummary();

				return o1str.compareTo(o2str);
			}
		};

		Comparator priorityComparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Integer o1Integer = new Integer(((Artifact) o1).getPriority());
				Integer o2Integer = new Integer(((Artifact) o2).getPriority());

				return o1Integer.compareTo(o2Integer);
			}
		};

		// Dates are stored as int seconds, so numeric order is also time order.
		Comparator openDateComparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Integer o1Integer = new Integer(((Artifact) o1).getOpen_date());
				Integer o2Integer = new Integer(((Artifact) o2).getOpen_date());

				return o1Integer.compareTo(o2Integer);
			}
		};

		Comparator closeDateComparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Integer o1Integer = new Integer(((Artifact) o1).getClose_date());
				Integer o2Integer = new Integer(((Artifact) o2).getClose_date());

				return o1Integer.compareTo(o2Integer);
			}
		};

		// columns and colSorts are parallel arrays that the sorter pairs by index, so idCol uses
		// idComparator and closeCol uses closeDateComparator; keep the two arrays in the same
		// order.
		TableColumn[] columns = new TableColumn[] { idCol, summCol, assignCol,
				priorityCol, openCol, closeCol };
		Comparator[] colSorts = new Comparator[] { idComparator,
				summaryComparator, assignedComparator, priorityComparator,
				openDateComparator, closeDateComparator };
		sorter = new TrackerViewSorter(viewer, columns, colSorts);
		// memento is null when there is no saved state, and then restoring is skipped.
		if (memento != null)
		{
			sorter.init(memento);
		}
		viewer.setSorter(sorter);
	}

	public void setFocus()
	{

	}

	private void hookPageSelection()
	{
		// Removing the previous listener first keeps only one registered, since reloadItem calls
		// this method again.
		if (pageSelectionListener != null)
			getSite().getPage().removePostSelectionListener(pageSelectionListener);
		pageSelectionListener = new ISelectionListener()
		{
			public void selectionChanged(IWorkbenchPart part,
					ISelection selection)
			{
				pageSelectionChanged(part, selection);
			}
		};
		getSite().getPage().addPostSelectionListener(pageSelectionListener);
	}

	protected void pageSelectionChanged(IWorkbenchPart part,
			ISelection selection)
	{
		// Ignores selections that come from this view itself and any selection that is not
		// structured.
		if (part == this)
			return;
		if (!(selection instanceof IStructuredSelection))
			return;
		IStructuredSelection sel = (IStructuredSelection) selection;

		Object selected = sel.iterator();
	}

	/**
	 * Saves the object state within a memento.
	 */
	public void saveState(IMemento memento)
	{
		super.saveState(memento);
		// The sorter writes into the same memento that init later keeps for createTableSorter to
		// restore.
		sorter.saveState(memento);
	}

	/**
	 * Keeps the given memento so the sorter can restore its state from it.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException
	{
		super.init(site, memento);
		this.memento = memento;
	}

	/**
	 * Removes the page selection listener when the view is disposed.
	 */
	public void dispose()
	{
		if (pageSelectionListener != null)
		{
			getSite().getPage().removePostSelectionListener(pageSelectionListener);
			super.dispose();
		}
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		if (selection instanceof IStructuredSelection)
		{
			Object first = ((IStructuredSelection) selection)
					.getFirstElement();
			if (first instanceof TrackerObj)
			{
			}
		}
	}

	public void refreshTable()
	{
		// Reloads with query id 0, the same id setParent uses for the first load.
		loadTable(0);
	}

	/**
	 * Builds a content provider for the tracker and query id and fetches its artifacts. It then
	 * records unknown user ids, installs the content and label providers and sets the tracker as
	 * input. Redraw on the table's parent is off while the providers are swapped and back on at
	 * the end. parent must already be a TrackerObj, which setParent ensures.
	 */
	public void loadTable(int queryId)
	{
		this.viewer.getTable().getParent().setRedraw(false);

		TrackerObj trackerObj = (TrackerObj)this.getParent();

		this.tvProvider = new TrackerViewContentProvider(trackerObj);
		this.tvProvider.setQueryID(queryId);
		this.tvProvider.buildArtifactList(false);

		this.fullTvProvider = new TrackerViewContentProvider(trackerObj);

		this.fullTvProvider = this.tvProvider;

		this.makeNonTechList(this.tvProvider.artifacts);

		this.viewer.getTable().setRedraw(true);
		this.viewer.setContentProvider(this.tvProvider);

		this.artifactType = this.tvProvider.artifactType;

		// The label provider is given this view, the artifact type and the content provider's
		// connection.
		TrackerViewLabelProvider tvlp = new TrackerViewLabelProvider(this,
				this.tvProvider.artifactType);
		tvlp.setConnection(this.tvProvider.getConnection());
		this.viewer.setLabelProvider(tvlp);

		this.viewer.setInput(this.parent);

		this.viewer.getTable().setRedraw(true);

		this.viewer.getTable().getParent().setRedraw(true);
		this.btnNewQuery.addMouseListener(new NewQueryListener(this));
	}

	/**
	 * Passes every submitter and assignee id that userContentProvider cannot find to addNonTech.
	 * For example, a submitter 42 for which getUser returns null is added. After the loop it
	 * builds and merges the non-tech list once.
	 */
	private void makeNonTechList(Artifact[] artifacts)
	{
		int id = 0;

		for (int artifactIndex = 0; artifactIndex < artifacts.length; artifactIndex++)
		{
			Artifact artifact = artifacts[artifactIndex];
			// check submitter id
			id = artifact.getSubmitted_by();
			if (this.userContentProvider.getUser(id) == null)
			{
				this.userContentProvider.addNonTech(id);
			}

			// check assignees

			for (int i = 0; i < artifact.getAssignees().length; i++)
			{
				id = artifact.getAssignees()[i].getUser_id();
				if (this.userContentProvider.getUser(id) == null)
				{
					this.userContentProvider.addNonTech(id);
				}
			}

		}
		this.userContentProvider.buildNonTechList();
		this.userContentProvider.mergeLists();
	}

	/**
	 * Wraps the query combo in a ComboViewer, sends its selection changes to QueryListener, and
	 * disables run and edit when getElements returns null or no queries.
	 */
	public void loadQueryCombo()
	{

		this.queryContentProvider = new QueryContentProvider(this);
		this.queryComboViewer = new ComboViewer(this.cmbQueryList);
		QueryListener qListener = new QueryListener(this, this.queryComboViewer);
		this.queryComboViewer.addSelectionChangedListener(qListener);
		this.queryComboViewer.setContentProvider(this.queryContentProvider);
		this.queryComboViewer.setLabelProvider(new ArtifactViewLabelProvider());
		this.queryComboViewer.setInput(this.queryContentProvider);

		ArtifactQuery[] elements = (ArtifactQuery[]) this.queryContentProvider
				.getElements(new ArtifactQuery());

		if ((elements == null) || (elements.length == 0))
		{
			this.btnRunQuery.setEnabled(false);
			this.btnEditQuery.setEnabled(false);
		}
	}

	/**
	 * Puts a new QueryContentProvider on the existing viewer, so loadQueryCombo must have run
	 * first. It adds no listener, and unlike loadQueryCombo it also enables run and edit again
	 * when queries exist.
	 */
	public void refreshQueryCombo()
	{

		this.queryContentProvider = new QueryContentProvider(this);
		this.queryComboViewer.setContentProvider(this.queryContentProvider);
		this.queryComboViewer.setLabelProvider(new ArtifactViewLabelProvider());
		this.queryComboViewer.setInput(this.queryContentProvider);
		this.cmbQueryList.redraw();
		ArtifactQuery[] elements = (ArtifactQuery[]) this.queryContentProvider
				.getElements(new ArtifactQuery());

		if ((elements == null) || (elements.length == 0))
		{
			this.btnRunQuery.setEnabled(false);
			this.btnEditQuery.setEnabled(false);

		} else
		{
			this.btnRunQuery.setEnabled(true);
			this.btnEditQuery.setEnabled(true);
		}

	}

	/**
	 * Wraps filterState in a new ComboViewer with a StateListener; both the items and their labels
	 * come from stateMap.
	 */
	public void loadStateCombo()
	{
		IStructuredContentProvider provider = new StateContentProvider(
				this.stateMap);
		this.cmbStateViewer = new ComboViewer(this.filterState);
		this.cmbStateViewer.addSelectionChangedListener(new StateListener(this,
				this.cmbStateViewer));
		this.cmbStateViewer.setContentProvider(provider);
		this.cmbStateViewer
				.setLabelProvider(new StateLabelProvider(this.stateMap));
		this.cmbStateViewer.setInput(provider);
	}

	/**
	 * Wraps filterAss in a new ComboViewer with an AssListener, with the items taken from usermap.
	 */
	public void loadAssCombo()
	{

		IStructuredContentProvider provider = new AssContentProvider(
				this.usermap);
		this.cmbAssViewer = new ComboViewer(this.filterAss);
		this.cmbAssViewer.addSelectionChangedListener(new AssListener(this,
				this.cmbAssViewer));
		this.cmbAssViewer.setContentProvider(provider);
		this.cmbAssViewer.setLabelProvider(new AssLabelProvider());
		this.cmbAssViewer.setInput(provider);
	}

	/**
	 * Walks TrackerObj, TrackerNavItem, ProjectObj and ServerObj to get the server's user and
	 * connection; each cast throws if the tree has another shape. The user provider must exist
	 * before loadTable, since makeNonTechList uses it.
	 */
	public void setParent(Object parent)
	{
		this.parent = parent;

		TrackerObj to = (TrackerObj) parent;
		int tId = to.getTrackerId();
		this.group_artifact_id = tId;
		TrackerNavItem tni = (TrackerNavItem) to.getParent();
		ProjectObj po = (ProjectObj) tni.getParent();
		ServerObj so = (ServerObj) po.getParent();
		this.user = so.getUser();

		Connection conn = (Connection) so.getConnection();

		// Users are chosen by the project's group id and the tracker id over the server's
		// connection.
		UserContentProvider userContentProvider = new UserContentProvider(po.group.getGroup_id(), tId, conn);
		this.userContentProvider = userContentProvider;

		this.usermap = userContentProvider.getUserMap();
		
		this.loadTable(0);
		this.loadQueryCombo();
		// SWT.DEFAULT: each combo is resized to its preferred size after its items are
		// loaded.
		cmbQueryList.setSize(cmbQueryList.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		this.loadStateCombo();
		filterState.setSize(filterState.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		this.loadAssCombo();
		filterAss.setSize(filterAss.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// The rows are resized after their combos have taken their new sizes.
		buttonRow.setSize(buttonRow.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		filterRow.setSize(filterRow.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Returns parent, which is null until setParent has run.
	 */
	public Object getParent()
	{
		if (parent == null)
		{
			return null;
		}
		return parent;
	}

	@Override
	public void propertyChanged(Object source, int propId)
	{
	}

	public void setViewTitle(String title)
	{
		this.setPartName(title);
	}

	/**
	 * When newQuery is true, builds a template query named "New Query" and stores it in
	 * this.query. It has no assignees, empty date ranges, and one entry per extra field of the
	 * type: value 1 for the field aliased "status" and 0 for all others. It then shows QueryViewer
	 * under the query id as secondary id, so each query id maps to one view.
	 */
	public void openQueryComposite(boolean newQuery)
	{
		if (newQuery)
		{
			ArtifactQuery q = new ArtifactQuery();
			q.setName("New Query");
			ArtifactQueryFields flds = new ArtifactQueryFields();
			flds.setAssignee(new BigInteger[0]);
			flds.setClosedaterange("");
			flds.setOpendaterange("");
			flds.setModdaterange("");

			ArtifactExtraField[] aefields = this.artifactType.getExtra_fields();

			ArtifactQueryExtraField[] xtraFields = new ArtifactQueryExtraField[aefields.length];

			for (int i = 0; i < aefields.length; i++)
			{
				xtraFields[i] = new ArtifactQueryExtraField();
				xtraFields[i].setExtra_field_id(aefields[i].getExtra_field_id());

				if (aefields[i].getAlias().equals("status"))
				{
					xtraFields[i].setValues(new int[] { 1 });
				} else
				{
					xtraFields[i].setValues(new int[] { 0 });
				}

			}

			flds.setExtra_fields(xtraFields);

			q.setFields(flds);
			// tempQueryId is static, so every template query gets the same id.
			q.setArtifact_query_id(this.tempQueryId);
			this.query = q;

		}
		QueryViewer queryViewer;

		try
		{
			String secId = "";
			String qName = "";
			// With no query stored yet, the secondary id and the title stay as empty strings.
			if(this.query!=null){
				secId = Integer.toString(this.query.getArtifact_query_id());
				qName = this.query.getName();
			}
			queryViewer = (QueryViewer) BasePlugin.getDefault()
					.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView(QueryViewer.ID,
							secId, IWorkbenchPage.VIEW_VISIBLE);
			queryViewer.setParent(this);
			queryViewer.setViewTitle(qName);
			queryViewer.setReference(this.query);
			queryViewer.toggleUpdate();
			queryViewer.setNewQuery(newQuery);
		} catch (PartInitException e)
		{
			e.printStackTrace();
		}

	}

}
