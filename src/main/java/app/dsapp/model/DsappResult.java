package app.dsapp.model;

/**
 * An online activation's result: the registration code, the activation data (hex), and the
 * server's encrypted nonce and the client's next initial vector (Base64).
 */
public class DsappResult {

	private final String erc;
	private final String activationData;
	private final String encryptedServerNonce;
	private final String clientInitialVector;

	public DsappResult(String erc, String activationData, String encryptedServerNonce, String clientInitialVector) {
		this.erc = erc;
		this.activationData = activationData;
		this.encryptedServerNonce = encryptedServerNonce;
		this.clientInitialVector = clientInitialVector;
	}

	public String getErc() {
		return erc;
	}

	public String getActivationData() {
		return activationData;
	}

	public String getEncryptedServerNonce() {
		return encryptedServerNonce;
	}

	public String getClientInitialVector() {
		return clientInitialVector;
	}
}
