/*
 * Menu action that creates a folder on the server under a parent folder, or with parent id 0 when
 * parentFolderObj is null. It asks for the name and public flag through a FolderDialog that starts
 * empty and public, then calls addDocmanFolder. After that it clears the cached children of the
 * nearest DocmanNavItem at or above parent, and fires a folders-changed event for parent. Any
 * exception from these steps is shown to the user in a message dialog.
 */
package org.ralromex.gui.plugin.docman.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.docman.model.DocmanFolderObj;
import org.ralromex.gui.docman.model.DocmanNavItem;
import org.ralromex.gui.docman.views.FolderDialog;
import org.ralromex.gui.share.IConnection;
import org.ralromex.gui.share.INavItem;

public class AddFolderAction extends Action {

  private DocmanFolderObj parentFolderObj = null;

  private IConnection connection = null;

  private int projectId = 0;

  private INavItem parent = null;

  public AddFolderAction(INavItem parent, DocmanFolderObj parentFolderObj,
      IConnection connection, int projectId) {
    this.parentFolderObj = parentFolderObj;
    this.connection = connection;
    this.projectId = projectId;
    this.parent = parent;

    setText("Add folder");
  }

  public void run() {
    try {

      // 0 is sent as the parent id when there is no parent folder object.
      int parentFolderId = 0;
      if (parentFolderObj != null) {
        parentFolderId = parentFolderObj.getDocmanFolder().getDocman_folder_id();
      }

      FolderDialog fd = new FolderDialog(null, "", true);
      fd.open();
      // OK is FolderDialog's Save id. Cancel or closing the window stops here, before any server
      // call.
      if (fd.getReturnCode() != Window.OK) {
        return;
      }

      String folderName = fd.getFolderName();
      boolean isPublic = fd.isPublic();

      connection.getSoap5Connection().addDocmanFolder(
          connection.getSession(), projectId, folderName, isPublic, parentFolderId,
          0);

      // walk up to the enclosing docman item and drop its cached children
      INavItem d = parent;
      // Climbs getParent from parent until it reaches a DocmanNavItem; one must lie on that chain,
      // or a null item ends the climb with an exception handled by the catch below.
      while (!(d instanceof DocmanNavItem)) {
        d = d.getParent();
      }
      DocmanNavItem dni = (DocmanNavItem) d;
      dni.clearChildren();

      GuiManager.getManager().fireFoldersChanged(parent);

    } catch (Exception e) {
      // Dialog, server and tree errors all end here. The exception text is shown to the user and
      // nothing is retried.
      MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
          .getShell(), "Error with RalroMex server", e.toString());
      e.printStackTrace();
    }
  }

}
