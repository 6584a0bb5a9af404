package util;

import java.util.regex.Pattern;

/**
 * Helpers for the messages shown to the user.
 */
public final class MessageUtils {

    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    private MessageUtils() {
    }

    /** Whether the message holds a link to a help page. */
    public static boolean hasHelpLink(String message) {
        return message != null && LINK.matcher(message).find();
    }
}
