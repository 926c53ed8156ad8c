/*
 * Shows a workbench view that lists the files of one document-manager folder, with extra tabs for
 * the chosen file's versions, associations and tags. Buttons add, edit, delete, upload and
 * download files and versions through the connection's SOAP calls. setParent receives the folder,
 * stores it in folderObj and fills the files table through loadTable. Selecting a row then builds
 * the Versions, Associations and Tags tabs on demand, or refreshes them if they exist.
 * currentFileIndex remembers which row's versions are shown, and refreshAll and resetTabs keep it
 * consistent after edits. Uploads and downloads run as tasks inside a progress dialog, and a
 * failed upload makes the caller delete the server record it had just created.
 */
package org.ralromex.gui.docman.views;

import java.io.File;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.views.AssociationComposite;
import org.ralromex.gui.base.views.TagEntryComposite;
import org.ralromex.gui.docman.model.DocmanFileObj;
import org.ralromex.gui.docman.model.DocmanFileVersionObj;
import org.ralromex.gui.docman.model.DocmanFolderObj;
import org.ralromex.gui.share.IConnection;
import org.ralromex.soap5.DocmanFile;
import org.ralromex.soap5.DocmanFileVersion;
import org.ralromex.soap5.DocmanProjectSetting;
import org.ralromex.soap5.Filesystem;

/**
 * As a ViewPart, the workbench calls createPartControl once to build the widgets and calls
 * setFocus when the view is activated.
 */
public class DocmanViewer extends ViewPart {

	/**
	 * Identifier of this view; the NON-NLS marker keeps the string out of externalization.
	 */
	public static final String ID = "org.ralromex.gui.docman.views.DocmanViewer"; //$NON-NLS-1$

	/**
	 * 10485760 bytes is 10 × 1024 × 1024. checkFileSize and downloadFile only show a warning above
	 * this size; they never stop the transfer.
	 */
	private static final long FILE_SIZE_LIMIT = 10485760; //10 megs


	/**
	 * Files table. Each row's data is a DocmanFileObj, which every file action casts from the
	 * selected TableItem.
	 */
	public TableViewer viewer;
	private TableColumn fileNameCol;
	private TableColumn versionCol;
	private TableColumn changeCol;
	private TableColumn dateCol;
	private TableColumn authorCol; 	
	private TagEntryComposite tagComposite;
	/**
	 * The object given to setParent, which is also passed to viewer.setInput. It is the same
	 * instance as folderObj, held here as a plain Object.
	 */
	public Object parent;
	private Label titleLabel;
	public Combo cmbQueryList;  

	public int group_artifact_id;
	
	public Map usermap;

	public Map stateMap;

	public int stateFieldId;

	public ComboViewer queryComboViewer;

	public ComboViewer  cmbAssViewer;

	public ComboViewer cmbStateViewer;

	static int tempQueryId = 0;
	
	/**
	 * The folder whose files are listed; it stays null until setParent runs. addNewFile returns
	 * early while it is null, but the other actions read its connection directly and expect
	 * setParent to have run.
	 */
	DocmanFolderObj folderObj;
	/**
	 * loadTable replaces this with a fresh provider on every call.
	 */
	DocmanViewContentProvider dvProvider;

	private Button btnDownload = null;
	private Button btnAddNewFile = null;
	private Button btnDelete = null;
	private Button btnEditFile;

	/**
	 * These buttons are created only when loadFileVersionTable first builds the Versions tab.
	 */
	private Button btnDownloadVersion = null;
	private Button btnDeleteVersion = null;
	private Button btnAddNewFileVersion = null;

	/**
	 * Parent that buildImageButton puts new buttons into. loadFileVersionTable points it at the
	 * Versions tab's row before createFileVersionButtons runs, so which row gets a new button
	 * depends on the last assignment.
	 */
	private Composite buttonRow;

	// Tab related
	private TableColumn blankCol;
	/**
	 * createTableFileVersions reassigns blankCol and the File, Version, Changes, Date and Author
	 * column fields to the Versions table's columns. After that, those fields no longer refer to
	 * the files table's columns.
	 */
	private TableColumn lockedCol;
	private TableColumn idCol;
	/**
	 * Files is always the first tab at index 0. The other tabs are appended in the order they are
	 * created.
	 */
	private TabFolder tabFolder = null;
	private TabItem tabFiles = null;
	private TabItem tabAssociations = null;
	private TabItem tabTagEntries = null;
	/**
	 * Null means the Versions tab is not built. loadFileVersionTable builds it lazily, and
	 * resetTabs disposes it and sets the field back to null.
	 */
	private TabItem tabFileVersions = null;
	private TableViewer fileVersionsViewer = null;

