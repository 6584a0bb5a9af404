package app.form;

/**
 * How credentials are activated: the client's initial vector (hex, or null) that activation
 * codes are checked against, and whether additional account information must be entered.
 */
public class ActivationSettings {

	private final String clientInitialVector;
	private final boolean additionalInfoRequired;

	public ActivationSettings(String clientInitialVector, boolean additionalInfoRequired) {
		this.clientInitialVector = clientInitialVector;
		this.additionalInfoRequired = additionalInfoRequired;
	}

	public String getClientInitialVector() {
		return clientInitialVector;
	}

	public boolean isAdditionalInfoRequired() {
		return additionalInfoRequired;
	}
}
