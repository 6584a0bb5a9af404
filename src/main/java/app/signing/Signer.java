package app.signing;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs data with HMAC-SHA256 under its key, and makes one-time passwords from such signatures.
 */
public class Signer {

	private final SecretKeySpec key;

	public Signer(byte[] key) {
		this.key = new SecretKeySpec(key, "HmacSHA256");
	}

	/** The signature of the parts, one after another; null parts are left out. */
	public byte[] sign(byte[]... parts) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(key);
			for (byte[] part : parts) {
				if (part != null) {
					mac.update(part);
				}
			}
			return mac.doFinal();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A one-time password of the given number of digits (at most 9) from the signature of the parts. */
	public String otp(int digits, byte[]... parts) {
		int value = ByteBuffer.wrap(sign(parts)).getInt() & 0x7fffffff;
		return String.format("%0" + digits + "d", value % (int) Math.pow(10, digits));
	}
}
