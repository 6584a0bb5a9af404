/*
 * Fixes the transcoder to a Utf8CharTable and one set charset name.
 */
package app.codec;

public final class DefaultTranscoder extends CharsetTranscoder {

    public DefaultTranscoder() {
        super(new Utf8CharTable(), brz.d_2.a(467));
    }
}
