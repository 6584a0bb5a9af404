/*
 * Escapes text character by character using a CharTable and a charset name, and decode reverses
 * single-byte escapes and replacements. encode passes some characters through and swaps others via
 * a static replacement table. For characters an escape map holds, it writes a prefix plus the
 * table key. For the rest, it hex-escapes their charset bytes. Rule violations throw
 * SecureMessagingSDKException, and other failures are wrapped with code -4800.
 */
package app.codec;

import com.vasco.message.exception.SecureMessagingSDKException;

import java.util.HashMap;
import java.util.Map;

public abstract class CharsetTranscoder {
    private final CharTable table;
    /**
     * Shared by all instances; decode restores a key by searching the values, so two keys with one
     * value cannot both round-trip.
     */
    private static final Map<String, String> replacements;

    private String charset;

    CharsetTranscoder(CharTable table, String charset) {
        this.table = table;
        this.charset = charset;
    }

    CharsetTranscoder(CharTable table) {
        this(table, brz.d_2.a(485));
    }

    /**
     * Characters swapped for a fixed replacement String at encoding, and back at decoding.
     */
    static {
        replacements = new HashMap<>();
        replacements.put(brz.d_2.a(481), brz.d_2.a(482));
        replacements.put(brz.d_2.a(483), brz.d_2.a(484));
    }

    /**
     * Returns a prefix plus the formatted key of the first entry, in the map's iteration order,
     * whose value equals datum; null when the map is null or holds no such value.
     */
    private static String findEscape(Map<Byte, String> map, String datum) {

        if (map == null) {
            return null;
        }

        if (map.containsValue(datum)) {
            for (Byte each : map.keySet()) {
                String potentialEscape = String.format(brz.d_2.a(486), each);
                if (datum.equals(map.get(each))) {
                    return brz.d_2.a(487) + potentialEscape;
                }
            }
        }
        return null;
    }

    private static String findKeyForValue(String value) {
        for (Map.Entry<String, String> each : replacements.entrySet()) {
            if (value.equals(each.getValue())) {
                return each.getKey();
            }
        }
        return null;
    }

    /**
     * Per character the first matching step wins: a fixed set of pass-through characters, then
     * replacements, then the first and second escape maps, then the strict and rejected-byte
     * checks, then hex escaping. Empty input gives an empty string.
     */
    public final String encode(String input) {
        try {
            try {
                if (input == null) {
                    input = brz.d_2.a(488);
                }
                StringBuilder result = new StringBuilder(input.length());

                for (int i = 0; i < input.length(); i++) {
                    char datum = input.charAt(i);
                    String substitute = String.valueOf(datum);

                    if (brz.d_2.a(489).contains(substitute)) {
                        // The substitute is left unchanged
                        result.append(substitute);
                        continue;
                    }

                    if (replacements.containsKey(substitute)) {
                        // This substitution uses a replacement
                        substitute = replacements.get(substitute);
                        result.append(substitute);
                        continue;
                    }

                    // STEP #1: Try to find an escape in the first map
                    String replace = findEscape(table.escapeMap(), substitute);

                    if (replace != null) {
                        substitute = replace;
                        result.append(substitute);
                        continue;
                    }

                    // STEP #2: Try to find an escape in the second map
                    replace = findEscape(table.secondaryEscapeMap(), substitute);
                    if (replace != null) {
                        substitute = replace;
                        result.append(substitute);
                        continue;
                    }

                    // Characters > 255 can't be handled
                    if (this.isStrict() && datum > 255) {
                        // Reached only for characters no earlier step handled; subclasses in the
                        // package can override isStrict.
                        throw new SecureMessagingSDKException(-4861);
                    }

                    // Rejected characters
                    if (table.rejectedBytes().contains((byte) datum)) {
                        // The cast keeps the char's low 8 bits, and that byte is what the rejected
                        // list is matched against.
                        throw new SecureMessagingSDKException(-4861);
                    }

                    // STEP #3: Escape the bytes in the configured charset
                    byte[] bytes = substitute.getBytes(charset);
                    // A leading byte that the first map covers can't be escaped
                    if (table.escapeMap().containsKey(bytes[0])) {
                        // decode turns an escaped byte found in the first map into that map's
                        // string, so escaping this byte would not round-trip.
                        throw new SecureMessagingSDKException(-4861);
                    }
                    // One prefix, then every byte as two uppercase hex digits, so a two-byte
                    // encoding gives four digits.
                    substitute = brz.d_2.a(490) + HexUtils.toHex(bytes);
                    result.append(substitute);
                }
                return result.toString();
            } catch (SecureMessagingSDKException e) {
                throw e;
            } catch (Exception e) {
                throw new SecureMessagingSDKException(-4800, e);
            }
        } catch (Throwable thrown) {
            // Lets the checked exception leave a method that declares no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    boolean isStrict() {
        return true;
    }

    /**
     * A null input fails at input.length() and surfaces as code -4800.
     */
    public final String decode(String input) {
        try {
            try {
                StringBuilder result = new StringBuilder(input.length());
                for (int i = 0; i < input.length(); i++) {
                    String s = String.valueOf(input.charAt(i));
                    if (brz.d_2.a(491).equals(s)) {
                        // Two characters must follow the marker: at i = 3 in a five-character
                        // input, 3 + 3 = 6 > 5, so -4841 is thrown.
                        if (i + 3 <= input.length()) {
                            String byteHex = input.substring(i + 1, i + 3);
                            if (HexUtils.isHex(byteHex)) {
                                // For example "C6" is 198, which the cast turns into byte -58.
                                byte b = (byte) Integer.parseInt(byteHex, 16);
                                if (table.rejectedBytes().contains(b)) {
                                    // Invalid input.
                                    throw new SecureMessagingSDKException(-4841);
                                } else {
                                    if (table.escapeMap().containsKey(b)) {
                                        result.append(table.escapeMap().get(b));
                                    } else {
                                        result.append(new String(new byte[]{b}, charset));
                                    }
                                    // With the i++ below and the loop increment, this skips the
                                    // marker and both hex digits.
                                    i++;
                                }
                            } else {
                                // Invalid input, not an hex digit
                                throw new SecureMessagingSDKException(-4841);
                            }
                            i++;
                        } else {
                            // Input is too short (3 characters expected)
                            throw new SecureMessagingSDKException(-4841);
                        }
                    } else {
                        // Outside escapes, a replacement value turns back into its key; other
                        // characters are copied.
                        if (replacements.containsValue(s)) {
                            result.append(findKeyForValue(s));
                        } else {
                            result.append(s);
                        }
                    }
                }
                return result.toString();
            } catch (SecureMessagingSDKException e) {
                throw e;
            } catch (Exception e) {
                throw new SecureMessagingSDKException(-4800, e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves as it was; the return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
