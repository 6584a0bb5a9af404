package app.credential;

/**
 * The PIN length rules a credential's activation data sets.
 */
public class CredentialRules {

	/**
	 * The shortest PIN the credential takes, or the fallback when its data sets none. The index is
	 * the credential's place on the form; the data holds the rules of that one credential.
	 */
	public static int getMinPinLength(int index, Credential credential, int fallback) {
		return credential.getValue(Credential.MIN_PIN, fallback);
	}

	/** The longest PIN the credential takes, or the fallback when its data sets none. */
	public static int getMaxPinLength(int index, Credential credential, int fallback) {
		return credential.getValue(Credential.MAX_PIN, fallback);
	}
}
