/*
 * Fetches a stored file from the server by its filesystem id, Base64-decodes its content and
 * writes it to a local path. It is written as an IRunnableWithProgress. The caller builds it with
 * a connection, an id and a target path, runs it, and then reads getDownloadFinish to learn
 * whether the file was written.
 */
package org.ralromex.gui.docman.views;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.ralromex.gui.share.Base64;
import org.ralromex.gui.share.IConnection;
import org.ralromex.soap5.FilesystemData;

class DownloadFileTask implements IRunnableWithProgress {

  private IConnection connection;

  private String fileName;

  private int fileSystemId;

  /**
   * Set to true only after decodeToFile returns, so it stays false on any failure.
   */
  private boolean downloadFinish;

  public DownloadFileTask(IConnection connection, int fileSystemId, String fileName) {
    downloadFinish = false;
    this.connection = connection;
    this.fileSystemId = fileSystemId;
    this.fileName = fileName;
  }

  public boolean getDownloadFinish() {
    return this.downloadFinish;
  }

  public void run(IProgressMonitor monitor) throws InvocationTargetException,
      InterruptedException {

    try {

      FilesystemData fsData = connection.getSoap5Connection()
          .getFilesystemData(connection.getSession(), fileSystemId);
      String toDecode = fsData.getFile_data();

      Base64.decodeToFile(toDecode, fileName);

      this.downloadFinish = true;

    } catch (Exception e) {
      // Failures are only printed. run still returns normally, so the finish flag is the caller's
      // only sign that something went wrong.
      e.printStackTrace();
    }

  }
}
