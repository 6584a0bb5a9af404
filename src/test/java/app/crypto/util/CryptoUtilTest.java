/*
 * Checks the parameter guards and the buffer helper: accepted and refused key sizes, prefix
 * stripping that ignores case, inclusive range bounds, unsigned 32-bit writes, and the fallback
 * answers when a class cannot be found.
 */
package app.crypto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import brz.d_2;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import org.junit.Test;

public class CryptoUtilTest {

    @Test
    public void checksKeySizes() throws Exception {
        ParamChecks.checkKeySize(16);
        ParamChecks.checkKeySize(32);
        InvalidAlgorithmParameterException e =
                assertThrows(InvalidAlgorithmParameterException.class, () -> ParamChecks.checkKeySize(24));
        // The refused size is reported in bits: 24 bytes × 8 = 192.
        assertEquals(String.format(d_2.a(1281), 192), e.getMessage());
    }

    @Test
    public void stripsPrefixes() {
        assertEquals("1F", ParamChecks.stripPrefix("0x", "0x1F"));
        assertEquals("1F", ParamChecks.stripPrefix("0x", "0X1F"));
        assertThrows(IllegalArgumentException.class, () -> ParamChecks.stripPrefix("0x", "1F"));
    }

    @Test
    public void checksRangeWithInclusiveBounds() throws Exception {
        ParamChecks.checkRange(0, 16);
        ParamChecks.checkRange(16, 16);
        // Both ends are inclusive: 0 and 16 pass, while -1 and 17 fail.
        assertThrows(GeneralSecurityException.class, () -> ParamChecks.checkRange(-1, 16));
        assertThrows(GeneralSecurityException.class, () -> ParamChecks.checkRange(17, 16));
    }

    @Test
    public void writesUnsignedInts() throws Exception {
        // Twelve bytes hold exactly three 4-byte values.
        ByteBuffer buffer = ByteBuffer.allocate(12);
        ByteBufferUtil.putUnsignedInt(buffer, 0L);
        ByteBufferUtil.putUnsignedInt(buffer, 4294967295L);
        ByteBufferUtil.putUnsignedInt(buffer, 2147483648L);
        assertEquals(0, buffer.getInt(0));
        // The value 2^32 − 1 reads back as -1 and 2^31 reads back as Integer.MIN_VALUE, because
        // the same bits are read as a signed int.
        assertEquals(-1, buffer.getInt(4));
        assertEquals(Integer.MIN_VALUE, buffer.getInt(8));
        // The buffer is full here, so a write would raise BufferOverflowException. Getting
        // GeneralSecurityException instead shows that the range is checked before anything is
        // written.
        assertThrows(GeneralSecurityException.class, () -> ByteBufferUtil.putUnsignedInt(buffer, -1L));
        assertThrows(GeneralSecurityException.class, () -> ByteBufferUtil.putUnsignedInt(buffer, 4294967296L));
    }

    @Test
    public void answersWhenTheNamedClassIsMissing() {
        assertEquals(-1, ByteBufferUtil.readStaticInt());
        assertFalse(ByteBufferUtil.isClassPresent());
    }
}
