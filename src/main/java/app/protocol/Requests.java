package app.protocol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.vasco.dp4mobile.common.exceptions.ControllerException;
import com.vasco.dp4mobile.common.exceptions.FadParseException;
import com.vasco.dp4mobile.common.managers.ProfileManager;

import app.core.ErrorHandler;
import app.credential.Credential;
import app.response.OtpResponse;
import app.response.ResponseData;
import app.signing.Signer;
import app.util.Bytes;

/**
 * The activation and OTP requests. Each vector they answer with keeps the layout of the activation
 * data it stands for (see {@link Credential}), with only the key record's 16 bytes replaced by what
 * protects it: for an activation, the last block of its data encrypted with AES-CBC under a key
 * derived from the PIN and the salt, with the first 16 bytes of the account's vector as IV; for an
 * OTP, the first 16 bytes of its signature.
 */
public class Requests {

	public static final int OK = 0;
	/** Return codes of a PIN that isn't digits, is too short, too long, or weak. */
	public static final int PIN_NOT_DIGITS = -4025, PIN_TOO_SHORT = -4026, PIN_TOO_LONG = -4027;
	/** Return codes of missing or unreadable activation data. */
	public static final int NO_ACTIVATION = -4001, BAD_ACTIVATION = -4002;
	private static final int MIN_PIN = 4, MAX_PIN = 16, OTP_DIGITS = 8;

	/** Confirms a server activation: the stored vector (serverNonce), its key protected anew over it and its signature. */
	public static ResponseData confirmActivation(byte[] serverNonce, byte[] initVector, Signer signer, String pin,
			byte[] salt) throws ControllerException {
		int code = checkPin(pin);
		if (code == OK && Bytes.isNullOrEmpty(serverNonce)) {
			code = NO_ACTIVATION;
		}
		if (code != OK) {
			return new ResponseData(code, null);
		}
		return new ResponseData(OK, protect(new Credential(serverNonce), pin, salt, initVector, serverNonce,
				signer.sign(serverNonce)));
	}

	/**
	 * An OTP signed over the client's initial vector (hex), the salt, the session and the account data. Its
	 * vector is the client's initial vector, or without one the current credential's activation data.
	 */
	public static OtpResponse generateOtp(Signer signer, String clientInitialVector, byte[] salt, byte sessionId,
			byte[] accountData) throws ControllerException {
		byte[][] parts = { Bytes.fromHex(clientInitialVector), salt, { sessionId }, accountData };
		Credential credential = clientInitialVector == null ? ProfileManager.getCurrentCredential()
				: new Credential(parts[0]);
		return new OtpResponse(OK, credential.withKey(Arrays.copyOf(signer.sign(parts), 16)),
				signer.otp(OTP_DIGITS, parts));
	}

	/** Activates a credential from its activation data: its key is protected with the identity, user and challenge. */
	public static ResponseData createActivation(String activationData, String identity, String userId,
			String challenge, String pin, byte[] salt, byte[] dynamicVector) throws ControllerException {
		int code = checkPin(pin);
		if (code != OK) {
			return new ResponseData(code, null);
		}
		Credential credential;
		try {
			credential = new Credential(activationData);
		} catch (FadParseException e) {
			return new ResponseData(BAD_ACTIVATION, null);
		}
		return new ResponseData(OK, protect(credential, pin, salt, dynamicVector, credential.getKeyBytes(),
				text(identity), text(userId), text(challenge)));
	}

	/** No PIN, or one of 4 to 16 digits that isn't weak. */
	private static int checkPin(String pin) {
		if (Bytes.isEmpty(pin)) {
			return OK;
		} else if (!pin.matches("[0-9]+")) {
			return PIN_NOT_DIGITS;
		} else if (pin.length() < MIN_PIN) {
			return PIN_TOO_SHORT;
		} else if (pin.length() > MAX_PIN) {
			return PIN_TOO_LONG;
		}
		return ErrorHandler.isWeakPin(pin) ? ErrorHandler.WEAK_PIN : OK;
	}

	private static byte[] text(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	/** The credential's data with its key replaced by the last block of the parts encrypted. */
	private static byte[] protect(Credential credential, String pin, byte[] salt, byte[] vector, byte[]... parts)
			throws ControllerException {
		byte[] encrypted = encrypt(pin, salt, vector, parts);
		return credential.withKey(Arrays.copyOfRange(encrypted, encrypted.length - 16, encrypted.length));
	}

	private static byte[] encrypt(String pin, byte[] salt, byte[] vector, byte[]... parts) throws ControllerException {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(salt);
			digest.update(text(pin == null ? "" : pin));
			byte[] key = Arrays.copyOf(digest.digest(), 16);
			byte[] iv = Arrays.copyOf(vector == null ? new byte[0] : vector, 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			ByteArrayOutputStream plain = new ByteArrayOutputStream();
			for (byte[] part : parts) {
				if (part != null) {
					plain.writeBytes(part);
				}
			}
			return cipher.doFinal(plain.toByteArray());
		} catch (GeneralSecurityException e) {
			throw new ControllerException(e.getMessage(), e);
		}
	}
}