	private Label titleFileVersionLabel = null;
	/**
	 * Row position in the files table, not a file id, of the file whose versions are shown; -1
	 * means none. showFileVersions sets it, and setParent, deleteFile and refreshAll clear it.
	 */
	private int currentFileIndex = -1;

	/**
	 * createPartControl fills these for the Files tab, and loadFileVersionTable later overwrites
	 * them with the Versions tab's widgets.
	 */
	private Composite top = null;
	private Composite titleRow = null;
	private Composite tableRow = null;
	/**
	 * Created once, together with the Associations tab; setParent clears its contents when the
	 * folder changes.
	 */
	private AssociationComposite associationComposite = null;


	/**
	 * Creates a flat button in the current buttonRow, using an image from the base plugin. The
	 * image is created here, so the dispose listener frees its OS handle when the button is
	 * disposed.
	 */
	private Button buildImageButton(String path) {
		ImageDescriptor img = BasePlugin.getImageDescriptor(path);
		Button btn = new Button(buttonRow, SWT.FLAT);
		btn.setImage(img.createImage());
		btn.addDisposeListener(e -> btn.getImage().dispose());
		return btn;
	}
	
	
	/**
	 * Lays out the Files tab as a title row, then the table, then the buttons. createTabFolder
	 * must run first because tabFiles and tabFolder are used here. buttonRow must be assigned
	 * before createFileButtons because buildImageButton reads it.
	 */
	public void createPartControl(Composite parentForm) {
		createTabFolder(parentForm);

		FormLayout formLayout = new FormLayout();
		top = new Composite(tabFolder, SWT.NONE);
		top.setLayout(formLayout);
		tabFiles.setControl(top);

		titleRow = createTitle(top);
		FormData formData = new FormData();
		// The table starts 5 px below the title. Its bottom sits at 90% of the height minus 5 px,
		// which leaves the last tenth for buttonRow.
		formData.top = new FormAttachment(titleRow, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(90, -5);

		tableRow = new Composite(top, SWT.NONE);
		FormLayout layout2 = new FormLayout();
		tableRow.setLayoutData(formData);
		tableRow.setLayout(layout2);
		createTable(tableRow);

		buttonRow = new Composite(top, SWT.NONE);
		FormData formData2 = new FormData();

		formData2.top = new FormAttachment(tableRow, 5);
		formData2.left = new FormAttachment(0, 5);
		formData2.right = new FormAttachment(100, -5);  
		buttonRow.setLayoutData(formData2);
		buttonRow.setLayout(new RowLayout());  
		createFileButtons();
	}

	/**
	 * Buttons appear in the order download, add, delete, edit. Each listener only delegates, and
	 * each action reads the current selection at click time.
	 */
	public void createFileButtons() {
		btnDownload = buildImageButton("icons/Download.png");
		btnAddNewFile = buildImageButton("icons/AddNewFile.png");
		
		btnDelete = buildImageButton("icons/Delete.png");
		btnEditFile = buildImageButton("icons/Edit.png");

		btnDownload.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {downloadLastVersion(); }
		});

