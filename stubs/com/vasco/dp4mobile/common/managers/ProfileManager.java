// Stand-in for the vendor framework's profile manager: the profile's accounts with their
// credentials, and the current credential, as the host sets them up.
package com.vasco.dp4mobile.common.managers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.account.Account;
import app.credential.Credential;

public final class ProfileManager {

	private static final ProfileManager instance = new ProfileManager();
	private static Credential currentCredential;

	private final Profile profile = new Profile();
	private final Map<Account, Credential> credentials = new IdentityHashMap<Account, Credential>();

	private ProfileManager() {
	}

	public static ProfileManager getInstance() {
		return instance;
	}

	public static Credential getCurrentCredential() {
		return currentCredential;
	}

	public static void setCurrentCredential(Credential credential) {
		currentCredential = credential;
	}

	/** The credential activated on an account, or null. */
	public static Credential getCredential(Account account) {
		return instance.credentials.get(account);
	}

	/** The host adds an account, with its credential (or null), to the profile. */
	public void addAccount(Account account, Credential credential) {
		profile.accounts.add(account);
		credentials.put(account, credential);
	}

	public Profile getProfile() {
		return profile;
	}

	/** The host writes the profile to storage; here it stays in memory. */
	public void save() {
	}

	public static final class Profile {
		private final List<Account> accounts = new ArrayList<Account>();

		public List<Account> getAccounts() {
			return accounts;
		}

		/** Each account's serial number, and its name where asked, each ended by a zero byte. */
		public byte[] getAccountData(boolean withNames) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Account account : accounts) {
				if (withNames && account.getName() != null) {
					out.writeBytes(account.getName().getBytes(StandardCharsets.UTF_8));
				}
				if (account.getSerialNumber() != null) {
					out.writeBytes(account.getSerialNumber().getBytes(StandardCharsets.UTF_8));
				}
				out.write(0);
			}
			return out.toByteArray();
		}
	}
}
