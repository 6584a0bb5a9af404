package app.dsapp.model;

/**
 * An OTP request's result: the session key that opens the server's response, and the server's
 * encrypted nonce and the client's next initial vector (Base64).
 */
public class DsappOtp {

	private final byte[] sessionKey;
	private final String clientInitialVector;
	private final String encryptedServerNonce;

	public DsappOtp(byte[] sessionKey, String clientInitialVector, String encryptedServerNonce) {
		this.sessionKey = sessionKey;
		this.clientInitialVector = clientInitialVector;
		this.encryptedServerNonce = encryptedServerNonce;
	}

	public byte[] getSessionKey() {
		return sessionKey;
	}

	public String getClientInitialVector() {
		return clientInitialVector;
	}

	public String getEncryptedServerNonce() {
		return encryptedServerNonce;
	}
}
