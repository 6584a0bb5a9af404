package app.codec;

import java.util.List;
import java.util.Map;

/**
 * A character table for {@link CharsetTranscoder}: the primary escape map, the extended
 * (secondary) escape map and the bytes that are rejected. Each is built once, on first use.
 */
public abstract class CharTable {

    private Map<Byte, String> escapeMap;
    private Map<Byte, String> secondaryEscapeMap;
    private List<Byte> rejectedBytes;

    protected abstract Map<Byte, String> getPrimaryMap();

    protected abstract List<Byte> getRejectedBytes();

    protected abstract Map<Byte, String> getExtendedMap();

    Map<Byte, String> escapeMap() {
        if (escapeMap == null) {
            escapeMap = getPrimaryMap();
        }
        return escapeMap;
    }

    Map<Byte, String> secondaryEscapeMap() {
        if (secondaryEscapeMap == null) {
            secondaryEscapeMap = getExtendedMap();
        }
        return secondaryEscapeMap;
    }

    List<Byte> rejectedBytes() {
        if (rejectedBytes == null) {
            rejectedBytes = getRejectedBytes();
        }
        return rejectedBytes;
    }
}
