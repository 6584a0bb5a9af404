package app.crypto.util;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A utility class that provides common parameter checks.
 */
public final class ParamChecks {
    private static final Pattern keyPattern =
            Pattern.compile(String.format(brz.d_2.a(1279), brz.d_2.a(1278), brz.d_2.a(1278), brz.d_2.a(1278), brz.d_2.a(1278)), Pattern.CASE_INSENSITIVE);
    private static final Pattern tokenPattern =
            Pattern.compile(String.format(brz.d_2.a(1280), brz.d_2.a(1278), brz.d_2.a(1278), brz.d_2.a(1278), brz.d_2.a(1278), brz.d_2.a(1278)), Pattern.CASE_INSENSITIVE);

    /**
     * Check that the key size is valid.
     *
     * @param keySize actual key size.
     */
    public static void checkKeySize(int keySize) throws InvalidAlgorithmParameterException {
        // Sizes are in bytes and only 16 and 32 pass; the message reports bits, e.g. 24 gives 192.
        if (keySize != 16 && keySize != 32) {
            throw new InvalidAlgorithmParameterException(
                    String.format(brz.d_2.a(1281), keySize * 8));
        }
    }

    /**
     * Utility method to remove a prefix from a String if it is present.
     *
     * @param prefix the prefix to be removed (i.e. 0x, hex: etc).
     * @param str    The String from which we want to remove the prefix if present.
     *
     * @return the String without prefix.
     */
    public static String stripPrefix(String prefix, String str) {
        // Only str is lower-cased, so the prefix must be passed in lower case; "0X1F" matches "0x"
        // and yields "1F".
        if (str.toLowerCase(Locale.US).startsWith(prefix)) {
            return str.substring(prefix.length());
        } else {
            // A missing prefix is an error, not a pass-through.
            throw new IllegalArgumentException(String.format(brz.d_2.a(1282), prefix));
        }
    }

    /**
     * Check if a value is within range.
     *
     * @param number  value to be checked
     * @param maxSize upper limit
     */
    public static void checkRange(int number, int maxSize) throws GeneralSecurityException {
        // Both bounds are inclusive: checkRange(0, 16) and checkRange(16, 16) pass, -1 and 17
        // fail.
        if (number < 0 || number > maxSize) {
            throw new GeneralSecurityException(
                    String.format(brz.d_2.a(1283), number, maxSize));
        }
    }
}
