package app.dsapp;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.vasco.dsapp.client.exceptions.DSAPPException;

import app.dsapp.model.DsappOtp;
import app.dsapp.model.DsappParams;
import app.dsapp.model.DsappResult;
import app.signing.Signer;
import app.util.Bytes;

/**
 * The client side of online activation. Parameters are three 16-byte hex keys (application,
 * derivation, encryption), then for a server its URL and request id, parted by ';'. Session keys
 * are the first 16 bytes of an HMAC-SHA256 under the derivation key; data travels in Base64,
 * encrypted with AES-CBC.
 */
public class DsappClient {

	/** Error codes: parameters unreadable, data missing or not Base64, data that doesn't decrypt, a wrong OTP. */
	public static final int BAD_PARAMS = -4301, BAD_DATA = -4302, DECRYPTION_FAILED = -4303, WRONG_OTP = -4304;
	private static final int KEY_LENGTH = 16, OTP_DIGITS = 6;

	public static DsappParams parseParams(String data) throws DSAPPException {
		return parse(data, 3);
	}

	public static DsappParams parseServerParams(String data) throws DSAPPException {
		return parse(data, 5);
	}

	private static DsappParams parse(String data, int count) throws DSAPPException {
		String[] fields = data == null ? new String[0] : data.split(";", -1);
		if (fields.length != count) {
			throw new DSAPPException(BAD_PARAMS);
		}
		byte[][] keys = new byte[3][];
		for (int i = 0; i < keys.length; i++) {
			if (fields[i].length() != 2 * KEY_LENGTH || !Bytes.isHex(fields[i])) {
				throw new DSAPPException(BAD_PARAMS);
			}
			keys[i] = Bytes.fromHex(fields[i]);
		}
		return count > 3 ? new DsappParams(keys[0], keys[1], keys[2], fields[3], fields[4])
				: new DsappParams(keys[0], keys[1], keys[2], null, null);
	}

	/**
	 * Opens the server's activation message: the activation data, encrypted under the session key
	 * of the identity and the registration password, and checked against its OTP under the
	 * application key.
	 */
	public static DsappResult processActivation(byte[] applicationKey, byte[] derivationKey, String data,
			String identity, String password, String otp, byte[] encryptionKey, String iv) throws DSAPPException {
		byte[] vector = decode(iv);
		byte[] sessionKey = sessionKey(derivationKey, text(identity), text(password));
		byte[] clear = aes(Cipher.DECRYPT_MODE, sessionKey, vector, decode(data));
		if (!new Signer(applicationKey).otp(OTP_DIGITS, clear).equals(new String(decode(otp), StandardCharsets.US_ASCII))) {
			throw new DSAPPException(WRONG_OTP);
		}
		byte[] next = sessionKey(sessionKey, vector);
		String erc = Bytes.toHex(new Signer(encryptionKey).sign(clear)).substring(0, 16);
		return new DsappResult(erc, new String(clear, StandardCharsets.US_ASCII),
				nonce(applicationKey, encryptionKey, next, text(identity)), encode(next));
	}

	/** The session key of an OTP request, from the identity, the challenge and the client's vector. */
	public static DsappOtp processOtpRequest(byte[] applicationKey, byte[] derivationKey, String clientIv,
			String identity, byte[] encryptionKey, String challenge) throws DSAPPException {
		byte[] vector = decode(clientIv);
		byte[] sessionKey = sessionKey(derivationKey, text(identity), text(challenge), vector);
		byte[] next = sessionKey(sessionKey, vector);
		return new DsappOtp(sessionKey, encode(next), nonce(applicationKey, encryptionKey, next, text(challenge)));
	}

	public static byte[] decrypt(String data, byte[] sessionKey, String iv) throws DSAPPException {
		return aes(Cipher.DECRYPT_MODE, sessionKey, decode(iv), decode(data));
	}

	/** The server's next nonce, signed under the application key and encrypted under the encryption key. */
	private static String nonce(byte[] applicationKey, byte[] encryptionKey, byte[] vector, byte[] seed)
			throws DSAPPException {
		return encode(aes(Cipher.ENCRYPT_MODE, encryptionKey, vector, new Signer(applicationKey).sign(seed, vector)));
	}

	private static byte[] sessionKey(byte[] key, byte[]... parts) {
		return Arrays.copyOf(new Signer(key).sign(parts), KEY_LENGTH);
	}

	private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws DSAPPException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new DSAPPException(DECRYPTION_FAILED);
		}
	}

	private static byte[] decode(String base64) throws DSAPPException {
		try {
			return Base64.getDecoder().decode(base64);
		} catch (IllegalArgumentException | NullPointerException e) {
			throw new DSAPPException(BAD_DATA);
		}
	}

	private static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	private static byte[] text(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}
}
