/*
 * Shows an artifact's attached files in a five-column table and moves file contents between the
 * local disk and the server as Base64 text. Downloads run through a popup Download item that saves
 * to a chosen path, or through dragging rows out, which writes each file into the temp directory
 * and hands those paths to the drop site. Uploads come from dropping a file on the table, which
 * asks for a description, encodes the file and sends it using the connection, session and ids held
 * by the ArtifactViewer. After an upload, the viewer's file list is refreshed and the table is
 * reloaded from its files provider.
 */
package org.ralromex.gui.tracker.views;

import java.io.File;
import java.io.IOException;

import javax.activation.MimetypesFileTypeMap;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.ralromex.axis.ArtifactFile;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.gui.share.Base64;

public class FileComposite extends Composite {

	public TableViewer viewer;
	private TableColumn fileNameCol;
	private TableColumn fileSizeCol;
	private TableColumn dateCol;
	private TableColumn fileDescCol;
	private TableColumn fileTypeCol;
	private FileContentProvider provider;
	private ArtifactViewer artifactViewer;
	String[] sourceNames;
	/**
	 * Files of a finished move drop; the drag-finished handler uses them in place of the name list
	 * when set, and they are cleared at the start and end of each drag.
	 */
	private File[] processedDropFiles = null;
	/**
	 * 10 MiB: 1024*1024*10 = 10,485,760 bytes; a dropped file longer than this only triggers a
	 * warning, and the upload still goes ahead.
	 */
	private static final long FILE_SIZE_LIMIT = 1024*1024*10;

	/**
	 * The ArtifactViewer must already hold its files provider, connection, artifact and artifact
	 * type, since the table is loaded here and every transfer reads them from it.
	 */
	public FileComposite(Composite parent, ArtifactViewer artifactViewer) {
		super(parent, SWT.NONE);
		this.artifactViewer = artifactViewer;
		this.setLayout(new FormLayout());
		createTable(this);
		loadTable();
	}

