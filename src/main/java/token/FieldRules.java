package token;

import domain.CardProfile;
import model.Transaction;

/**
 * The rules a card sets for the data fields of a transaction.
 */
public final class FieldRules {

    private FieldRules() {
    }

    public static int getMinLength(Transaction transaction, Card card, int field) {
        return card.getDataFields(transaction.getType()).getMinLength(field);
    }

    public static int getMaxLength(Transaction transaction, Card card, int field) {
        return card.getDataFields(transaction.getType()).getMaxLength(field);
    }

    /** A value is invalid when its length is out of bounds, or when it holds other than digits for a numeric card. */
    public static boolean isInvalid(Transaction transaction, Card card, int field, String value) {
        CardProfile.DataFieldsData data = card.getDataFields(transaction.getType());
        return value.length() < data.getMinLength(field) || value.length() > data.getMaxLength(field)
               || (data.isNumeric() && !value.matches("[0-9]*"));
    }
}
