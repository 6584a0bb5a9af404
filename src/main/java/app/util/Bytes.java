package app.util;

import app.codec.HexUtils;

/**
 * The hex and emptiness helpers of {@link HexUtils}, and the same check for byte arrays.
 */
public class Bytes extends HexUtils {

	public static boolean isNullOrEmpty(byte[] bytes) {
		return bytes == null || bytes.length == 0;
	}
}
