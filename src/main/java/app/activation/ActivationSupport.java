/*
 * Shared static checks and storage steps used by the activation classes. They check an activation
 * code against an initial vector, enforce the rules for a PIN being present, its length and its
 * confirmation, reject an identity already used by another account, and persist the activation
 * result. Most methods read the current account and flow from SessionManager and the profile from
 * ProfileManager, so a session with a current account must already exist. The checks report
 * failure by throwing ControllerException with an error code and the matching error text from the
 * form. storeActivation is the step that changes the account and saves the profile.
 */
package app.activation;

import com.vasco.dp4mobile.common.exceptions.ControllerException;
import com.vasco.dp4mobile.common.managers.AppConfig;
import com.vasco.dp4mobile.common.managers.ProfileManager;
import com.vasco.dp4mobile.common.managers.SessionManager;

import app.account.Account;
import app.core.ActivationStore;
import app.core.ErrorHandler;
import app.credential.Credential;
import app.credential.CredentialRules;
import app.credential.Fields;
import app.flow.Flow;
import app.form.SecuritySection;
import app.messages.Messages;
import app.policy.Policy;
import app.util.Bytes;

import java.util.List;

public abstract class ActivationSupport {
	/**
	 * When no vector can be built (none configured and no static vector on the account), the code
	 * is accepted without any comparison.
	 */
	protected static boolean verifyActivationCode(String activationCode) {
		String clientInitialVector = AppConfig.getInstance().getActivationSettings().getClientInitialVector();
		byte[] initVector = getInitVector(clientInitialVector);
		return Bytes.isNullOrEmpty(initVector) || validateActivationCode(initVector, activationCode);
	}

	/**
	 * The configured hex string takes precedence over the account's static vector. Each hex pair
	 * gives one byte, so a 32-character string yields a 16-byte vector. Either way the result is a
	 * new array.
	 */
	private static byte[] getInitVector(String clientInitialVector) {
		byte[] initVector = null;

		if (clientInitialVector != null) {
			int len = clientInitialVector.length() / 2;
			initVector = new byte[len];
			System.arraycopy(Bytes.fromHex(clientInitialVector), 0, initVector, 0, len);
		} else if (SessionManager.getInstance().getCurrentAccount().getStaticVector() != null) {
			byte[] staticVector = SessionManager.getInstance().getCurrentAccount().getStaticVector();
			int len = staticVector.length;
			initVector = new byte[len];
			System.arraycopy(staticVector, 0, initVector, 0, len);
		}
		return initVector;
	}
	
	// Compares the code with the vector, leaving out the key and serial prefix segments
	private static boolean validateActivationCode(byte[] initVector, String activationCode) {
		// Each vector byte is two hex characters, so the code must be at least twice the vector
		// length. For example, a 20-byte vector needs a code of at least 40 characters.
		if (initVector.length * 2 > activationCode.length()) {
			return false;
		}
		
		Credential credential = new Credential(initVector);
		String hexVector = Bytes.toHex(initVector);
		// Only the leading part of the code, as long as the hex vector, is compared; any
		// characters after it are ignored.
		String codePrefix = activationCode.substring(0, hexVector.length());
		// The key segment spans 32 hex characters from i, and the three-character serial prefix
		// spans k = 6 hex characters from j. Both segments are removed from both strings before
		// they are compared.
		int i = hexVector.indexOf(Bytes.toHex(credential.getKeyBytes()));
		int j = hexVector.indexOf(Bytes.toHex(credential.getSerialNumber().substring(0, 3).getBytes()));
		int k = 6;
		// The two segments are cut in position order so the substring bounds stay ascending. For
		// example, with j=4 and i=20, characters 4-9 and 20-51 are dropped and everything else
		// must match exactly.
		if (j < i) {
			String literalString1 = hexVector.substring(0, j) + hexVector.substring(j + k, i) + hexVector.substring(i + 32);
			String literalString2 = codePrefix.substring(0, j) + codePrefix.substring(j + k, i) + codePrefix.substring(i + 32);
			return literalString1.equals(literalString2);
		} else {
			String literalString1 = hexVector.substring(0, i) + hexVector.substring(i + 32, j) + hexVector.substring(j + k);
			String literalString2 = codePrefix.substring(0, i) + codePrefix.substring(i + 32, j) + codePrefix.substring(j + k);
			return literalString1.equals(literalString2);
		}
	}