	/**
	 * Creates the table items and allows for drag and dropping
	 * @param parent
	 */
	private void createTable(Composite parent) {

		// Multi-select lets several rows be dragged out at once; the Download item still uses only
		// the first selected row.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL);
		Table table = viewer.getTable();
		FormData fd = new FormData();
		// The four attachments inset the table 5 pixels from each edge of this composite, so it
		// fills the FormLayout.
		fd.right = new FormAttachment(100, -5);
		fd.left = new FormAttachment(0, 5);
		fd.top = new FormAttachment(0, 5);
		fd.bottom = new FormAttachment(100, -5);
		table.setLayoutData(fd);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		fileNameCol = new TableColumn(table, SWT.LEFT);
		fileNameCol.setText("File Name");
		fileNameCol.setWidth(100);

		fileTypeCol = new TableColumn(table, SWT.LEFT);
		fileTypeCol.setText("File Type");
		fileTypeCol.setWidth(100);
		
		fileDescCol = new TableColumn(table, SWT.LEFT);
		fileDescCol.setText("Description");
		fileDescCol.setWidth(100);
		
		fileSizeCol = new TableColumn(table, SWT.LEFT);
		fileSizeCol.setText("Size");
		fileSizeCol.setWidth(100);
		
		dateCol = new TableColumn(table, SWT.LEFT);
		dateCol.setText("Date");
		dateCol.setWidth(100);

		Menu menu = new Menu(viewer.getControl().getShell(), SWT.POP_UP);
		MenuItem mi = new MenuItem(menu, SWT.PUSH);
		mi.setText("Download");
		mi.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				if (((MenuItem) e.widget).getText().equals("Download")) {

					IStructuredSelection sel = (IStructuredSelection) viewer
							.getSelection();
					int fileId;

					// With no row selected the click does nothing; with several rows selected,
					// only the first in selection order is downloaded.
					if (sel.iterator().hasNext()) {

						ArtifactFile af = (ArtifactFile) sel.iterator().next();
						fileId = af.getId();

						try {
							String sess = artifactViewer.conn.getSession();
							RalroMexAPIWrapper instance = artifactViewer.conn
									.getConnection();
							int artifactId = artifactViewer.artifact
									.getArtifact_id();
							int groupId = artifactViewer.artifactType
									.getGroup_id();
							int groupArtifactId = artifactViewer.artifact
									.getGroup_artifact_id();

							// The Base64 data is fetched before the save dialog opens, so a
							// cancelled dialog still costs one server round trip.
							String toDecode = instance.getArtifactFileData(
									sess, groupId, groupArtifactId, artifactId,
									fileId);

							FileDialog fd = new FileDialog(viewer.getControl()
									.getShell(), SWT.SAVE);
							fd.setFileName(af.getName());
							// A cancelled dialog returns null; nothing is saved then
							if (fd.open() == null) {
								return;
							}

							System.out.println(fd.getFilterPath()
									+ System.getProperty("file.separator")
									+ fd.getFileName());
							
							// The target path joins the dialog's directory and the chosen name
							// with the platform separator, e.g. /tmp + / + a.txt gives /tmp/a.txt.
							String fileName = fd.getFilterPath()
									+ System.getProperty("file.separator")
									+ fd.getFileName();
							
							Base64.decodeToFile(toDecode, fileName);

						} catch (Exception ex) {
							// A failure in the server call or in the file write ends in the same
							// generic message, and the stack trace goes to standard error.
							MessageDialog.openInformation(PlatformUI
									.getWorkbench().getActiveWorkbenchWindow()
									.getShell(), "Error with RalroMex server",
									"Problem downloading file");
							ex.printStackTrace();
						}

					}

				}

			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}

		});

		table.setMenu(menu);
		table.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				
			}

			public void mouseDown(MouseEvent e) {
				if (e.button == 3) {
					table.getMenu();
				}
			}

			public void mouseUp(MouseEvent e) {
				
			}
		});

		Transfer[] types = new Transfer[] {FileTransfer.getInstance() };
		// The table accepts dropped files only in the FileTransfer format, as a copy, move or
		// default operation.
		DropTarget target = new DropTarget(table, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		target.setTransfer(types);
		
		createTableDragSource(this.viewer);

		target.addDropListener(new DropTargetAdapter() {

			public void dragEnter(DropTargetEvent event) {
				// A default drop becomes a copy when the source allows copying and otherwise
				// becomes no operation.
				if (event.detail == DND.DROP_DEFAULT)
					event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.
							DROP_COPY : DND.DROP_NONE;
			}

			public void dragOver(DropTargetEvent event) {
				event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
			}

			// Only the first path of a multi-file drop is uploaded; the other dropped files are
			// ignored.
			public void drop(DropTargetEvent event) {
				// Get the transfer data from the event
				// The drop target might be a multi select
				if (FileTransfer.getInstance().isSupportedType(
						event.currentDataType)) {
					String files[] = (String[]) event.data;
					if (files.length > 0) {
						openFile(files[0]);
					}
				}
				
			}
			
			
			private void showFileSizeWarning() {
				MessageDialog.openInformation(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), "RalroMex warning",
						"Uploading or Downloading files bigger than 10 MB may require you to change the eclipse heap settings in order to work properly");
			}
			
			// The size check only warns and never stops the upload; a missing file has length 0
			// and passes without a warning.
			private void checkFileSize(String fileName) {
				File f = new File(fileName);
				if (f.length() > FILE_SIZE_LIMIT) {
					showFileSizeWarning();
				} 
			}

			public void openFile(String fileName) {
				File file = new File (fileName);
				// The MIME type is looked up from the file name by the JavaBeans Activation map,
				// which falls back to its default type when nothing matches.
				String fileType = new MimetypesFileTypeMap().getContentType(file);
				String base64Data = "";

				Shell shell = viewer.getControl().getShell();

				InputDialog descriptionDialog = new InputDialog(shell, "File Description",
						"Input a description of your file", "", null);
				descriptionDialog.open();

				int returnCode = descriptionDialog.getReturnCode();

				// Cancelling or closing the dialog stops the upload
				// before the file is read.
				if (!(returnCode == Window.OK)) {
					return;
				}

				String fileDesc = descriptionDialog.getValue();

				// The warning comes before encoding because the whole file is read into one Base64
				// string in memory.
				checkFileSize(fileName);
				base64Data = Base64.encodeFromFile(fileName);

				artifactViewer.conn.conSettings.getUserName();
				artifactViewer.conn.conSettings.getPassword();

				try {
					RalroMexAPIWrapper instance = artifactViewer.conn.getConnection();
					String sess = artifactViewer.conn.getSession();
					int artifactId = artifactViewer.artifact.getArtifact_id();
					int groupId = artifactViewer.artifactType.getGroup_id();
					int groupArtifactId = artifactViewer.artifact.getGroup_artifact_id();
					
					String fileSep = System.getProperty("file.separator");
					char[] fileSepChars = fileSep.toCharArray();
					char fileSepChar = fileSepChars[0];
					
					// Adding one to lastIndexOf gives the start of the base name, and a name with
					// no separator gives -1 + 1 = 0, which keeps the whole string; e.g.
					// C:\docs\a.txt on Windows yields a.txt.
					int lastSep = fileName.lastIndexOf(fileSepChar) + 1;
					
					String baseFileName = fileName.substring(lastSep);
					
					// The server call takes the session, group id, group artifact id and artifact
					// id, followed by the data, description, base name and MIME type.
					instance.addArtifactFile(sess, groupId, groupArtifactId, artifactId, base64Data, fileDesc, baseFileName, fileType);
				} catch (Exception e) {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), "Error with RalroMex server", e.toString());
					e.printStackTrace();
				}

				// The table is reloaded after a failed upload too, once its error was shown.
				artifactViewer.refreshFiles();
				loadTable();

				return;
			}

		});
	}

	/**
	 * Loads the file table contents
	 */
	public void loadTable() {

		
		// Redraw is suspended on both the table and its parent while the provider, labels and
		// input are swapped, so the table repaints once at the end.
		viewer.getTable().getParent().setRedraw(false);
		// The provider is read again from the ArtifactViewer on every load, so the next call picks
		// up a provider that was replaced there.
		provider = this.artifactViewer.filesProvider;
		viewer.getTable().setRedraw(false);
		viewer.setContentProvider(this.provider);
		viewer.setLabelProvider(new FileLabelProvider());
		// The input is only a trigger: FileContentProvider.getElements returns the files it
		// fetched in init, whatever the input is.
		viewer.setInput(this);
		viewer.getTable().setRedraw(true);

		
		viewer.getTable().getParent().setRedraw(true);
		
	}

	/**
	 * Lets rows be dragged out as real files: each selected artifact file is downloaded into the
	 * temp directory when the drop site asks for data, and the resulting paths are offered to it.
	 */
	private void createTableDragSource(final TableViewer viewer) {
		Transfer[] types = new Transfer [] {FileTransfer.getInstance()};
		int ops = DND.DROP_COPY | DND.DROP_MOVE;
	
		viewer.addDragSupport(ops, types, new DragSourceListener() {
			IStructuredSelection dndSelection = null;
			String[] sourceNames = null;
	
			// A drag starts only with at least one row selected; the selection is captured here
			// because dragSetData and dragFinished read it later.
			public void dragStart(DragSourceEvent event) {
				dndSelection = (IStructuredSelection)viewer.getSelection();
				sourceNames = null;
				event.doit = dndSelection.size() > 0;
				processedDropFiles = null;
			}
			
			public void dragFinished(DragSourceEvent event) {
				dragSourceHandleDragFinished(event, sourceNames);
				dndSelection = null;
				sourceNames = null;
				processedDropFiles = null;
			}
	
			public void dragSetData(DragSourceEvent event) {
				// Data is produced only for the FileTransfer type and only while a captured
				// selection exists; otherwise event.data is left unset.
				if (dndSelection == null || dndSelection.size() == 0) return;
				if (!FileTransfer.getInstance().isSupportedType(event.dataType)) {
					return;
				}
				// The array has one slot per selected row, in selection order; a row whose
				// download fails keeps a null slot, and the remaining rows still proceed.
				sourceNames = new String[dndSelection.size()];
				Object[] selectedItems = dndSelection.toArray();
				for (int i = 0; i < dndSelection.size(); i++) {
					
					try {
						
						// The temp path is built before any server call, so a rejected name goes
						// to the catch below without contacting the server.
						String tempFileLoc = tempFileFor(((ArtifactFile) selectedItems[i]).getName()).getPath();
						
						int fileId = ((ArtifactFile) selectedItems[i]).getId();
						String sess = artifactViewer.conn.getSession();
						RalroMexAPIWrapper instance = artifactViewer.conn
								.getConnection();
						int artifactId = artifactViewer.artifact
								.getArtifact_id();
						int groupId = artifactViewer.artifactType
								.getGroup_id();
						int groupArtifactId = artifactViewer.artifact
								.getGroup_artifact_id();
						
						String toDecode = instance.getArtifactFileData(
								sess, groupId, groupArtifactId, artifactId,
								fileId);
						Base64.decodeToFile(toDecode, tempFileLoc);
						
						File file = new File(tempFileLoc);
						
						sourceNames[i] = file.getAbsolutePath();
					} catch (Exception e) {
						MessageDialog.openInformation(PlatformUI
								.getWorkbench().getActiveWorkbenchWindow()
								.getShell(), "Error with RalroMex server",
								"Problem downloading file");
						e.printStackTrace();
					}
					
				}
	
				// The drop site receives the array as it is, null slots included.
				event.data = sourceNames;
			}
		});
	}
	
	/**
	 * Maps a file name to a file directly inside java.io.tmpdir: getName drops any directory part,
	 * and the canonical parent must equal the canonical temp directory. For example, dir/a.txt
	 * becomes tmpdir/a.txt, while a name of .. resolves to the temp directory's parent and throws
	 * IOException.
	 */
	private File tempFileFor(String name) throws IOException {
		File base = new File(System.getProperty("java.io.tmpdir"));
		File file = new File(base, new File(name).getName());
		File parent = file.getCanonicalFile().getParentFile();
		if (parent == null || !parent.equals(base.getCanonicalFile())) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Runs after every drag but acts only on a move whose data was produced; it gathers the moved
	 * files, preferring processedDropFiles when set and otherwise making one File per non-null
	 * path.
	 */
	private void dragSourceHandleDragFinished(DragSourceEvent event, String[] sourceNames) {
		
		
		
		if (sourceNames == null) {
			return;
		}
		if (event.detail != DND.DROP_MOVE) {
			return;
		}

		File[] sourceFiles = null;
		if (processedDropFiles != null) {
			sourceFiles = processedDropFiles;
		} else {
			 sourceFiles = new File[sourceNames.length];
			for (int i = 0; i < sourceNames.length; i++) {
				if (sourceNames[i] != null) sourceFiles[i] = new File(sourceNames[i]);
			}
		}
	}
}
