package com.zalrimex.utils;

/**
 * String helpers of the log writer: unicode escapes made readable, long messages cut into chunks.
 */
public class StringUtil {

	/**
	 * Turns "\\uXXXX" escapes (as Gson writes them) back into their characters.
	 */
	public static String decode(String s) {
		if (s == null || s.indexOf("\\u") < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: keep the text as it is
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Cuts s into pieces of at most maxLength characters; null for null.
	 */
	public static String[] split(String s, int maxLength) {
		if (s == null) {
			return null;
		}
		int count = Math.max(1, (s.length() + maxLength - 1) / maxLength);
		String[] parts = new String[count];
		for (int i = 0; i < count; i++) {
			parts[i] = s.substring(Math.min(s.length(), i * maxLength), Math.min(s.length(), (i + 1) * maxLength));
		}
		return parts;
	}
}
