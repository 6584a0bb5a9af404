package app.core;

/**
 * Keeps the PIN of the last activation, until it is cleared.
 */
public class ActivationStore {

	private static String pin;

	public static synchronized void store(String activationPin) {
		pin = activationPin;
	}

	public static synchronized void clear() {
		pin = null;
	}

	public static synchronized String get() {
		return pin;
	}
}
