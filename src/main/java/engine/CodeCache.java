package engine;

/**
 * Keeps the code the external authenticator gave, so that later transactions do not ask it again.
 */
public final class CodeCache {

    private static String code;

    private CodeCache() {
    }

    public static synchronized void store(String value) {
        code = value;
    }

    public static synchronized boolean isSet() {
        return code != null;
    }
}
