package engine;

import com.vasco.dp4mobile.common.exceptions.ControllerException;
import com.vasco.dp4mobile.common.managers.e_2;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import content.Section;
import domain.Response;
import model.Transaction;
import token.Card;

/**
 * Computes the responses of transactions and the sections that show them.
 */
public final class TransactionEngine {

    private static final int DIGITS = 8;

    private TransactionEngine() {
    }

    /**
     * Signs a transaction with the current card: an HMAC-SHA256 under the card's key of its counter,
     * the transaction type, the code entered and the data fields, cut down to a decimal response.
     * The card's counter then moves on.
     *
     * @param code The code entered, or null
     * @param dataFields The data fields, or null when the transaction has none
     * @param autoStart Whether the flow was started automatically
     */
    public static Response generateResponse(Transaction transaction, int type, String code, String[] dataFields,
                                            boolean autoStart) throws ControllerException {
        Card card = e_2.k();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(card.getKey(), "HmacSHA256"));
            mac.update(ByteBuffer.allocate(12).putLong(card.getCounter()).putInt(type).array());
            mac.update(field(code));
            if (dataFields != null) {
                for (String dataField : dataFields) {
                    mac.update(field(dataField));
                }
            }
            byte[] hash = mac.doFinal();
            // Dynamic truncation: the low nibble of the last byte picks four bytes.
            int offset = hash[hash.length - 1] & 0x0F;
            int value = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7FFFFFFF;
            card.increment();
            return new Response(String.format("%0" + DIGITS + "d", value % 100000000));
        } catch (GeneralSecurityException exception) {
            throw new ControllerException(exception.getMessage(), exception);
        }
    }

    /** A field's UTF-8 bytes after its length, so that fields cannot run into each other. */
    private static byte[] field(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + bytes.length).putInt(bytes.length).put(bytes).array();
    }

    /** The section a transaction opens with: its own text. */
    public static Section buildInitialSection(Transaction transaction) {
        return new Section(transaction.getContent());
    }

    /** The section that gives the output: the output, then each data field under its label. */
    public static Section buildOutputSection(Transaction transaction, String output, String[] dataFields) {
        StringBuilder content = new StringBuilder(output);
        if (dataFields != null) {
            content.append('\n').append(support.Sections.forDataFields(transaction, dataFields, true).getContent());
        }
        return new Section(content.toString());
    }
}
