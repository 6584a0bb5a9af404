package common;

/** Checks of the caller's state. */
public final class Assertions {

    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
