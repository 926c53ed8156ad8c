package org.ralromex.gui.share;

/**
 * Turns the HTML entities in texts from the server back into characters.
 */
public class HTMLStringHandler {

	private static final String[] NAMES = { "amp", "lt", "gt", "quot", "apos", "nbsp" };
	private static final char[] CHARS = { '&', '<', '>', '"', '\'', '\u00a0' };

	/**
	 * Decodes named (&amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;nbsp;)
	 * and numeric (&amp;#NNN; &amp;#xHH;) entities; unknown ones stay as they are.
	 * 
	 * @return the decoded text, null for null
	 */
	public static String decodeString(String s) {
		if (s == null || s.indexOf('&') < 0)
			return s;
		StringBuffer out = new StringBuffer(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int end = c == '&' ? s.indexOf(';', i) : -1;
			int decoded = end > i + 1 ? decodeEntity(s.substring(i + 1, end)) : -1;
			if (decoded < 0) {
				out.append(c);
				i++;
			} else {
				out.appendCodePoint(decoded);
				i = end + 1;
			}
		}
		return out.toString();
	}

	/**
	 * @return the code point of entity (the text between '&' and ';'), -1 if unknown
	 */
	private static int decodeEntity(String entity) {
		if (entity.charAt(0) == '#') {
			try {
				int cp;
				if (entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X'))
					cp = Integer.parseInt(entity.substring(2), 16);
				else
					cp = Integer.parseInt(entity.substring(1));
				return Character.isValidCodePoint(cp) ? cp : -1;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equals(entity))
				return CHARS[i];
		return -1;
	}
}
