/*
 * Lets the user rename a folder and change its public flag. FolderDialog is prefilled from the
 * folder's current record. On Save, updateDocmanFolder gets the new name and flag together with
 * the folder's existing id, parent id and sort order, so the folder keeps its place. Then the
 * nearest DocmanNavItem's cached children are cleared and a folders-changed event is fired for the
 * folder. Errors are shown in a message dialog.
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

public class EditFolderAction extends Action {

  private DocmanFolderObj folderObj = null;

  private IConnection connection = null;

  public EditFolderAction(DocmanFolderObj folderObj, IConnection connection) {
    this.folderObj = folderObj;
    this.connection = connection;

    setText("Edit folder");
  }

  public void run() {
    try {

      FolderDialog fd = new FolderDialog(null, folderObj.getDocmanFolder()
          .getFolder_name(), folderObj.getDocmanFolder().isIs_public());
      fd.open();
      // Anything but Save (id OK) leaves the folder untouched.
      if (fd.getReturnCode() != Window.OK) {
        return;
      }

      String folderName = fd.getFolderName();
      boolean isPublic = fd.isPublic();

      // Only the name and public flag come from the dialog; the other arguments are read back from
      // the record the dialog was prefilled from.
      connection.getSoap5Connection().updateDocmanFolder(connection.getSession(),
          folderObj.getDocmanFolder().getDocman_folder_id(), folderName, isPublic,
          folderObj.getDocmanFolder().getParent_folder_id(),
          folderObj.getDocmanFolder().getSort_order());

      // walk up to the enclosing docman item and drop its cached children
      INavItem d = folderObj;
      // Same climb as in the other folder actions: folderObj must have a DocmanNavItem on its
      // parent chain, or the null reached throws into the error dialog below.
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
