/*
 * Server-side activation confirmation, OTP generation and building of signature request sections,
 * on top of ActivationSupport. In shared-PIN mode, activateWithConfirmation first gets the PIN
 * from a registry prompt or a challenge prompt, or takes it from the registry, possibly from a
 * primary credential. It then validates the PIN, sends the confirmation with the account's static
 * and dynamic vectors, checks the reply and stores the returned data. generateOtp sends the
 * configured client vector, stores the returned data without a PIN and returns the OTP. The flow's
 * pinFailed flag is set when validation fails or the server reports a PIN-related return code.
 */
package app.activation;

import com.vasco.dp4mobile.common.exceptions.ControllerException;
import com.vasco.dp4mobile.common.exceptions.FakeException;
import com.vasco.dp4mobile.common.managers.AppConfig;
import com.vasco.dp4mobile.common.managers.ProfileManager;
import com.vasco.dp4mobile.common.managers.SessionManager;

import app.account.Account;
import app.core.Challenges;
import app.core.ErrorHandler;
import app.core.Keys;
import app.core.Registry;
import app.credential.Credential;
import app.credential.Fields;
import app.flow.ActivationFlow;
import app.flow.Flow;
import app.form.AccountGroup;
import app.form.FormGroup;
import app.form.ProfileSection;
import app.form.SecuritySection;
import app.messages.Messages;
import app.policy.Policy;
import app.protocol.Requests;
import app.response.OtpResponse;
import app.response.ResponseData;
import app.section.Section;
import app.signing.Signer;
import app.util.Bytes;

import java.util.List;
import java.util.Map;

public class ServerActivation extends ActivationSupport {
	public static void activateWithConfirmation(AccountGroup form, Signer activationSigner, String serverPIN, String serverPINRetype, String additionalInfo) throws ControllerException, FakeException {
		Messages messages = form.getPreferencesSection();
		
		Credential credential = ProfileManager.getCurrentCredential();
		String credentialLabel;
		String excessLabel;
		
		// The PIN arguments are replaced only in shared-PIN mode; otherwise the caller's PIN and
		// retype are used as given.
		if (Policy.isSharedPinMode()) {
			String headerLabel;
			
			// PIN entry mode 0 selects one set of header, excess and error texts; every other mode
			// selects the second set.
			if (Policy.getPinEntryMode() == 0) {
				headerLabel = (messages.getLabel(brz.d_2.a(211))).getValue();
				excessLabel = (messages.getLabel(brz.d_2.a(212))).getValue();
				credentialLabel = (messages.getError(brz.d_2.a(213))).getValue();
			} else {
				headerLabel = (messages.getLabel(brz.d_2.a(214))).getValue();
				excessLabel = (messages.getLabel(brz.d_2.a(215))).getValue();
				credentialLabel = (messages.getError(brz.d_2.a(216))).getValue();
			}
			String pinPrefixLabelError = (messages.getText(brz.d_2.a(217))).getValue();
			
			// True only when shared PINs are enabled and the registry holds a non-empty PIN for
			// this credential's serial.
			boolean hasRegistryPin = AppConfig.getInstance().getPinSettings().isSharedPinEnabled()
				&& (Registry.getInstance().getPin(credential.getSerialNumber()) != null
				&& !Registry.getInstance().getPin(credential.getSerialNumber()).isEmpty());
			
			String pinPrefixLabel = (messages.getText(brz.d_2.a(218))).getValue();
			
			Map.Entry<Integer,String> errorEntry;
			errorEntry = 
				Registry.getInstance().promptPin(headerLabel,
				Policy.getPinEntryMode(), pinPrefixLabel, credentialLabel, pinPrefixLabelError,
				hasRegistryPin);
		
			// Prompt result keys: 1 raises the entry error, 2 throws FakeException, 3 opens a
			// challenge prompt whose value becomes the PIN, and any other key leaves the PIN null
			// so that it is filled from the registry below.
			if (errorEntry.getKey().intValue() == 1) {
				raiseEntryError(credentialLabel, errorEntry);
				return;
			} else if (errorEntry.getKey().intValue() == 2) {
				throw new FakeException();
			} else if (errorEntry.getKey().intValue() == 3) {
				String errorChallenge = messages.getText(brz.d_2.a(219)).getValue();
				errorEntry = Challenges.getInstance().promptChallenge(excessLabel, pinPrefixLabel, errorChallenge, credential.getApplicationName());
				// The challenge prompt uses the same keys 1 and 2 as the PIN prompt; for any other
				// key its value is taken as the PIN.
				if (errorEntry.getKey().intValue() == 1) {
					raiseEntryError(credentialLabel, errorEntry);
				} else if (errorEntry.getKey().intValue() == 2) {
					throw new FakeException();
				}
				serverPIN = errorEntry.getValue();
			} else {
				serverPIN = null;
			}
			
			// When the registry is shared, the first primary credential's serial is the source of
			// the PIN if none was entered; if there is no primary credential, the current serial
			// is used. The PIN is then stored under the current serial, and the account is marked
			// shared and linked before the profile is saved.
			if (Policy.isRegistryShared()) {
				List<Account> accounts = ProfileManager.getInstance().getProfile().getAccounts();
				Credential credential2;
				String credentialId = credential.getSerialNumber();
				for (int i = 0; i < accounts.size(); i++) {
					credential2 = ProfileManager.getCredential(accounts.get(i));
					if (credential2 != null && credential2.isPrimary()) {
						credentialId = credential2.getSerialNumber();
						break;
					}
				}
				if (serverPIN == null) {
					serverPIN = Registry.getInstance().getPin(credentialId);
				}
				Registry.getInstance().putPin(serverPIN, credential.getSerialNumber());
				SessionManager.getInstance().getCurrentAccount().setSharedPin(true);
				SessionManager.getInstance().getCurrentAccount().setRegistryLinked(true);
				ProfileManager.getInstance().save();
			} else if (serverPIN == null) {
				serverPIN = Registry.getInstance().getPin(credential.getSerialNumber());
			}
			
			// The retype is set equal to the PIN so that the confirmation comparison cannot fail
			// on a PIN that came from the registry.
			serverPINRetype = serverPIN;
		
		}
		
		
		Flow flow = (ActivationFlow) SessionManager.getInstance().getCurrentFlow();
		// The flag is reset here, so any earlier PIN failure does not carry over into this
		// attempt.
		flow.pinFailed = false;

		try {
			checkConfirmation(credential, serverPIN, serverPINRetype, form.getMessages());
			
			if (Policy.isPinStrengthChecked()) {
				ErrorHandler.checkPinStrength(serverPIN, messages, false);
			}
		} catch (ControllerException controllerException) {
			flow.pinFailed = true;
			throw controllerException;
		}

		byte[] encodedExternalServerNonce = SessionManager.getInstance().getCurrentAccount().getStaticVector();
		byte[] initVector = SessionManager.getInstance().getCurrentAccount().getDynamicVector();
		ResponseData rd = Requests.confirmActivation(encodedExternalServerNonce, initVector, activationSigner, serverPIN, Keys.getInstance().getSalt());

		// Length, digit and weak-PIN return codes mark pinFailed before checkResponse evaluates
		// the reply.
		if (rd.getReturnCode() == Requests.PIN_TOO_LONG || rd.getReturnCode() == Requests.PIN_TOO_SHORT || rd.getReturnCode() == Requests.PIN_NOT_DIGITS || rd.getReturnCode() == ErrorHandler.WEAK_PIN) {
			flow.pinFailed = true;
		}

		ErrorHandler.checkResponse(messages, rd, true,0,(byte) 1);
		if (Bytes.isEmpty(additionalInfo) == false) {
			SessionManager.getInstance().getCurrentAccount().setAdditionalInfo(additionalInfo);
		}
		// The returned data becomes the account's static vector, and the PIN used is kept in
		// ActivationStore.
		ActivationSupport.storeActivation(rd.getData(), serverPIN);
	}

