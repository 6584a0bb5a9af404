package app.core;

import java.security.SecureRandom;

/**
 * The keys of this installation: a random salt made once, for the keys derived from PINs.
 */
public class Keys {

	private static final Keys instance = new Keys();

	private final byte[] salt = new byte[16];

	private Keys() {
		new SecureRandom().nextBytes(salt);
	}

	public static Keys getInstance() {
		return instance;
	}

	public byte[] getSalt() {
		return salt.clone();
	}
}
