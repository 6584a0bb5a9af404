// Stand-in for the external authenticator: the card or applet outside the app that authorizes a
// transaction. Its codes are what the device holds for each card; register() sets up the device's
// side. It asks the user through the screen (the framework's b_2).
package engine;

import com.vasco.dp4mobile.common.managers.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * The external authenticator that can authorize a transaction for the user. It keeps the code it
 * registered for each card, and asks the user through the screen.
 */
public class ExternalAuthenticator {

    private static final ExternalAuthenticator INSTANCE = new ExternalAuthenticator();

    private final Map<String, String> codes = new HashMap<>();

    public static ExternalAuthenticator getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String cardIdentifier, String code) {
        codes.put(cardIdentifier, code);
    }

    /** The code registered for a card, or null. */
    public synchronized String getCode(String cardIdentifier) {
        return codes.get(cardIdentifier);
    }

    /**
     * Asks the user to authorize. The answer's key is 1 for an error (the value is the message), 2
     * when the user aborted, 3 when a challenge must follow, and any other key when authorized.
     */
    public Map.Entry<Integer, String> authorize(String label, int accessMethod, String signature, String message,
                                                String samCode, boolean hasCode) {
        return b_2.L().prompt(label, String.valueOf(accessMethod), signature, message, samCode,
                              String.valueOf(hasCode));
    }
}
