/*
 * Shows the SCM commit files of an artifact in a six-column table and opens the server's
 * repository browser for a double-clicked row. The constructor builds the table and its
 * double-click handler. It binds the table to the shared commits provider of the ArtifactViewer.
 * Only after that does it ask the SOAP connection for the project's SCM server id, which picks the
 * path segment used in browse URLs. The handler reads columns 0, 2 and 3 of the selected row by
 * index, so their order must match CommitsLabelProvider.getColumnText.
 */
package org.ralromex.gui.tracker.views;

import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.ralromex.soap5.RalroMex5APIWrapper;
import org.ralromex.soap5.ProjectScm;

public class CommitsComposite extends Composite {
	public TableViewer viewer;

	private TableColumn fileCol;

	private TableColumn dateCol;

	private TableColumn previousCol;

	private TableColumn newCol;

	private TableColumn logCol;

	private TableColumn byCol;

	public Object parent;

	private CommitsContentProvider provider;

	private ArtifactViewer artifactViewer;

	private String scmServerType;

	/**
	 * The table is loaded from artifactViewer.commitsProvider, so that provider must already hold
	 * its rows before this constructor runs.
	 */
	public CommitsComposite(Composite parent, ArtifactViewer artifactViewer) {
		super(parent, SWT.NONE);
		this.artifactViewer = artifactViewer;
		this.setLayout(new FormLayout());
		createTable(this);
		loadTable();

		try {
			RalroMex5APIWrapper conn5 = artifactViewer.conn.getSoap5Connection();
			ProjectScm prjscm = conn5.getProjectScm(artifactViewer.conn
					.getSession(), artifactViewer.group.getGroup_id());

			// Maps the server id to a URL segment: 1 gives "scmcvs", 2 gives "scmsvn", and any
			// other id falls back to "scmcvs".
			switch (prjscm.getScm_server_id()) {
			case 1:
				scmServerType = "scmcvs";
				break;
			case 2:
				scmServerType = "scmsvn";
				break;
			default:
				scmServerType = "scmcvs";
			}
		} catch (Exception e) {
			// Any failure while fetching the project SCM data also falls back to "scmcvs",
			// including a null result that fails at the switch, so a double-click always has a
			// segment to use.
			scmServerType = "scmcvs";
		}
	}

	private void createTable(Composite parent) {
		// The viewer is created on this composite and sized by the FormData below, which pins it 5
		// pixels inside every edge.
		this.viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		final Table table = this.viewer.getTable();

		FormData fd = new FormData();
		fd.right = new FormAttachment(100, -5);
		fd.left = new FormAttachment(0, 5);
		fd.top = new FormAttachment(0, 5);
		fd.bottom = new FormAttachment(100, -5);
		table.setLayoutData(fd);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		table.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
				// Only the first selected row is used, although SWT.MULTI lets several rows be
				// selected.
				TableItem[] sel = table.getSelection();
				if (sel.length == 0) return;
				System.out.println(sel[0].getText(0));
				IWorkbenchBrowserSupport browserSupport = PlatformUI
						.getWorkbench().getBrowserSupport();
				try {
					IWebBrowser browser = browserSupport.createBrowser(
							IWorkbenchBrowserSupport.AS_EXTERNAL,
							"ralromexBrowser", "Commit Details", "Commit Details");
					String prevVer = sel[0].getText(2);
					// Only the file path is URL-encoded; the version strings are appended as they
					// are. With group name "demo", type "scmsvn", file "src/A.java" and versions
					// 1.1 and 1.2, the URL ends in
					// "/gf/project/demo/scmsvn/?action=browse&path=src%2FA.java&r1=1.1&r2=1.2".
					String curVer = sel[0].getText(3);
					// without a previous version only the file is browsed, otherwise the diff between both revisions
					if (prevVer.equals("none"))
						browser.openURL(new URL(artifactViewer.conn
								.getServerURL()
								+ "/gf/project/"
								+ artifactViewer.group.getUnix_group_name()
								+ "/"
								+ scmServerType
								+ "/?action=browse&path=" + URLEncoder.encode(sel[0].getText(0), "UTF-8")));
					else
						browser.openURL(new URL(artifactViewer.conn
								.getServerURL()
								+ "/gf/project/"
								+ artifactViewer.group.getUnix_group_name()
								+ "/"
								+ scmServerType
								+ "/?action=browse&path=" + URLEncoder.encode(sel[0].getText(0), "UTF-8") + "&r1="
								+ prevVer + "&r2=" + curVer));
				} catch (Exception e) {
					// Failures such as a malformed server URL or a browser that cannot be created
					// are shown in an information dialog instead of leaving the SWT event handler.
					MessageDialog.openInformation(table.getShell(), "Error with RalroMex server", e.toString());
				}
			}
		});

		// Columns are created in the order the label provider indexes them: file, date, previous
		// version, new version, log, author.
		this.fileCol = new TableColumn(table, SWT.LEFT);
		this.fileCol.setText("Files");
		this.fileCol.setWidth(160);

		this.dateCol = new TableColumn(table, SWT.LEFT);
		this.dateCol.setText("Date");
		this.dateCol.setWidth(120);

		this.previousCol = new TableColumn(table, SWT.LEFT);
		this.previousCol.setText("Previous Version");
		this.previousCol.setWidth(95);

		this.newCol = new TableColumn(table, SWT.LEFT);
		this.newCol.setText("New Version");
		this.newCol.setWidth(75);

		this.logCol = new TableColumn(table, SWT.LEFT);
		this.logCol.setText("Message Log");
		this.logCol.setWidth(140);

		this.byCol = new TableColumn(table, SWT.LEFT);
		this.byCol.setText("By");
		this.byCol.setWidth(100);
	}

	/**
	 * Rebinds the viewer to the ArtifactViewer's current commits provider with a new label
	 * provider. Redraw is switched off on both the table and its parent during the swap, so the
	 * table is painted once at the end.
	 */
	public void loadTable() {
		this.viewer.getTable().getParent().setRedraw(false);

		this.provider = artifactViewer.commitsProvider;

		this.viewer.getTable().setRedraw(false);
		this.viewer.setContentProvider(this.provider);
		this.viewer.setLabelProvider(new CommitsLabelProvider(
				artifactViewer.userContentProvider));
		this.viewer.setInput(this);
		this.viewer.getTable().setRedraw(true);
		this.viewer.getTable().getParent().setRedraw(true);
	}

}
