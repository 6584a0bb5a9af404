package app.codec;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Utf8CharTable extends CharTable {
    @Override
    protected final Map<Byte, String> getPrimaryMap() {
        Map<Byte, String> map = new HashMap<>();
        map.put((byte) 'A', brz.d_2.a(527));
        map.put((byte) 'B', brz.d_2.a(528));
        map.put((byte) 'C', brz.d_2.a(529));
        map.put((byte) 'E', brz.d_2.a(530));
        map.put((byte) 'H', brz.d_2.a(531));
        map.put((byte) 'K', brz.d_2.a(532));
        map.put((byte) 'M', brz.d_2.a(533));
        map.put((byte) 'O', brz.d_2.a(534));
        map.put((byte) 'P', brz.d_2.a(535));
        map.put((byte) 'S', brz.d_2.a(536));
        map.put((byte) 'T', brz.d_2.a(537));
        map.put((byte) 'X', brz.d_2.a(538));
        map.put((byte) 'a', brz.d_2.a(539));
        map.put((byte) 'c', brz.d_2.a(540));
        map.put((byte) 'e', brz.d_2.a(541));
        map.put((byte) 'i', brz.d_2.a(542));
        map.put((byte) 'o', brz.d_2.a(543));
        map.put((byte) 'p', brz.d_2.a(544));
        map.put((byte) 's', brz.d_2.a(545));
        map.put((byte) 'x', brz.d_2.a(546));
        map.put((byte) 'y', brz.d_2.a(547));
        map.put((byte) -58, brz.d_2.a(548));
        map.put((byte) -53, brz.d_2.a(549));
        map.put((byte) -26, brz.d_2.a(550));
        map.put((byte) -24, brz.d_2.a(551));
        map.put((byte) -21, brz.d_2.a(552));

        return map;
    }

    @Override
    protected final List<Byte> getRejectedBytes() {
        return Arrays.asList((byte) '\0', (byte) '\n', (byte) '\r', (byte) 59, (byte) 96, (byte) 126,
                (byte) 127);
    }

    @Override
    protected final Map<Byte, String> getExtendedMap() {
        Map<Byte, String> map = new HashMap<>();
        try {
            map.put((byte) '\u0001', HexUtils.bytesToString((byte) 196, (byte) 128));
            map.put((byte) 2, HexUtils.bytesToString((byte) 196, (byte) 129));
            map.put((byte) 3, HexUtils.bytesToString((byte) 196, (byte) 132));
            map.put((byte) 4, HexUtils.bytesToString((byte) 196, (byte) 133));
            map.put((byte) 5, HexUtils.bytesToString((byte) 196, (byte) 134));
            map.put((byte) 6, HexUtils.bytesToString((byte) 196, (byte) 135));
            map.put((byte) 7, HexUtils.bytesToString((byte) 196, (byte) 140));
            map.put((byte) 8, HexUtils.bytesToString((byte) 196, (byte) 141));
            map.put((byte) 9, HexUtils.bytesToString((byte) 196, (byte) 142));
            map.put((byte) 11, HexUtils.bytesToString((byte) 196, (byte) 143));
            map.put((byte) 12, HexUtils.bytesToString((byte) 196, (byte) 146));
            map.put((byte) 14, HexUtils.bytesToString((byte) 196, (byte) 147));
            map.put((byte) 15, HexUtils.bytesToString((byte) 196, (byte) 150));
            map.put((byte) 16, HexUtils.bytesToString((byte) 196, (byte) 151));
            map.put((byte) 17, HexUtils.bytesToString((byte) 196, (byte) 152));
            map.put((byte) 18, HexUtils.bytesToString((byte) 196, (byte) 153));
            map.put((byte) 19, HexUtils.bytesToString((byte) 196, (byte) 154));
            map.put((byte) 20, HexUtils.bytesToString((byte) 196, (byte) 155));
            map.put((byte) 21, HexUtils.bytesToString((byte) 196, (byte) 162));
            map.put((byte) 22, HexUtils.bytesToString((byte) 196, (byte) 163));
            map.put((byte) 23, HexUtils.bytesToString((byte) 196, (byte) 170));
            map.put((byte) 24, HexUtils.bytesToString((byte) 196, (byte) 171));
            map.put((byte) 25, HexUtils.bytesToString((byte) 196, (byte) 174));
            map.put((byte) 26, HexUtils.bytesToString((byte) 196, (byte) 175));
            map.put((byte) 27, HexUtils.bytesToString((byte) 196, (byte) 182));
            map.put((byte) 28, HexUtils.bytesToString((byte) 196, (byte) 183));
            map.put((byte) 29, HexUtils.bytesToString((byte) 196, (byte) 185));
            map.put((byte) 30, HexUtils.bytesToString((byte) 196, (byte) 186));
            map.put((byte) 31, HexUtils.bytesToString((byte) 196, (byte) 187));
            map.put((byte) 34, HexUtils.bytesToString((byte) 195, (byte) 167));
            map.put((byte) '[', HexUtils.bytesToString((byte) 197, (byte) 144));
            map.put((byte) '\\', HexUtils.bytesToString((byte) 197, (byte) 145));
            map.put((byte) ']', HexUtils.bytesToString((byte) 197, (byte) 176));
            map.put((byte) '^', HexUtils.bytesToString((byte) 197, (byte) 177));
            map.put((byte) '|', HexUtils.bytesToString((byte) 195, (byte) 174));
            map.put((byte) -128, HexUtils.bytesToString((byte) 226, (byte) 150, (byte) 182));
            map.put((byte) -127, HexUtils.bytesToString((byte) 226, (byte) 150, (byte) 178));
            map.put((byte) -126, HexUtils.bytesToString((byte) 226, (byte) 151, (byte) 128));
            map.put((byte) -125, HexUtils.bytesToString((byte) 226, (byte) 150, (byte) 188));
            map.put((byte) -124, HexUtils.bytesToString((byte) 196, (byte) 188));
            map.put((byte) -123, HexUtils.bytesToString((byte) 196, (byte) 189));
            map.put((byte) -122, HexUtils.bytesToString((byte) 196, (byte) 190));
            byte key = (byte) 0x87;
            byte secondByte = (byte) 0x81;
            while (key <= (byte) 0x8E) {//135 to 142
                map.put(key, HexUtils.bytesToString((byte) 197, secondByte));
                key++;
                secondByte++;
            }
            map.put((byte) -113, HexUtils.bytesToString((byte) 197, (byte) 148));
            map.put((byte) -112, HexUtils.bytesToString((byte) 197, (byte) 149));
            map.put((byte) -111, HexUtils.bytesToString((byte) 197, (byte) 152));
            map.put((byte) -110, HexUtils.bytesToString((byte) 197, (byte) 153));
            map.put((byte) -109, HexUtils.bytesToString((byte) 197, (byte) 154));
            map.put((byte) -108, HexUtils.bytesToString((byte) 197, (byte) 155));
            map.put((byte) -107, HexUtils.bytesToString((byte) 197, (byte) 164));
            map.put((byte) -106, HexUtils.bytesToString((byte) 197, (byte) 165));
            map.put((byte) -105, HexUtils.bytesToString((byte) 197, (byte) 170));
            map.put((byte) -104, HexUtils.bytesToString((byte) 197, (byte) 171));
            map.put((byte) -103, HexUtils.bytesToString((byte) 197, (byte) 174));
            map.put((byte) -102, HexUtils.bytesToString((byte) 197, (byte) 175));
            map.put((byte) -101, HexUtils.bytesToString((byte) 197, (byte) 178));
            map.put((byte) -100, HexUtils.bytesToString((byte) 197, (byte) 179));
            map.put((byte) -99, HexUtils.bytesToString((byte) 197, (byte) 184));
            map.put((byte) -98, HexUtils.bytesToString((byte) 197, (byte) 185));
            map.put((byte) -97, HexUtils.bytesToString((byte) 197, (byte) 186));
            map.put((byte) -96, HexUtils.bytesToString((byte) 197, (byte) 187));
            map.put((byte) -95, HexUtils.bytesToString((byte) 197, (byte) 188));
            map.put((byte) -94, HexUtils.bytesToString((byte) 208, (byte) 145));
            map.put((byte) -92, HexUtils.bytesToString((byte) 226, (byte) 130, (byte) 172));// EURO SIGN
            map.put((byte) -90, HexUtils.bytesToString((byte) 197, (byte) 160));
            map.put((byte) -89, HexUtils.bytesToString((byte) 208, (byte) 147));
            map.put((byte) -88, HexUtils.bytesToString((byte) 197, (byte) 161));
            map.put((byte) -87, HexUtils.bytesToString((byte) 208, (byte) 148));
            map.put((byte) -86, HexUtils.bytesToString((byte) 208, (byte) 150));
            map.put((byte) -85, HexUtils.bytesToString((byte) 208, (byte) 151));
            map.put((byte) -84, HexUtils.bytesToString((byte) 208, (byte) 152));
            map.put((byte) -83, HexUtils.bytesToString((byte) 208, (byte) 153));
            map.put((byte) -82, HexUtils.bytesToString((byte) 208, (byte) 155));
            map.put((byte) -81, HexUtils.bytesToString((byte) 208, (byte) 159));
            map.put((byte) -80, HexUtils.bytesToString((byte) 208, (byte) 163));
            map.put((byte) -79, HexUtils.bytesToString((byte) 208, (byte) 164));
            map.put((byte) -78, HexUtils.bytesToString((byte) 208, (byte) 166));
            map.put((byte) -77, HexUtils.bytesToString((byte) 208, (byte) 167));
            map.put((byte) -76, HexUtils.bytesToString((byte) 197, (byte) 189));
            map.put((byte) -75, HexUtils.bytesToString((byte) 208, (byte) 168));
            map.put((byte) -74, HexUtils.bytesToString((byte) 208, (byte) 169));
            map.put((byte) -73, HexUtils.bytesToString((byte) 208, (byte) 173));
            map.put((byte) -72, HexUtils.bytesToString((byte) 197, (byte) 190));
            map.put((byte) -71, HexUtils.bytesToString((byte) 208, (byte) 174));
            map.put((byte) -70, HexUtils.bytesToString((byte) 208, (byte) 175));
            map.put((byte) -69, HexUtils.bytesToString((byte) 208, (byte) 177));
            map.put((byte) -68, HexUtils.bytesToString((byte) 208, (byte) 178));
            map.put((byte) -67, HexUtils.bytesToString((byte) 208, (byte) 179));
            map.put((byte) -66, HexUtils.bytesToString((byte) 208, (byte) 180));
            map.put((byte) -65, HexUtils.bytesToString((byte) 208, (byte) 182));
            map.put((byte) -64, HexUtils.bytesToString((byte) 208, (byte) 183));
            map.put((byte) -62, HexUtils.bytesToString((byte) 208, (byte) 184));
            map.put((byte) -61, HexUtils.bytesToString((byte) 208, (byte) 185));
            map.put((byte) -59, HexUtils.bytesToString((byte) 195, (byte) 133));
            map.put((byte) -58, HexUtils.bytesToString((byte) 195, (byte) 134));
            map.put((byte) -57, HexUtils.bytesToString((byte) 208, (byte) 186));
            map.put((byte) -56, HexUtils.bytesToString((byte) 208, (byte) 187));
            map.put((byte) -54, HexUtils.bytesToString((byte) 208, (byte) 188));
            map.put((byte) -52, HexUtils.bytesToString((byte) 208, (byte) 189));
            map.put((byte) -49, HexUtils.bytesToString((byte) 208, (byte) 191));
            map.put((byte) -48, HexUtils.bytesToString((byte) 209, (byte) 130));
            map.put((byte) -47, HexUtils.bytesToString((byte) 209, (byte) 132));
            map.put((byte) -46, HexUtils.bytesToString((byte) 209, (byte) 134));
            map.put((byte) -41, HexUtils.bytesToString((byte) 209, (byte) 135));
            map.put((byte) -40, HexUtils.bytesToString((byte) 195, (byte) 152));
            map.put((byte) -39, HexUtils.bytesToString((byte) 209, (byte) 136));
            map.put((byte) -34, HexUtils.bytesToString((byte) 209, (byte) 137));
            map.put((byte) -31, HexUtils.bytesToString((byte) 195, (byte) 161));// LATIN SMALL LETTER A WITH ACUTE
            map.put((byte) -27, HexUtils.bytesToString((byte) 195, (byte) 165));//LATIN SMALL LETTER A WITH RING ABOVE
            map.put((byte) -26, HexUtils.bytesToString((byte) 195, (byte) 166));//LATIN SMALL LETTER AE
            map.put((byte) -25, HexUtils.bytesToString((byte) 209, (byte) 138));
            map.put((byte) -18, HexUtils.bytesToString((byte) 209, (byte) 139));
            map.put((byte) -16, HexUtils.bytesToString((byte) 209, (byte) 140));
            map.put((byte) -15, HexUtils.bytesToString((byte) 209, (byte) 141));
            map.put((byte) -9, HexUtils.bytesToString((byte) 209, (byte) 142));
            map.put((byte) -8, HexUtils.bytesToString((byte) 195, (byte) 184));//LATIN_SMALL_LETTER_O_WITH_STROKE
            map.put((byte) -6, HexUtils.bytesToString((byte) 195, (byte) 186));// LATIN_SMALL_LETTER_U_WITH_ACUTE
            map.put((byte) -2, HexUtils.bytesToString((byte) 209, (byte) 143));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return map;
    }
}
