package app.codec;

import com.vasco.message.exception.SecureMessagingSDKException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for base 16 conversion.
 */
public class HexUtils {

    /**
     * Decodes each group of 4 hex digits into 3 characters.
     */
    public static String decodeChunks(String input) throws SecureMessagingSDKException {
        int length = input.length();

        // Input must come in whole 4-digit chunks; an empty string passes and decodes to an empty
        // result.
        if (length % 4 != 0) {
            // Four hex digits required to decode a 3-characters code
            throw new SecureMessagingSDKException(-4841);
        }

        int nbChunks = length/4;
        StringBuilder result = new StringBuilder();
        for (int chunk = 0; chunk < nbChunks; chunk++) {
            // A chunk holds three base-40 digits, value = high*1600 + middle*40 + low; "0FA0" =
            // 4000 gives 2, 20, 0.
            int value = Integer.parseInt(input.substring((chunk)*4, (chunk + 1)*4), 16);
            int lowDigit = value % 40;
            value = (value - lowDigit) / 40;
            int middleDigit = value % 40;
            int highDigit = (value - middleDigit) / 40;
            // The modulo keeps low and middle below 40; only high can reach 40, from 64000
            // ("FA00") up.
            if (lowDigit >= 40 || middleDigit >= 40 || highDigit >= 40) {
                // Illegal input; a "decoded" digit must be lower than 40
                throw new SecureMessagingSDKException(-4841);
            }

            result.append(new char[]{brz.d_2.a(374).charAt(highDigit), brz.d_2.a(374).charAt(middleDigit), brz.d_2.a(374).charAt(lowDigit)});
        }

        return result.toString();
    }

    /**
     * Splits the string at each occurrence of the separator; an empty trailing part is dropped.
     *
     * @param src       the string to split.
     * @param separator the separator to look for.
     * @return array of strings, or {@code null} if src is {@code null}.
     */
    public static String[] splitString(String src, String separator) {
        if (src == null)
            return null;

        if (src.indexOf(separator) == -1) {
            return new String[]{src};
        }
        List<String> strs = new ArrayList<>();
        do {

            strs.add(src.substring(0, src.indexOf(separator)));
            src = (src.length() > (src.indexOf(separator) + separator.length())) ? src.substring(src.indexOf(separator) + separator.length()) : brz.d_2.a(376);
        } while (src.indexOf(separator) != -1);

        // Empty parts before the last separator are kept: "a,,b" split on "," gives a, "", b.
        if (!isEmpty(src)) {
            strs.add(src);
        }

        String[] result = new String[strs.size()];
        strs.toArray(result);

        return result;
    }

    /**
     * Converts the provided bytes into a String of hexadecimal characters.
     *
     * @param bytes the bytes to convert.
     *
     * @return a String representing the bytes in hexadecimal.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            // Masking yields 0..255 instead of a sign-extended negative, e.g. (byte) -1 gives
            // "ff"; single digits get a leading 0.
            String hexBytes = Integer.toHexString(bytes[i] & 0xFF);
            if (hexBytes.length() == 1) {
                buffer.append('0');
            }
            buffer.append(hexBytes);
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * Verifies if the input string is an hex representation.
     *
     * @param s the input string
     *
     * @return <code>true</code> if the string is an hex representation, <code>false</code> otherwise.
     */
    public static boolean isHex(String s) {
        // Check for null or not
        if (isEmpty(s)) return true;
        // Check each char
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // See ASCII table for range
            if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))) {
                return false;
            }
        }
        // Null and empty strings also count as hex.
        return true;
    }

    public static byte[] fromHex(String s) {
        byte[] ret;
        if (s == null) {
            return null;
        }

        int sz = s.length();
        // An odd trailing character is ignored: "ABC" gives the single byte 0xAB.
        ret = new byte[sz / 2];
        for (int i = 0; i < sz / 2; i++) {
            // High digit shifted 4 bits plus low digit: "7F" gives 127, while "FF" becomes -1
            // through the byte cast.
            ret[i] = (byte)((hexDigitValue(s.charAt(i << 1)) << 4) + hexDigitValue(s.charAt((i << 1) + 1)));
        }
        return ret;
    }

    private static byte hexDigitValue(char c) {
        // Precondition: c is a hex digit; lower case is tested first, then upper case, then
        // digits.
        return (byte)(c >= 'a' ? 10 + (c - 'a') :
                (c >= 'A' ? 10 + (c - 'A') :
                        c - '0'));
    }


    public static String bytesToString(byte... bytes) throws UnsupportedEncodingException {
        return new String(bytes, brz.d_2.a(375));
    }

    /**
     * Utility method to check if a string is {@code null} or
     * empty ("").
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

}
