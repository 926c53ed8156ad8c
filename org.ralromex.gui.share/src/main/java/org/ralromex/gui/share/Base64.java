package org.ralromex.gui.share;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Base64 encoding of files (uploads) and decoding into files (downloads).
 */
public class Base64 {

	/**
	 * @return the Base64 text of the whole file, null when it cannot be read
	 */
	public static String encodeFromFile(String filename) {
		try {
			byte[] data = Files.readAllBytes(new File(filename).toPath());
			return java.util.Base64.getEncoder().encodeToString(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Decodes base64Data and writes it to filename.
	 * 
	 * @return true when written
	 */
	public static boolean decodeToFile(String base64Data, String filename)
			throws IOException {
		byte[] data = java.util.Base64.getMimeDecoder().decode(base64Data);
		FileOutputStream out = new FileOutputStream(filename);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return true;
	}
}
