/*
 * Tests the text transcoder and the hex helpers by their outputs and by the numeric error codes
 * they raise. Two helpers turn a failing call into its code or assert the hex error code.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import brz.d_2;
import com.vasco.message.exception.SecureMessagingSDKException;
import org.junit.Test;

public class CodecTest {

    /**
     * Returns the error code of the failure from encode. The cast assumes the library exception,
     * so any other exception type shows up as a ClassCastException, and an encode that succeeds
     * fails the test.
     */
    private static int encodeError(String text) {
        try {
            new DefaultTranscoder().encode(text);
        } catch (Exception e) {
            return ((SecureMessagingSDKException) e).getErrorCode();
        }
        throw new AssertionError("no error for " + text);
    }

    private static void assertHexError(String input) {
        try {
            HexUtils.decodeChunks(input);
            // fail throws an AssertionError, which the catch below does not take, so a missing
            // error still fails the test.
            fail("no error for " + input);
        } catch (SecureMessagingSDKException e) {
            assertEquals(-4841, e.getErrorCode());
        }
    }

    @Test
    public void encodesAndDecodesText() {
        CharsetTranscoder transcoder = new DefaultTranscoder();
        // Characters of the pass-through set stay as they are.
        assertEquals("d_2", transcoder.encode("d_2"));
        assertEquals("d_2", transcoder.decode(transcoder.encode("d_2")));
        // Other text is escaped in the configured charset, whose placeholder name can't be used.
        assertEquals(-4800, encodeError("x"));
        // Text with no escape marker decodes to itself.
        assertEquals("plain text", transcoder.decode("plain text"));
    }

    @Test
    public void rejectsCharactersTheTableRefuses() {
        // A control character and a character above 0xFF are both refused with the same code.
        assertEquals(-4861, encodeError("\n"));
        assertEquals(-4861, encodeError("\u0100"));
    }

    @Test
    public void convertsHex() throws Exception {
        // Bytes are read unsigned, so -1 becomes FF. Output is upper case with two digits per
        // byte, while parsing accepts either case.
        assertEquals("00FF7F", HexUtils.toHex(new byte[]{0, -1, 127}));
        assertArrayEquals(new byte[]{0, -1, 127}, HexUtils.fromHex("00ff7F"));
        assertTrue(HexUtils.isHex("09afAF"));
        assertFalse(HexUtils.isHex("0G"));
        // The expected string is built from the alphabet as returned, so the test does not rely on
        // its contents: "0001" yields its first character twice, then its second.
        String alphabet = d_2.a(374);
        assertEquals("" + alphabet.charAt(0) + alphabet.charAt(0) + alphabet.charAt(1), HexUtils.decodeChunks("0001"));
        assertHexError("ABC");
        assertHexError("FA00");
    }

    @Test
    public void splitsAtEachSeparator() {
        // Adjacent separators give an empty piece instead of being merged. A separator may be
        // several characters, so "::::" counts as two separators with one empty piece between
        // them.
        assertArrayEquals(new String[]{"a", "", "b"}, HexUtils.splitString("a,,b", ","));
        assertArrayEquals(new String[]{"a", "b", "", "c"}, HexUtils.splitString("a::b::::c", "::"));
        assertArrayEquals(new String[]{"abc"}, HexUtils.splitString("abc", "::"));
    }
}