	/**
	 * The session id, the configured client vector, the salt and the profile's account data go
	 * into the OTP request. The reply is checked before its data is stored, and no PIN is passed
	 * on.
	 */
	public static String generateOtp(ProfileSection form, Signer identitySigner) throws ControllerException {
		byte sessionId = SessionManager.getInstance().getSessionId();
		String clientInitialVector = AppConfig.getInstance().getActivationSettings().getClientInitialVector();
		byte[] salt = Keys.getInstance().getSalt();

		OtpResponse responseData = Requests.generateOtp(identitySigner,
				clientInitialVector, salt, sessionId,
				ProfileManager.getInstance().getProfile().getAccountData(false));
		ErrorHandler.checkResponse(form, responseData, true, 0,(byte) 0);
		ActivationSupport.storeActivation(responseData.getData(), null);
		return responseData.getOtp();
	}
	
	/**
	 * Creates a new section from the signature template. Additional info is set only when
	 * non-empty, and the name and index only when the template has those fields. An empty question
	 * is replaced by a fixed default.
	 */
	public static Section buildRequestParams(FormGroup form, String requestName, String requestQuestion) {
		SecuritySection securitySection = form.getSecuritySection();
		Section section = securitySection.getSignaturePanel().getTemplate().create();
		String accountName = SessionManager.getInstance().getCurrentAccount().getName();
		Fields.setValue(section, brz.d_2.a(220), accountName);
		String serialNumber = ProfileManager.getCurrentCredential().getSerialNumber();
		Fields.setValue(section, brz.d_2.a(221), serialNumber);
		String accountInfo = SessionManager.getInstance().getCurrentAccount().getAdditionalInfo();
		if (!Bytes.isEmpty(accountInfo)) {
			Fields.setValue(section, brz.d_2.a(222), accountInfo);
		}
		String nameKey = brz.d_2.a(223);
		if (Fields.hasField(section, nameKey)) {
			Fields.setValue(section, nameKey, requestName);
		}
		String indexKey = brz.d_2.a(224);
		if (Fields.hasField(section, indexKey)) {
			Fields.setValue(section, indexKey, Integer.toString(securitySection.getCount()));
		}
		boolean noQuestion = Bytes.isEmpty(requestQuestion);
		String questionKey = brz.d_2.a(225);
		if (noQuestion) {
			Fields.setValue(section, questionKey, brz.d_2.a(226));
		} else {
			Fields.setValue(section, questionKey, requestQuestion);
		}
		String version = Integer.toString(ProfileManager.getCurrentCredential().getVersion());
		Fields.setValue(section, brz.d_2.a(227), version);
		return section;
	}
	
	/**
	 * Always throws: it uses the entry's message if that is non-empty, otherwise the default
	 * message.
	 */
	private static void raiseEntryError(String defaultMessage, Map.Entry<Integer, String> entry) throws ControllerException {
		if (Bytes.isEmpty(entry.getValue())) {
			throw new ControllerException(defaultMessage);
		} else {
			throw new ControllerException(entry.getValue());
		}
	}
}
