/*
 * Deletes a folder on the server once the user confirms. It then clears the cached children of the
 * nearest DocmanNavItem above the folder, and fires a folders-changed event for the folder. Errors
 * from any step are shown in a message dialog.
 */
package org.ralromex.gui.plugin.docman.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.docman.model.DocmanFolderObj;
import org.ralromex.gui.docman.model.DocmanNavItem;
import org.ralromex.gui.share.IConnection;
import org.ralromex.gui.share.INavItem;

public class DeleteFolderAction extends Action {

  private DocmanFolderObj folderObj = null;

  private IConnection connection = null;

  public DeleteFolderAction(DocmanFolderObj folderObj, IConnection connection) {
    this.folderObj = folderObj;
    this.connection = connection;

    setText("Delete folder");
  }

  public void run() {
    try {

      // Declining the confirmation returns before any server call.
      if (!MessageDialog.openConfirm(PlatformUI.getWorkbench()
          .getActiveWorkbenchWindow().getShell(), "Confirmation", "Are you sure?")) {
        return;
      }

      connection.getSoap5Connection().deleteDocmanFolder(connection.getSession(),
          folderObj.getDocmanFolder().getDocman_folder_id());

      // walk up to the enclosing docman item and drop its cached children
      INavItem d = folderObj;
      // The climb starts from the deleted folder itself, so a DocmanNavItem must be on its parent
      // chain, or the null reached throws into the catch below.
      while (!(d instanceof DocmanNavItem)) {
        d = d.getParent();
      }
      DocmanNavItem dni = (DocmanNavItem) d;
      dni.clearChildren();
      GuiManager.getManager().fireFoldersChanged(folderObj);

    } catch (Exception e) {
      MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
          .getShell(), "Error with RalroMex server", e.toString());
      e.printStackTrace();
    }
  }

}
