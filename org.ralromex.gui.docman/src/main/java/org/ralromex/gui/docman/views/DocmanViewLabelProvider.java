/*
 * Supplies the text and images for each column of a table whose rows are DocmanFileObj items.
 * getColumnText shows the row's newest version for file name, version, changes, date and user, and
 * takes the id from the file record itself. getColumnImage gives a file icon in the icon column,
 * and a lock icon in the locked column when the file is locked. Column images are made through a
 * local resource manager and released by dispose, while getImage makes an image straight from a
 * descriptor looked up by class name. Listener registration does nothing, and isLabelProperty
 * reports no property as affecting labels.
 */
package org.ralromex.gui.docman.views;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.docman.DocmanPlugin;
import org.ralromex.gui.docman.model.DocmanFileObj;
import org.ralromex.gui.docman.model.DocmanFileVersionObj;
import org.ralromex.gui.share.ReadProperties;
import org.ralromex.soap5.DocmanFileVersion;

public class DocmanViewLabelProvider implements ITableLabelProvider {

  private DocmanViewer docmanViewer;

  private Connection conn;

  /** Owns the column images; they are disposed with this provider. */
  private LocalResourceManager images = new LocalResourceManager(JFaceResources.getResources());

  /**
   * Column indices follow the table's column order: icon, id, name, version, changes, date, user,
   * locked.
   */
  private static final int Column_ICON = 0;

  private static final int Column_ID = 1;

  private static final int Column_FILE_NAME = 2;

  private static final int Column_VERSION = 3;

  private static final int Column_CHANGES = 4;

  private static final int Column_DATE = 5;

  private static final int Column_USER = 6;

  /**
   * getColumnText has no case for this column, so its text is the empty string from the final
   * return; only getColumnImage fills it, and only for locked files.
   */
  private static final int Column_LOCKED = 7;


  public Image getColumnImage(Object element, int columnIndex) {

    DocmanFileObj ele = (DocmanFileObj) element;

    DocmanFileVersionObj fileVersionObj = (DocmanFileVersionObj)ele.getDocmanFileVersionsObj().get(0);

    if (columnIndex == Column_ICON) {
      ImageDescriptor i = DocmanPlugin.getImageDescriptor("icons/file16.gif");
      // Made through images rather than from the descriptor directly, so that dispose frees it
      // along with the provider.
      return images.createImage(i);
    } else if (columnIndex == Column_LOCKED && ele.getDocmanFile().isIs_locked()) {
      ImageDescriptor i = DocmanPlugin.getImageDescriptor("icons/locked.png");
      return images.createImage(i);
    }
    return null;
  }

  public DocmanViewLabelProvider(DocmanViewer docmanViewer) {
    this.docmanViewer = docmanViewer;
  }

  public Image getImage(Object obj) {

    // Takes the text after the last dot of Class.toString, so "class a.b.DocmanFileObj" gives
    // "DocmanFileObj", which is the key looked up in icons.properties.
    String className = obj.getClass().toString().substring(
        obj.getClass().toString().lastIndexOf('.') + 1);

    ReadProperties rp = new ReadProperties(className, "icons.properties");
    ImageDescriptor i = DocmanPlugin.getImageDescriptor(rp.getProperty());

    // This image is made straight from the descriptor, not through images, so dispose does not
    // release it.
    return i.createImage();
  }

  public String getColumnText(Object element, int columnIndex) {

    DocmanFileObj ele = (DocmanFileObj) element;

    // Text columns describe the newest version, while the id column reads the file record.
    DocmanFileVersionObj fileVersionObj = ele.getLastVersion();

    DocmanFileVersion dfv = fileVersionObj.getDocmanFileVersion();

    switch (columnIndex) {
    case Column_ID:
      return Integer.toString(ele.getDocmanFile().getDocman_file_id());
    case Column_FILE_NAME:
      return dfv.getFilename();
    case Column_VERSION:
      return dfv.getVersion_number();
    case Column_CHANGES:
      return dfv.getChanges();
    case Column_DATE:
      return dfv.getCreate_date();
    case Column_USER:
      return fileVersionObj.getUser().getUnix_name();
    case Column_ICON:
      return "";
    }
    return "";
  }

  public void addListener(ILabelProviderListener listener) {
    // ignore

  }

  /**
   * Releases the images made through images in getColumnImage.
   */
  public void dispose() {
    images.dispose();
  }

  public boolean isLabelProperty(Object element, String property) {

    return false;
  }

  public void removeListener(ILabelProviderListener listener) {
    // ignore

  }

  public void setConnection(Connection conn) {
    this.conn = conn;
  }

}