	/**
	 * Runs only when policy gives the credential a PIN and enables length checks. The checks run
	 * in order: empty PIN, then minimum, then maximum. The limit is written into the message text,
	 * so a minimum of 4 puts "4" into the too-short message.
	 */
	public static void checkPinLength(Credential credential, String pin) throws ControllerException {
		if (Policy.hasPin(credential) && Policy.isPinLengthChecked(credential)) {
			SecuritySection form = ((Flow) SessionManager.getInstance().getCurrentFlow()).formGroup.getSecuritySection();
			// The section's count is passed as the credential index to both length rules.
			int credentialId = form.getCount();

			if (Bytes.isEmpty(pin)) {
				String pinRequiredErrorCode = brz.d_2.a(171);
				throw new ControllerException(pinRequiredErrorCode, form.getError(pinRequiredErrorCode).getValue());
			}

			int minimumDigit = CredentialRules.getMinPinLength(credentialId, credential, 0);

			if (pin.length() < minimumDigit) {
				String pinTooShortErrorCode = brz.d_2.a(169);
				String pinTooShortError = Fields.replace(form.getError(pinTooShortErrorCode).getValue(),
						brz.d_2.a(170), Integer.toString(minimumDigit));
				throw new ControllerException(pinTooShortErrorCode, pinTooShortError);
			}

			int maximumDigit = CredentialRules.getMaxPinLength(credentialId, credential, 0);

			if (pin.length() > maximumDigit) {
				String pinTooLongErrorCode = brz.d_2.a(167);
				String pinTooLongError = Fields.replace(form.getError(pinTooLongErrorCode).getValue(),
						brz.d_2.a(168), Integer.toString(maximumDigit));
				throw new ControllerException(pinTooLongErrorCode, pinTooLongError);
			}
		}
	}

	/**
	 * Applies only when hasConflictingActivation is true. An empty PIN fails first, then
	 * ErrorHandler.validatePin runs, and finally the retype must equal the PIN when policy
	 * requires confirmation. A null retype therefore fails that last check.
	 */
	public static void checkConfirmation(Credential credential, String pin, String pinRetype, Messages form)
			throws ControllerException {
		if (hasConflictingActivation(credential)) {
			if (Bytes.isEmpty(pin)) {
				String pinRequiredErrorCode = brz.d_2.a(175);
				throw new ControllerException(pinRequiredErrorCode, form.getError(pinRequiredErrorCode).getValue());
			}

			String errorConfirmation = brz.d_2.a(172);
			ErrorHandler.validatePin(pin, brz.d_2.a(173), errorConfirmation, form, false);

			if (Policy.isPinConfirmationRequired() && !pin.equals(pinRetype)) {
				String pinConfirmationErrorCode = brz.d_2.a(174);
				throw new ControllerException(pinConfirmationErrorCode, form.getError(pinConfirmationErrorCode).getValue());
			}
		}
	}

	/**
	 * Throws the duplicate-account error when another account's credential already has this
	 * identity as its serial number.
	 */
	public static void checkDuplicateAccount(String identity, Messages messages) throws ControllerException {
		if (isDuplicateIdentity(identity)) {
			String errorCode = brz.d_2.a(176);
			throw new ControllerException(errorCode, messages.getError(errorCode).getValue());
		}
	}

	/**
	 * Stores the server data as the account's static vector. The serial number is copied from the
	 * current credential only if the account has none. The profile is saved before the PIN is
	 * stored in, or cleared from, ActivationStore.
	 */
	protected static void storeActivation(byte[] serverData, String serverPIN) throws ControllerException {
		SessionManager.getInstance().getCurrentAccount().setStaticVector(serverData);
		if (SessionManager.getInstance().getCurrentAccount().getSerialNumber() == null)
			SessionManager.getInstance().getCurrentAccount().setSerialNumber(ProfileManager.getCurrentCredential().getSerialNumber());
		ProfileManager.getInstance().save();
		if (Bytes.isEmpty(serverPIN))
			ActivationStore.clear();
		else
			ActivationStore.store(serverPIN);
	}
	
	/**
	 * The result is true whenever the credential requires a PIN. Otherwise it is true only if PIN
	 * sharing is allowed, the profile has more than one account, and the first account's
	 * credential has its PIN both enabled and shared.
	 */
	public static boolean hasConflictingActivation(Credential credential) {
		boolean conflicting = credential.isPinRequired();
		if (!conflicting && Policy.isPinSharingAllowed()) {
			List<Account> list = ProfileManager.getInstance().getProfile().getAccounts();
			if (list.size() > 1) {
				Credential credentialAccount = ProfileManager.getCredential(list.get(0));
				if (credentialAccount.isPinEnabled() && credentialAccount.isPinShared())
					conflicting = true;
			}
		}
		return conflicting;
	}
	
	/**
	 * The current account's own position is skipped so that an account is not matched against
	 * itself. With no current account, i is -1 and every account is checked. Accounts without a
	 * credential are ignored. The serial comparison ignores case, and the loop stops at the first
	 * match.
	 */
	public static boolean isDuplicateIdentity(String identity) {
		boolean duplicate = false;
		List<Account> list = ProfileManager.getInstance().getProfile().getAccounts();
		Account account = SessionManager.getInstance().getCurrentAccount();
		int i = account != null ? list.indexOf(account) : -1;
		for (int j = 0; j < list.size() && !duplicate; j++) {
			if (j == i)
				continue;
			Credential other = ProfileManager.getCredential(list.get(j));
			if (other != null && identity.compareToIgnoreCase(other.getSerialNumber()) == 0)
				duplicate = true;
		}
		return duplicate;
	}
}