		btnAddNewFile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {addNewFile(); }
		});

		btnDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {deleteFile(); }
		});

		btnEditFile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {editFile(); }
		});
	}

	/**
	 * Must be called only after buttonRow points at the Versions tab's row, or the buttons land on
	 * the Files tab.
	 */
	public void createFileVersionButtons() {
		btnDownloadVersion = buildImageButton("icons/Download.png");
		btnAddNewFileVersion = buildImageButton("icons/AddNewVersion.png");
		btnDeleteVersion = buildImageButton("icons/Delete.png");

		btnDownloadVersion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {downloadVersion(); }
		});

		btnDeleteVersion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {deleteFileVersion(); }
		});

		btnAddNewFileVersion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {addNewFileVersion(); }
		});
	}

	/**
	 * Builds a title row 20 px high, inset 10 px from the top left, holding a bold label that
	 * shows the part name. The font is created per call and is disposed together with the label
	 * that uses it.
	 */
	public Composite createTitle(Composite top) { 
		Composite titleRow = new Composite(top, SWT.NONE);
		FormLayout titleLayout = new FormLayout();
		titleRow.setLayout(titleLayout);
		FormData titleRowData = new FormData();
		titleRowData.left = new FormAttachment(0, 10);
		titleRowData.top = new FormAttachment(0, 10);   
		titleRowData.height = 20;
		titleRowData.right = new FormAttachment(100, -15);
		titleRow.setLayoutData(titleRowData);

		FontData fontData = new FontData("Tahoma", 11, SWT.BOLD); 
		titleLabel = new Label(titleRow, SWT.NONE);  

		titleRowData = new FormData();
		titleRowData.left = new FormAttachment(0, 10);
		titleRowData.top = new FormAttachment(titleRow, 0);   
		titleRowData.height = 20;
		titleRowData.right = new FormAttachment(100, -100);
		titleLabel.setLayoutData(titleRowData);
		Device d = top.getDisplay(); 
		Font font = new Font(d, fontData);
		titleLabel.setFont(font);
		titleLabel.addDisposeListener(e -> font.dispose());
		titleLabel.setText(getPartName()); 
		return titleRow;
	}

	/**
	 * Uses the same layout as createTitle, but stores its label in titleFileVersionLabel and
	 * starts it at "Undefined" until loadFileVersionTable sets the file's text.
	 */
	public Composite createFileVersionTitle(Composite top) { 
		Composite titleRow = new Composite(top, SWT.NONE);
		FormLayout titleLayout = new FormLayout();
		titleRow.setLayout(titleLayout);
		FormData titleRowData = new FormData();
		titleRowData.left = new FormAttachment(0, 10);
		titleRowData.top = new FormAttachment(0, 10);   
		titleRowData.height = 20;
		titleRowData.right = new FormAttachment(100, -15);
		titleRow.setLayoutData(titleRowData);

		FontData fontData = new FontData("Tahoma", 11, SWT.BOLD); 
		titleFileVersionLabel = new Label(titleRow, SWT.NONE);  

		titleRowData = new FormData();
		titleRowData.left = new FormAttachment(0, 10);
		titleRowData.top = new FormAttachment(titleRow, 0);   
		titleRowData.height = 20;
		titleRowData.right = new FormAttachment(100, -100);
		titleFileVersionLabel.setLayoutData(titleRowData);
		Device d = top.getDisplay(); 
		Font font = new Font(d, fontData);
		titleFileVersionLabel.setFont(font);
		titleFileVersionLabel.addDisposeListener(e -> font.dispose());
		titleFileVersionLabel.setText("Undefined"); 
		return titleRow;
	}

	/**
	 * Returns false when the upload failed or the task did not report finishing. Callers take false
	 * as the signal to delete the record they created for this upload. Both tables are reloaded
	 * before returning true.
	 */
	public boolean uploadFile(String fileName, String section, int refId, IConnection connection) {
		try {
			// With a null parent the dialog has no owner shell. It is opened before run so that
			// its shell's title can be set.
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
			pmd.open();
			Shell shell = pmd.getShell();
			shell.setText("Uploading file");
			shell.update();
			UploadFileTask uploadTask = new UploadFileTask(connection, section, refId, fileName);
			// fork is true, so the task runs outside the UI thread; cancelable is false. run
			// returns only after the task ends.
			pmd.run(true, false, uploadTask);
			shell.dispose();    
			// A task that ended without setting its finish flag counts as a failure, even if it
			// threw nothing.
			if (!uploadTask.getUploadFinish()) {
				MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					"Problem uploading file");
				return false;
			} 
		} catch (Exception e) {
			MessageDialog.openInformation(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"Error with RalroMex server",
				e.toString());  
			e.printStackTrace();
			return false;
		}
		// The tables are reloaded only on success; both failure paths return before this line.
		refreshAll();
		return true;
	}
		
	/**
	 * Reloads the files table and, when a file had been chosen, the Versions table for the row at
	 * the same position. currentFileIndex is a row position, not a file id: when that row no
	 * longer holds the chosen file after the reload, the choice is forgotten and the tabs reset.
	 */
	private void refreshAll() {
		DocmanFile chosen = currentFileIndex == -1 ? null
				: ((DocmanFileObj) viewer.getTable().getItem(currentFileIndex).getData()).getDocmanFile();
		loadTable();
		if (currentFileIndex == -1) return;
		DocmanFileObj fileObj = currentFileIndex < viewer.getTable().getItemCount()
				? (DocmanFileObj) viewer.getTable().getItem(currentFileIndex).getData() : null;
		// Example: the chosen row 2 held file id 40; after the reload row 2 holds id 41, or the
		// table has only 2 rows, so the choice and the tabs are reset.
		if (fileObj == null || fileObj.getDocmanFile().getDocman_file_id() != chosen.getDocman_file_id()) {
			currentFileIndex = -1;
			resetTabs();
			return;
		}
		loadFileVersionTable(fileObj);
	}

	/**
	 * Creates the version record on the server first, because the upload is tied to the new
	 * version id under the "docmanfileversion" section. If the upload fails, that version record
	 * is deleted again.
	 */
	private void addNewFileVersion() {
		IConnection conn = folderObj.getConnection();
		if (currentFileIndex == -1) return;
		try {
			DocmanFileObj currentFileObj = (DocmanFileObj) viewer.getTable().getItem(currentFileIndex).getData();
			DocmanFileDialog fd = new DocmanFileDialog(viewer.getControl().getShell(), "", false, "", true, false);
			fd.open();
			// On cancel the method returns before any server call.
			if (fd.getReturnCode() != Window.OK) return; 
			String fileName = fd.getFileName();
			if (fileName != null) {
				// Only warns; the upload still goes ahead.
				checkFileSize(fileName);
				String description = fd.getDescription();
				int newFileVersionId = conn.getSoap5Connection().addDocmanFileVersion(
									   conn.getSession(),
									   currentFileObj.getDocmanFile().getDocman_file_id(),
									   description);
				if (!uploadFile(fileName, "docmanfileversion", newFileVersionId, conn)) {
					// Delete file version
					conn.getSoap5Connection().deleteDocmanFileVersion(conn.getSession(), newFileVersionId);
				}
			} 
		} catch (Exception e) {
			MessageDialog.openInformation(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"Error with RalroMex server",
				e.toString());  
			e.printStackTrace();
		}
	}

	private void showFileSizeWarning() {
		MessageDialog.openInformation(
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
			"RalroMex warning",
			"Uploading or Downloading files bigger than 10 MB may require you to change the eclipse heap settings in order to work properly");
	}

	/**
	 * File.length returns 0 for a path that does not exist, so a missing file produces no warning
	 * here.
	 */
	private void checkFileSize(String fileName) {
			File f = new File(fileName);
			if (f.length() > FILE_SIZE_LIMIT)
				showFileSizeWarning();
	}

	/**
	 * Makes three server steps: create the file record in the current folder with its description
	 * and blocked flag, create its first version, then upload the content into that version. If
	 * the upload fails, the whole file record is deleted, not only the version.
	 */
	private void addNewFile() {
		if (folderObj == null) return;
		IConnection conn = folderObj.getConnection();
	
		try {
			// Open File Dialog
			DocmanFileDialog fd = new DocmanFileDialog(viewer.getControl().getShell(), "", false, "", true, true);
			fd.open();
			if (fd.getReturnCode() != Window.OK) return; 
			String fileName = fd.getFileName();
			if (fileName == null) return;
			checkFileSize(fileName);
			String description = fd.getDescription();
			int newFileId = conn.getSoap5Connection().addDocmanFile(
							conn.getSession(),
							folderObj.getDocmanFolder().getDocman_folder_id(),
							description,
							fd.isBlocked());

			// The first version gets an empty description; the dialog's description went to the
			// file record instead.
			int newFileVersionId = conn.getSoap5Connection().addDocmanFileVersion(conn.getSession(), newFileId, "");
			if (!uploadFile(fileName, "docmanfileversion", newFileVersionId, conn)) {
				// Delete file
				conn.getSoap5Connection().deleteDocmanFile(conn.getSession(), newFileId);
			}
		} catch (AxisFault e) {
			GuiManager.showAxisException(e);
		} catch (Exception e) {
			MessageDialog.openInformation(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"Error with RalroMex server",
				e.toString());  
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the selected version after the user confirms. With no selection it does nothing.
	 * refreshAll then reloads both tables so that the deleted row disappears.
	 */
	private void deleteFileVersion() {
		IConnection conn = folderObj.getConnection();
		TableItem[] selection = fileVersionsViewer.getTable().getSelection();
		if (selection.length > 0) {
			DocmanFileVersionObj fileVersionObj = (DocmanFileVersionObj) selection[0].getData();
			DocmanFileVersion fileVersion = fileVersionObj.getDocmanFileVersion();
			try {
				  if (MessageDialog.openConfirm(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Confirmation",
						"Are you sure?")) {
						conn.getSoap5Connection().deleteDocmanFileVersion(conn.getSession(), fileVersion.getDocman_file_version_id());
						refreshAll();
				} 
			} catch (Exception e) {
				MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					e.toString());  
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the selected file after the user confirms. Only the files table is reloaded, since
	 * the Versions tab is reset anyway.
	 */
	private void deleteFile() {
		IConnection conn = folderObj.getConnection();
		TableItem[] selection = viewer.getTable().getSelection();
		if (selection.length > 0) {
			DocmanFileObj fileObj = (DocmanFileObj) selection[0].getData();
			DocmanFile file = fileObj.getDocmanFile();
			try {
				  if (MessageDialog.openConfirm(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Confirmation",
						"Are you sure?")) {
						conn.getSoap5Connection().deleteDocmanFile(conn.getSession(), file.getDocman_file_id());
						// The chosen row may name another file now: forget it and reset the tabs,
						// as for a new folder.
						refreshTable();
						currentFileIndex = -1;
						resetTabs();
				} 
			} catch (Exception e) {
				MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					e.toString());  
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks for a save path, prefilled with the version's stored file name. It builds the target
	 * path from the dialog's folder, the platform separator and the chosen name. It then fetches
	 * the stored-file entries for the version, uses only the first one, and runs the download task
	 * in a progress dialog.
	 */
	private void downloadFile(DocmanFileVersionObj fileVersionObj) {
		DocmanFileVersion fileVersion = fileVersionObj.getDocmanFileVersion();
		IConnection conn = folderObj.getConnection();
		try {
			FileDialog fd = new FileDialog(viewer.getControl().getShell(), SWT.SAVE );
			fd.setFileName(fileVersion.getFilename()); 
			// FileDialog.open returns null when the user cancels.
			if (fd.open() == null) return;  
			String fileName = fd.getFilterPath() + System.getProperty("file.separator") + fd.getFileName();
			Filesystem[] fileSystems = conn.getSoap5Connection().getFilesystems(
										conn.getSession(),
										"docmanfileversion",
										fileVersion.getDocman_file_version_id());
			// No stored entry for this version: a message is shown and no transfer starts.
			if (fileSystems.length == 0) {
				MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					"No file avaliable!");
				return;
			}
			if (fileSystems[0].getFile_size() > FILE_SIZE_LIMIT)
				showFileSizeWarning();
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
			pmd.open();
			Shell shell = pmd.getShell();
			shell.setText("Downloading file");
			shell.update();
			DownloadFileTask downloadTask = new DownloadFileTask(conn, fileSystems[0].getFilesystem_id(), fileName); 
			pmd.run(true, false, downloadTask);
			shell.dispose();    
			if (!downloadTask.getDownloadFinish()) {
				MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					"Problem downloading file");
			} 
		} catch (Exception e) {
			MessageDialog.openInformation(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"Error with RalroMex server",
				e.toString());  
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the version that the selected file object reports as its last one, without asking
	 * the server which version that is.
	 */
	private void downloadLastVersion() {
		TableItem[] selection = viewer.getTable().getSelection();
		if (selection.length > 0) {
			DocmanFileObj fileObj = (DocmanFileObj) selection[0].getData();
			DocmanFileVersionObj fileVersionObj = fileObj.getLastVersion();
			downloadFile(fileVersionObj);
		}
	}

	/**
	 * Downloads whichever version is selected in the Versions table.
	 */
	private void downloadVersion() {
		TableItem[] selection = fileVersionsViewer.getTable().getSelection();
		if (selection.length > 0) {
			DocmanFileVersionObj fileVersionObj = (DocmanFileVersionObj) selection[0].getData();
			downloadFile(fileVersionObj);
		}
	}

	/**
	 * Opens the dialog prefilled with the file's current locked flag and description. On OK it
	 * sends both values to updateDocmanFile, and refreshAll reloads both tables.
	 */
	private void editFile() {
		IConnection conn = folderObj.getConnection();
		TableItem[] selection = viewer.getTable().getSelection();
		if (selection.length > 0) {
			DocmanFileObj fileObj = (DocmanFileObj) selection[0].getData();
			try {
				DocmanFileDialog fd = new DocmanFileDialog(
										viewer.getControl().getShell(), 
										"",
										fileObj.getDocmanFile().isIs_locked(),
										fileObj.getDocmanFile().getDescription(),
										false,
										true);
				fd.open();
				if (fd.getReturnCode() == Window.OK) {
					String description = fd.getDescription();
					boolean isBlocked = fd.isBlocked();
					conn.getSoap5Connection().updateDocmanFile(
									conn.getSession(),
									fileObj.getDocmanFile().getDocman_file_id(),
									description,
									isBlocked);
					refreshAll();
				}
			} catch (Exception e) {
				MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					e.toString());  
				e.printStackTrace();
			}
		}
	}

	/**
	 * On the first call it builds the Versions tab with the same layout as the Files tab. It
	 * reassigns top, titleRow, tableRow and buttonRow so the new buttons land in this tab. Every
	 * call then attaches new providers for fileObj. Redraw is turned off on the container and the
	 * table during the swap and restored in reverse order.
	 */
	private void loadFileVersionTable(DocmanFileObj fileObj) {
		if (tabFileVersions == null) {
			tabFileVersions = new TabItem(tabFolder, SWT.NONE);
			tabFileVersions.setText("Versions");
			FormLayout formLayout = new FormLayout();
			top = new Composite(tabFolder, SWT.NONE);
			top.setLayout(formLayout);
			tabFileVersions.setControl(top);
			titleRow = createFileVersionTitle(top);
			FormData formData = new FormData();
			formData.top = new FormAttachment(titleRow, 5);
			formData.left = new FormAttachment(0, 5);
			formData.right = new FormAttachment(100, -5);
			formData.bottom = new FormAttachment(90, -5);
			tableRow = new Composite(top, SWT.NONE);
			FormLayout layout2 = new FormLayout();
			tableRow.setLayoutData(formData);
			tableRow.setLayout(layout2);
			createTableFileVersions(tableRow);

			buttonRow = new Composite(top, SWT.NONE);
			FormData formData2 = new FormData();
			formData2.top = new FormAttachment(tableRow, 5);
			formData2.left = new FormAttachment(0, 5);
			formData2.right = new FormAttachment(100, -5);  
			buttonRow.setLayoutData(formData2);
			buttonRow.setLayout(new RowLayout());  
			createFileVersionButtons();
		}
		fileVersionsViewer.getTable().getParent().setRedraw(false);
		titleFileVersionLabel.setText(fileObj.toString());
		fileVersionsViewer.getTable().setRedraw(false);
		fileVersionsViewer.setLabelProvider(new DocmanViewFileVersionLabelProvider(this));
		fileVersionsViewer.setContentProvider(new DocmanViewFileVersionsContentProvider(fileObj));
		fileVersionsViewer.setInput(fileObj);
		fileVersionsViewer.getTable().setRedraw(true);
		fileVersionsViewer.getTable().getParent().setRedraw(true);
	}

	/**
	 * Stores the selection's row position in currentFileIndex before loading, so that later
	 * refreshes know which row to reload.
	 */
	private void showFileVersions() {
		TableItem[] selection = viewer.getTable().getSelection();
		if (selection.length > 0) {
			DocmanFileObj fileObj = (DocmanFileObj) selection[0].getData();
			currentFileIndex = viewer.getTable().getSelectionIndices()[0];
			try {
				loadFileVersionTable(fileObj);
			} catch (Exception e) {
				MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					e.toString());  
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends a new tab at the end of the folder, showing the given control.
	 */
	public TabItem buildTabItem(String text, Composite control, TabFolder tabFolder ) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(text);
		tabItem.setControl(control);
		return tabItem;
	}
	
	/**
	 * Builds a new tag composite for the selected file on each call. The old Tags tab is disposed
	 * and a new one is appended, so the Tags tab always ends up last.
	 */
	private void showTagEntries() {
		TableItem[] selection = viewer.getTable().getSelection();   
		DocmanFileObj fileObj = (DocmanFileObj) selection[0].getData();
		tagComposite = new TagEntryComposite(tabFolder, SWT.NONE);
		tagComposite.loadTags(folderObj.getConnection(), "docmanfile", fileObj.getDocmanFile().getDocman_file_id());
		if (tabTagEntries != null) {
			tabTagEntries.dispose();
		} 
		tabTagEntries = buildTabItem("Tags", tagComposite, tabFolder);
	}

	/**
	 * Builds the Associations tab only once. Each selection then reloads it with the file's title,
	 * the "docmanfile" reference type and the file id.
	 */
	private void showAssociations() {
		if (tabAssociations == null) {
			tabAssociations = new TabItem(tabFolder, SWT.NONE);
			tabAssociations.setText("Associations");
			FormLayout formLayout3 = new FormLayout();
			Composite top2 = new Composite(tabFolder, SWT.NONE);
			top2.setLayout(formLayout3);
			tabAssociations.setControl(top2);
			FormData formData3 = new FormData();
			formData3.top = new FormAttachment(0, 5);
			formData3.left = new FormAttachment(0, 5);
			formData3.right = new FormAttachment(100, -5);
			formData3.bottom = new FormAttachment(100, -5);
			top2.setLayoutData(formData3);

			associationComposite = new AssociationComposite(top2, SWT.NONE, true);
		}

		// Association Tab
		TableItem[] selection = viewer.getTable().getSelection();		 
		if (selection.length > 0) {
			DocmanFileObj fileObj = (DocmanFileObj) selection[0].getData();
			try {
				associationComposite.loadAssociations(
							folderObj.getConnection(), 
							fileObj.toString(),  // Title
							"docmanfile",        // Reference
							fileObj.getDocmanFile().getDocman_file_id());  // Reference ID
			} catch (Exception e) {
				MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					e.toString());  
				e.printStackTrace();
			}
		}
	}
	    
	/**
	 * Builds a single-selection, full-row table with columns blank, ID, File, Version, Changes,
	 * Date, Author and a 16 px unnamed column. It also registers this viewer as the site's
	 * selection provider.
	 */
	private void createTable(Composite parent) {
		viewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 5);
		fd.left = new FormAttachment(0, 5);
		fd.right = new FormAttachment(100, -5);
		fd.bottom = new FormAttachment(100, -5);
		table.setLayoutData(fd);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		blankCol = new TableColumn(table, SWT.CENTER);
		blankCol.setText("");
		blankCol.setWidth(20);

		idCol = new TableColumn(table, SWT.LEFT);
		idCol.setText("ID");
		idCol.setWidth(30);

		fileNameCol = new TableColumn(table, SWT.LEFT);
		fileNameCol.setText("File");
		fileNameCol.setWidth(150);

		versionCol = new TableColumn(table, SWT.LEFT);
		versionCol.setText("Version");
		versionCol.setWidth(50);

		changeCol = new TableColumn(table, SWT.LEFT);
		changeCol.setText("Changes");
		changeCol.setWidth(150);

		dateCol = new TableColumn(table, SWT.LEFT);
		dateCol.setText("Date");
		dateCol.setWidth(100);

		authorCol = new TableColumn(table, SWT.LEFT);
		authorCol.setText("Author");
		authorCol.setWidth(90);

		lockedCol = new TableColumn(table, SWT.CENTER);
		lockedCol.setText("");
		lockedCol.setWidth(16);
		
		getSite().setSelectionProvider(viewer);

		// On each selection it reads the project's settings to decide which extra tabs to show. If
		// that call fails, both tabs stay enabled. The Versions tab is handled first, so after a
		// reset it is created right after Files.
		viewer.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				boolean showTagEntriesTab = true;
				boolean showAssociationsTab = true;
				try {
					IConnection conn = folderObj.getConnection();
					DocmanProjectSetting docmanSettings = conn.getSoap5Connection().getDocmanProjectSettings(conn.getSession(), folderObj.getDocmanFolder().getProject_id());
					showTagEntriesTab = docmanSettings.isShow_tags_tab();
					showAssociationsTab = docmanSettings.isShow_associations_tab();
				} catch (Exception e) {
					// Nothing
				}

				showFileVersions();
				if (showAssociationsTab) showAssociations();
				if (showTagEntriesTab) showTagEntries();				
			}
		});

		// Shows the versions, then selects index 1, where the selection listener's order puts the
		// Versions tab.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				showFileVersions();
				tabFolder.setSelection(1);
			}
		});
	}
	
	/**
	 * Builds the same columns as the files table except ID and the last unnamed one. Setting the
	 * site's selection provider here replaces the files viewer in that role.
	 */
	private void createTableFileVersions(Composite parent) {
		fileVersionsViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = fileVersionsViewer.getTable();
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 5);
		fd.left = new FormAttachment(0, 5);
		fd.right = new FormAttachment(100, -5);
		fd.bottom = new FormAttachment(100, -5);
		table.setLayoutData(fd);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		blankCol = new TableColumn(table, SWT.CENTER);
		blankCol.setText("");
		blankCol.setWidth(20);

		fileNameCol = new TableColumn(table, SWT.LEFT);
		fileNameCol.setText("File");
		fileNameCol.setWidth(150);

		versionCol = new TableColumn(table, SWT.LEFT);
		versionCol.setText("Version");
		versionCol.setWidth(50);

		changeCol = new TableColumn(table, SWT.LEFT);
		changeCol.setText("Changes");
		changeCol.setWidth(150);

		dateCol = new TableColumn(table, SWT.LEFT);
		dateCol.setText("Date");
		dateCol.setWidth(100);

		authorCol = new TableColumn(table, SWT.LEFT);
		authorCol.setText("Author");
		authorCol.setWidth(90);

		getSite().setSelectionProvider(fileVersionsViewer);

	}


	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Reloads only the files table; the Versions tab keeps its current rows.
	 */
	public void refreshTable() {
		loadTable();
	}

	/**
	 * Creates a new content provider for the current folder and has it build its file list before
	 * the provider is attached. The label provider gets the same connection as the content
	 * provider. setInput(parent) makes the viewer ask the provider for the rows.
	 */
	public void loadTable() {
		viewer.getTable().getParent().setRedraw(false);
		dvProvider = new DocmanViewContentProvider(folderObj);
		dvProvider.buildFileList();
		viewer.getTable().setRedraw(false);
		viewer.setContentProvider(dvProvider);
		DocmanViewLabelProvider dvlp = new DocmanViewLabelProvider(this);
		dvlp.setConnection(dvProvider.getConnection());
		viewer.setLabelProvider(dvlp);
		viewer.setInput(parent);
		viewer.getTable().setRedraw(true);
		viewer.getTable().getParent().setRedraw(true);
	}
	
	/**
	 * Switches the view to a new folder. parent must be a DocmanFolderObj, since it is cast
	 * without a check, and createPartControl must have run because titleLabel is used. The extra
	 * tabs are not disposed: the Versions table is emptied, associations are cleared and the Files
	 * tab is selected. "Loading" is shown as the title while loadTable runs.
	 */
	public void setParent(Object parent) {
		this.parent = parent; 
		currentFileIndex = -1;
		if (titleFileVersionLabel != null) 
			titleFileVersionLabel.setText("Undefined"); // clear
		folderObj = (DocmanFolderObj) parent;
		setPartName(folderObj.getDocmanFolder().getFolder_name());
		if (fileVersionsViewer != null)
			fileVersionsViewer.getTable().clearAll(); // clear
		if (tabFolder != null) 
			tabFolder.setSelection(0);
		if (associationComposite != null)
			associationComposite.clear();
		titleLabel.setText("Loading " + folderObj.getDocmanFolder().getFolder_name()); 
		loadTable();
		titleLabel.setText(folderObj.getDocmanFolder().getFolder_name()); 
	}

	/**
	 * Returns the folder set by setParent, or null before the first call.
	 */
	public Object getParent() {
		if (parent == null) return null;
		return parent;
	}

	/**
	 * Takes no action for any property change.
	 */
	public void propertyChanged(Object source, int propId) {
	}

	public void setViewTitle(String title) {
		setPartName(title);
	}

	// Tab section
	private void createTabFolder(Composite top) {
		tabFolder = new TabFolder(top, SWT.NONE);
		tabFiles = new TabItem(tabFolder, SWT.NONE);
		tabFiles.setText("Files");
		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {tabSelectionChange(); }
		});
	}

	/**
	 * Runs on every tab switch but changes nothing.
	 */
	private void tabSelectionChange() {
	}

	/**
	 * Disposes the Versions, Associations and Tags tabs and sets their fields to null, so the next
	 * row selection rebuilds them; the Files tab stays.
	 */
	public void resetTabs() {
		if (tabAssociations != null) 
			tabAssociations.dispose();
		if (tabFileVersions != null) 
			tabFileVersions.dispose();
		if (tabTagEntries != null) 
			tabTagEntries.dispose();
		tabAssociations = null;
		tabFileVersions = null;
		tabTagEntries = null;
	}	
}
