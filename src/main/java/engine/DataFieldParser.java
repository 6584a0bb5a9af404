package engine;

import java.util.Hashtable;

import model.Transaction;
import strings.StringPool;

/**
 * Splits scanned text into the data fields of a transaction.
 */
public final class DataFieldParser {

    /** Layout where each field is on a line of its own; other layouts separate fields by blanks. */
    private static final int LAYOUT_LINES = 1;

    private DataFieldParser() {
    }

    /**
     * @param text The scanned text
     * @param layout How the fields are laid out in the text
     * @param transaction The transaction the fields belong to
     * @param multiple Whether the text holds several fields; if not, the whole text is the one field
     * @return The fields, under the single-field key, or under the key of each slot in order
     */
    public static Hashtable<String, String> parse(String text, int layout, Transaction transaction, boolean multiple) {
        Hashtable<String, String> fields = new Hashtable<>();
        if (!multiple) {
            fields.put(StringPool.get(1644), text.trim());
            return fields;
        }
        String[] parts = text.trim().split(layout == LAYOUT_LINES ? "\\R" : "\\s+");
        // Slot keys are the consecutive entries after the single-field key, for up to eight slots.
        for (int i = 0; i < parts.length && i < 8; i++) {
            fields.put(StringPool.get(1645 + i), parts[i].trim());
        }
        return fields;
    }
}
