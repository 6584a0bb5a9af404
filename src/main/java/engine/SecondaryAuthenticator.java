package engine;

import com.vasco.dp4mobile.common.managers.b_2;

import java.util.Map;

/**
 * Authorizes with a challenge the user answers, when the external authenticator asks for one.
 */
public class SecondaryAuthenticator {

    private static final SecondaryAuthenticator INSTANCE = new SecondaryAuthenticator();

    public static SecondaryAuthenticator getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the challenge and asks the user for the answer. The answer's key is 1 for an error (the
     * value is the message), 2 when the user aborted, and any other key with the answer as value.
     */
    public Map.Entry<Integer, String> authorize(String label, String signature, String challenge, String deviceData) {
        return b_2.L().prompt(label, signature, challenge, deviceData);
    }
}
