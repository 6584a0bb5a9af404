package token;

import java.util.Date;
import java.util.Locale;

/**
 * Formats values put in data fields.
 */
public final class Formatter {

    private Formatter() {
    }

    /** The date in the given format (java.util.Formatter syntax), followed by the suffix. */
    public static String format(Date date, String format, String suffix) {
        return String.format(Locale.ROOT, format, date) + suffix;
    }
}
