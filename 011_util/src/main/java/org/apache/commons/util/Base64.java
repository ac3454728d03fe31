package org.apache.commons.util;

/**
 * <p>Base64 text of bytes and back (one line, no line breaks).</p>
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
