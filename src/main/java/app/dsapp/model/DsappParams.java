package app.dsapp.model;

/**
 * The parameters of an online activation: the application, derivation and encryption keys, and,
 * from a server, its URL and the request's id.
 */
public class DsappParams {

	private final byte[] applicationKey;
	private final byte[] derivationKey;
	private final byte[] encryptionKey;
	private final String url;
	private final String requestId;

	public DsappParams(byte[] applicationKey, byte[] derivationKey, byte[] encryptionKey, String url,
			String requestId) {
		this.applicationKey = applicationKey;
		this.derivationKey = derivationKey;
		this.encryptionKey = encryptionKey;
		this.url = url;
		this.requestId = requestId;
	}

	public byte[] getApplicationKey() {
		return applicationKey;
	}

	public byte[] getDerivationKey() {
		return derivationKey;
	}

	public byte[] getEncryptionKey() {
		return encryptionKey;
	}

	public String getUrl() {
		return url;
	}

	public String getRequestId() {
		return requestId;
	}
}
