package org.ralromex.gui.share;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads one value from a properties file at the root of the share bundle
 * (e.g. the icon paths of icons.properties).
 */
public class ReadProperties {

	private String key;
	private String fileName;

	public ReadProperties(String key, String fileName) {
		this.key = key;
		this.fileName = fileName;
	}

	/**
	 * @return the value of the key, null when the file or the key is missing
	 */
	public String getProperty() {
		Properties props = new Properties();
		try {
			InputStream in = ReadProperties.class.getResourceAsStream("/" + fileName);
			if (in == null)
				return null;
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
		return props.getProperty(key);
	}
}
