/*
 * Static helpers for exercise text and byte checks: Greek names for primitive types, identifier
 * building, hex conversion both ways, byte comparison, literal-style formatting, word wrapping and
 * version parsing.
 */
package gr.elvabex.dds.exercise.util;

public class Util {
	public static String greekName(Class<?> c) {
		if (c == int.class) {
			return "ακέραιο";
		} else if (c == char.class) {
			return "χαρακτήρα";
		} else if (c == float.class) {
			return "αριθμό κινητής υποδιαστολής μονής ακρίβειας";
		} else if (c == double.class) {
			return "αριθμό κινητής υποδιαστολής διπλής ακρίβειας";
		} else if (c == boolean.class) {
			return "λογική τιμή";
		} else {
			return null;
		}
	}

	/**
	 * @param prefix
	 *            The prefix to be used for the constructed string.
	 * @param words
	 *            Words appended to the prefix, each with its first letter
	 *            in upper case.
	 * @return The prefix followed by the capitalized words.
	 */
	public static String camelConcatenate(String prefix, String... words) {
		// Each word needs at least one character, since charAt(0) throws on an empty one; ("get",
		// "foo", "bar") gives getFooBar.
		for (String word : words) {
			prefix += Character.toUpperCase(word.charAt(0)) + word.substring(1);
		}

		return prefix;
	}

	/** Converts a HexString to Byte */
	public static byte[] getByte(String hexString) {
		// Two hex digits per byte, in either case: "0aFf" gives {10, -1}; an odd trailing digit is
		// ignored.
		int l = hexString.length() / 2;
		byte result[] = new byte[l];
		for (int i = 0; i < l; ++i) {
			result[i] = (byte) Integer.parseInt(hexString.substring(2 * i,
					2 * (i + 1)), 16);
		}
		return result;
	}

	/** Checks if two byte arrays hold the same byte sequence */
	public static boolean match(byte[] a, byte[] b) {
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; ++i) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	public static String dumpByte(byte[] a) {
		return dumpByte(a, false);
	}

	public static String dumpByte(byte[] a, boolean inJava) {
		return stringDumpBytes(a, inJava);
	}

	public static String stringDumpBytes(byte[] a, boolean inJava) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; ++i) {
			// In Java form each byte becomes "(byte)0x0a, ", with a line break before bytes 8, 16
			// and so on. Plain form is bare digits, so {10, -1} gives "0aff".
			if ((inJava) && (i > 0) && (i % 8 == 0)) {
				sb.append("\n");
			}

			if (inJava) {
				sb.append("(byte)0x");
			}

			// Masking to 0 to 255 keeps negative bytes at two digits: -1 becomes ff, not ffffffff.
			String s = Integer.toHexString(a[i] & 0xFF);
			if (s.length() == 1) {
				sb.append('0');
			}

			sb.append(s);

			if (inJava) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	public static String toStringFmt(Object value) {
		Class<?> vc = value.getClass();

		// Floats get an F suffix and Strings get single quotes, e.g. 1.5f gives 1.5F and "x" gives
		// 'x'; a null value throws at getClass.
		if ((vc == Float.class) || (vc == Float.TYPE)) {
			return value.toString() + "F";

		} else if (vc == String.class) {
			return "'" + value.toString() + "'";
		}

		return value.toString();
	}

	public static String fmtPrint(int margin, String s) {
		int pos = 0;
		char c;
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			// A space seen after more than margin characters becomes the line break and is
			// dropped, and long words are never split. With margin 3, "ab cdef gh" gives "ab cdef"
			// then "gh".
			if ((c == '\n') || ((pos > margin) && (c == ' '))) {
				sb.append('\n');
				pos = 0;
			} else {
				sb.append(c);
				pos++;
			}
		}
		return sb.toString();
	}

	/**
	 * Expects one dot: "2.10" gives major 2 and minor 10. With no dot, getMajor throws on
	 * substring(0, -1) while getMinor parses the whole string, and "1.2.3" fails in getMinor.
	 */
	public static int getMajor(String version) {
		int dot = version.indexOf('.');
		return Integer.parseInt(version.substring(0, dot).trim());
	}

	public static int getMinor(String version) {
		int dot = version.indexOf('.');
		return Integer.parseInt(version.substring(dot + 1).trim());
	}
}
