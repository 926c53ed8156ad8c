/*
 * Reads a local file, Base64-encodes it and sends it to the server's addFilesystem call under the
 * given section and reference id, with the file's base name and a guessed MIME type. Like the
 * download task, it runs as an IRunnableWithProgress and reports success only through
 * getUploadFinish.
 */
package org.ralromex.gui.docman.views;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

import javax.activation.MimetypesFileTypeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.ralromex.gui.share.Base64;
import org.ralromex.gui.share.IConnection;

class UploadFileTask implements IRunnableWithProgress {

  private IConnection connection;

  private String section;

  private int refId;

  private String fileName;

  private boolean uploadFinish;

  public UploadFileTask(IConnection connection, String section, int refId, String fileName) {
    uploadFinish = false;
    this.connection = connection;
    this.section = section;
    this.refId = refId;
    this.fileName = fileName;
  }

  public boolean getUploadFinish() {
    return this.uploadFinish;
  }

  public void run(IProgressMonitor monitor) throws InvocationTargetException,
      InterruptedException {

    try {

      String base64Data = Base64.encodeFromFile(fileName);

      // A null encoding result is turned into FileNotFoundException, so it goes through the same
      // catch path as other failures.
      if (base64Data == null) {
        throw new FileNotFoundException(fileName);
      }

      File file = new File(fileName);

      MimetypesFileTypeMap map = new MimetypesFileTypeMap();
      // The content type is guessed from the file name by the activation framework's type map.
      String fileType = map.getContentType(file);

      String fileSep = System.getProperty("file.separator");
      char[] fileSepChars = fileSep.toCharArray();
      char fileSepChar = fileSepChars[0];

      // Keeps the text after the last platform separator: with '/', "/home/u/report.pdf" has its
      // last separator at 7, so the text from 8 on is "report.pdf"; a name with no separator gives
      // -1 + 1 = 0 and stays whole.
      int lastSep = fileName.lastIndexOf(fileSepChar) + 1;
      String baseFileName = fileName.substring(lastSep);

      connection.getSoap5Connection().addFilesystem(connection.getSession(), section,
          refId, baseFileName, fileType, base64Data);

      this.uploadFinish = true;

    } catch (Exception e) {
      // Failures are only printed and uploadFinish stays false.
      e.printStackTrace();
    }

  }
}
