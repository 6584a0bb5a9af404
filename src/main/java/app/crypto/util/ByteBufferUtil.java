package app.crypto.util;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class ByteBufferUtil {
    // Reads a static int field by reflection; -1 when it cannot be read
    public static int readStaticInt() {
        try {
            return Class.forName(
                            brz.d_2.a(
                                    1307))
                    .getDeclaredField(
                            brz.d_2.a(
                                    1308))
                    .getInt(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            // Only these failures give -1; errors from class initialization propagate.
            return -1;
        }
    }

    // Tells whether a class can be found, without initializing it
    public static boolean isClassPresent() {
        try {
            // False skips static initializers; a null loader means the bootstrap loader.
            Class.forName(
                    brz.d_2.a(
                            1309),
                    false, null);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Writes an unsigned 32-bit integer to the given ByteBuffer.
     * <p>
     * This method ensures that the provided long value is within the valid range for an
     * unsigned 32-bit integer [0, 2^32-1]. If the value is outside this range, a
     * GeneralSecurityException will be thrown.
     * </p>
     *
     * @param buffer the ByteBuffer to write the unsigned integer to
     * @param value  the unsigned 32-bit integer value to write
     * @throws GeneralSecurityException if the value is outside the range of an unsigned 32-bit integer
     */
    public static void putUnsignedInt(ByteBuffer buffer, long value) throws GeneralSecurityException {
        // Checked before the cast, which keeps only the low 32 bits: 4294967296 would be written
        // as 0.
        if (0L > value || value >= 4294967296L) {
            throw new GeneralSecurityException(
                    brz.d_2.a(
                            1310));
        }
        // Values above 2147483647 share a negative int's bits, e.g. 4294967295 is written like -1.
        buffer.putInt((int) value);
    }
}
