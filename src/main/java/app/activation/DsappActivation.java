/*
 * Handles the DSAPP activation exchange on the client. It parses activation data into DsappParams,
 * fills and builds request sections, processes the server's activation response through
 * DsappClient, and decrypts later encrypted responses. activateDsapp puts the server nonce, client
 * initial vector, full activation data and the optional ERC, user id and challenge into
 * ContextDataManager; decryptDsappResponse then updates the vector and nonce entries with the
 * values from its OTP step. Both of these set the PIN on the current account and save the profile.
 * activateExisting is a separate path: it sends existing activation data through
 * Requests.createActivation and stores the result via ActivationSupport.
 */
package app.activation;

import com.vasco.dp4mobile.common.exceptions.ControllerException;
import com.vasco.dp4mobile.common.exceptions.FadParseException;
import com.vasco.dp4mobile.common.managers.AppConfig;
import com.vasco.dp4mobile.common.managers.ContextDataManager;
import com.vasco.dp4mobile.common.managers.ProfileManager;
import com.vasco.dp4mobile.common.managers.SessionManager;
import com.vasco.dsapp.client.exceptions.DSAPPException;

import app.account.Account;
import app.core.ErrorHandler;
import app.core.Keys;
import app.credential.Credential;
import app.credential.Fields;
import app.dsapp.DsappClient;
import app.dsapp.model.DsappOtp;
import app.dsapp.model.DsappParams;
import app.dsapp.model.DsappResult;
import app.flow.Flow;
import app.form.AccountGroup;
import app.form.ActivationSettings;
import app.form.PreferencesGroup;
import app.form.PreferencesSection;
import app.form.ProfileSection;
import app.form.SecuritySection;
import app.messages.Messages;
import app.protocol.Requests;
import app.response.ErrorInfo;
import app.response.ResponseData;
import app.section.Section;
import app.util.Bytes;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class DsappActivation extends ActivationSupport {
	/**
	 * Used as locked section titles by buildRequest and fillDsappRequest.
	 */
	private static String appName;
	private static String appVersion;

	static {
		brz.d_2.a(DsappActivation.class, 21);
	}

	/**
	 * Reads the encoded data, IV, PIN confirmation, OTP, identity, entered CAP and challenge from
	 * responseParams by key, then hands them to DsappClient.processActivation together with the
	 * three keys from dsappParams.
	 */
	public static void activateDsapp(Hashtable<String, Object> responseParams, String pin, DsappParams dsappParams, boolean autoActivationFlag)
			throws ControllerException {
		String genericErrorCode = brz.d_2.a(177);
		Messages generic = ((PreferencesGroup) ((Flow) SessionManager.getInstance()
				.getCurrentFlow()).formGroup).getPreferencesSection();
		String base64encodedData = (String) responseParams.get(brz.d_2.a(178));
		String base64IV = (String) responseParams.get(brz.d_2.a(179));
		String pinConfirm = (String) responseParams.get(brz.d_2.a(180));
		String base64OTP = (String) responseParams.get(brz.d_2.a(181));
		String identity = (String) responseParams.get(brz.d_2.a(182));
		String enteredCAP = (String) responseParams.get(brz.d_2.a(183));
		String challenge = (String) responseParams.get(brz.d_2.a(184));

		DsappResult response;
		try {
			response = DsappClient.processActivation(dsappParams.getApplicationKey(),
					dsappParams.getDerivationKey(), base64encodedData, identity, pinConfirm, base64OTP,
					dsappParams.getEncryptionKey(), base64IV);
		} catch (DSAPPException ex) {
			// Any DSAPPException is turned into a ControllerException whose message comes from the
			// preferences section's error text.
			throw new ControllerException(ErrorHandler.getErrorMessage(generic,
					new ErrorInfo(ex.a()), -1));
		}
		
		String erc = response.getErc();
		String decryptedData = response.getActivationData();
		Credential credential;
		try {
			// Building the Credential parses the decrypted data; a FadParseException from this
			// block becomes the generic error.
			credential = new Credential(decryptedData);
			
			// Auto activation rewrites the masked bytes and skips verification. Manual activation
			// first verifies the code against the initial vector, then rejects an identity made of
			// the first three serial characters plus the serial suffix read from the data.
			if (autoActivationFlag) {
				decryptedData = applyMasking(decryptedData);
			} else {
				if (!verifyActivationCode(decryptedData)) {
					throw new ControllerException(genericErrorCode, generic.getError(genericErrorCode).getValue());
				}
				checkDuplicateAccount(credential.getSerialNumber().substring(0, 3)
						+ Credential.getSerialSuffix(decryptedData), generic);
			}
		} catch (FadParseException ex) {
			throw new ControllerException(genericErrorCode, generic.getError(
					genericErrorCode).getValue(), ex);
		}
						
		// The nonce, client vector and activation data are always stored; the ERC and the user id
		// are stored only when non-empty.
		String encodedServerNonce = response.getEncryptedServerNonce();
		ContextDataManager.putData(encodedServerNonce,
				ContextDataManager.Type.DSAPP_ENCRYPTED_SERVER_NONCE,
				ContextDataManager.Origin.SERVER);
		ContextDataManager.putData(response.getClientInitialVector(),
				ContextDataManager.Type.DSAPP_CLIENT_INITIAL_VECTOR,
				ContextDataManager.Origin.SERVER);
		ContextDataManager.putData(decryptedData,
				ContextDataManager.Type.FULL_ACTIVATION_DATA,
				ContextDataManager.Origin.SERVER);

		if (Bytes.isEmpty(erc) == false) {
			ContextDataManager.putData(erc, ContextDataManager.Type.ERC,
					ContextDataManager.Origin.SERVER);
		}
		if (Bytes.isEmpty(enteredCAP) == false) {
			ContextDataManager.putData(enteredCAP,
					ContextDataManager.Type.USER_ID,
					ContextDataManager.Origin.SERVER);
		}
		// The PIN length check and the challenge are handled only for manual activation, so on the
		// auto path the PIN is set without a length check.
		if (!autoActivationFlag) {
			checkPinLength(credential, pin);

			if (isNotEmpty(challenge)) {
				ContextDataManager.putData(challenge, ContextDataManager.Type.CHALLENGE, ContextDataManager.Origin.SERVER);
			}
		}
		SessionManager.getInstance().getCurrentAccount().setPin(pin);
		ProfileManager.getInstance().save();
	}
	
	/**
	 * Runs the OTP step to get a session key, decrypts the payload with that key and the client
	 * IV, and decodes the bytes with a named charset. The stored vector and nonce are updated only
	 * after decryption and decoding succeed, because an exception skips those updates.
	 */
	public static String decryptDsappResponse(
			Hashtable<String, Object> requestParams, String pin, DsappParams dsappParams)
			throws ControllerException {

		ProfileSection form = ((AccountGroup) ((Flow) SessionManager.getInstance()
				.getCurrentFlow()).formGroup).getProfileSection();
		String base64encodedData = (String) requestParams
				.get(brz.d_2.a(185));
		String clientIVBase64 = (String) requestParams
				.get(brz.d_2.a(186));
		String base64encodedClientIV = (String) requestParams
				.get(brz.d_2.a(187));
		String identity = (String) requestParams.get(brz.d_2.a(188));
		String challenge = (String) requestParams.get(brz.d_2.a(189));

		byte[] clearText = null;
		String decryptedData;

		try {
			DsappOtp dsappOtp = DsappClient.processOtpRequest(dsappParams.getApplicationKey(),
					dsappParams.getDerivationKey(), base64encodedClientIV, identity,
					dsappParams.getEncryptionKey(), challenge);

			clearText = DsappClient.decrypt(base64encodedData,
					dsappOtp.getSessionKey(), clientIVBase64);

			decryptedData = new String(clearText, brz.d_2.a(190));

			ContextDataManager.updateData(dsappOtp.getClientInitialVector(),
					ContextDataManager.Type.DSAPP_CLIENT_INITIAL_VECTOR);
			ContextDataManager.updateData(dsappOtp.getEncryptedServerNonce(),
					ContextDataManager.Type.DSAPP_ENCRYPTED_SERVER_NONCE);

		} catch (DSAPPException ex) {
			throw new ControllerException(ErrorHandler.getErrorMessage(form,
					new ErrorInfo(ex.a()), -1));
		} catch (UnsupportedEncodingException ex) {
			// clearText is set at this point, because only the decoding on the charset line can
			// throw this exception. The fallback decodes with the platform default charset.
			decryptedData = new String(clearText);
		}
		SessionManager.getInstance().getCurrentAccount().setPin(pin);
		ProfileManager.getInstance().save();
		return decryptedData;
	}

	/**
	 * Fills the copy-button section with the request name, a fixed value, the CAP and PIN
	 * controls, the credential serial, the account name and the additional info.
	 */
	public static void fillDsappRequest(Section requestCopyButtonSection,
			String requestNameControl, String enterCAPControl,
			String enterPINControl, boolean notAutoActivation) {
		Account account = SessionManager.getInstance().getCurrentAccount();
		Credential credential = ProfileManager.getCurrentCredential();
		SecuritySection form = ((Flow) SessionManager.getInstance().getCurrentFlow()).formGroup.getSecuritySection();
		// The title and the lock apply only when this is not auto activation.
		if (notAutoActivation) {
			requestCopyButtonSection.setTitle(appVersion);
			requestCopyButtonSection.setLocked(true);
		}
		boolean swapped = form.isFieldOrderSwapped();
		String firstKey = brz.d_2.a(191);
		String fixedValue = brz.d_2.a(192);
		String secondKey = brz.d_2.a(193);
		// The swap flag decides which of the two keys gets the request name and which gets the
		// fixed value.
		if (swapped) {
			Fields.setValue(requestCopyButtonSection, secondKey, requestNameControl);
			Fields.setValue(requestCopyButtonSection, firstKey, fixedValue);
		} else {
			Fields.setValue(requestCopyButtonSection, secondKey, fixedValue);
			Fields.setValue(requestCopyButtonSection, firstKey, requestNameControl);
		}
		Fields.setValue(requestCopyButtonSection, brz.d_2.a(194), enterCAPControl);
		Fields.setValue(requestCopyButtonSection, brz.d_2.a(195), enterPINControl);
		Fields.setValue(requestCopyButtonSection, brz.d_2.a(196), credential.getSerialNumber());
		String accountName = account.getName();
		Fields.setValue(requestCopyButtonSection, brz.d_2.a(197), accountName);
		Fields.setValue(requestCopyButtonSection, brz.d_2.a(198), account.getAdditionalInfo());
	}
	
	/**
	 * Each call creates a new section from the profile section's default request template.
	 */
	public static Section buildDsappRequest(String identity,
			String enterCAPControl,
			DsappParams dsappParams) {
		Section request = ((AccountGroup) ((Flow) SessionManager
				.getInstance().getCurrentFlow()).formGroup).getProfileSection()
				.getRequestPanel().getDefaultTemplate().create();
		Fields.setValue(request, brz.d_2.a(199),
				identity);
		Fields.setValue(request, brz.d_2.a(200),
				enterCAPControl);
		Fields.setValue(request, brz.d_2.a(201),
				dsappParams.getUrl());
		Fields.setValue(request, brz.d_2.a(202),
				dsappParams.getRequestId());
		return request;
	}

	public static Section buildRequest(String requestNameControl,
			String enterCAPControl,
			DsappParams dsappParams, boolean appVersionFlag) {
		PreferencesGroup formGroup = (PreferencesGroup) ((Flow) SessionManager
				.getInstance().getCurrentFlow()).formGroup;

		Section request = formGroup.getPreferencesSection().getRequestPanel().getDefaultTemplate().create();
		String name = brz.d_2.a(203);
		
		// With appVersionFlag set, the section is titled and locked, the name field gets a fixed
		// value instead of the entered CAP, and the request-name field is left unset.
		if (appVersionFlag) {
			request.setTitle(appName);
			request.setLocked(true);
			Fields.setValue(request, name, brz.d_2.a(204));
		} else {
			Fields.setValue(request, brz.d_2.a(205), requestNameControl);

			Fields.setValue(request, name, enterCAPControl);
		}
		// The URL and request id are set in both cases.
		Fields.setValue(request, brz.d_2.a(206), dsappParams.getUrl());

		Fields.setValue(request, brz.d_2.a(207), dsappParams.getRequestId());

		return request;
	}
	
	// Walks tag/length records from startIndex until the given tag and returns the index of its value
	private static int skipUntilByte(byte array[], byte b, int startIndex) {
		// Each record is a tag byte, a length byte and then that many value bytes. Because length
		// starts at 0, the first tag is read at startIndex itself. For example, if tag 3 with
		// length 2 sits at byte 4 and tag 4 sits at byte 8, the first pass reads tag 3 and sets
		// index to 6. The second pass reads the tag at 6+2=8 and, if it matches, returns 10.
		byte tag = 0;
		byte length = 0;
		int index = startIndex;
		while (tag != b) {
			int tagIndex = index + length;
			int lengthIndex = tagIndex + 1;
			tag = array[tagIndex];
			length = array[lengthIndex];
			index = lengthIndex + 1;
		}
		return index;
	}

	/**
	 * Server mode selects the server-parameter parser; a DSAPPException from either parser becomes
	 * a ControllerException.
	 */
	public static DsappParams parseActivationData(String stringFADData) throws ControllerException {
		DsappParams params = null;
		try {
			if (isServerModeEnabled()) {
				params = DsappClient.parseServerParams(stringFADData);
			} else {
				params = DsappClient.parseParams(stringFADData);
			}
		} catch (DSAPPException dsappEx) {
			throw new ControllerException(ErrorHandler.getDsappErrorMessage(dsappEx.a()));
		}
		return params;
	}
	
	/**
	 * Server mode is on if either the global server setting or the current account's own flag
	 * enables it.
	 */
	public static boolean isServerModeEnabled() {
		return AppConfig.getInstance().getServerSettings().isEnabled()
				|| SessionManager.getInstance().getCurrentAccount().isServerMode();
	}
	
	/**
	 * The data is decoded once, and all indexes come from that original buffer. Each replacement
	 * swaps two hex characters for two, so the string length never changes and later indexes stay
	 * valid.
	 */
	private static String applyMasking(String decryptedData) throws FadParseException {
		byte activationBuffer[] = Credential.decode(decryptedData);
		decryptedData = replaceMaskedByte(decryptedData, activationBuffer, (byte) 11, (byte) 2);
		decryptedData = replaceMaskedByte(decryptedData, activationBuffer, (byte) 3, (byte) 0);
		decryptedData = replaceMaskedByte(decryptedData, activationBuffer, (byte) 4, (byte) 4);
		decryptedData = replaceMaskedByte(decryptedData, activationBuffer, (byte) 8, (byte) 5);
		decryptedData = replaceMaskedByteShifted(decryptedData, activationBuffer,(byte) 24, (byte) 0);
		return decryptedData;
	}

	private static String replaceMaskedByte(String decryptedData, byte activationBuffer[], byte tag, byte value) {
		int i = skipUntilByte(activationBuffer, tag, 4);
		// The byte offset i maps to hex position i*2, and only the tag's first value byte is
		// replaced. For example, i=10 keeps characters 0-19, writes the two hex digits of value,
		// and resumes at character 22.
		StringBuffer stringbuffer = new StringBuffer(decryptedData.substring(0, i * 2));
		stringbuffer.append(Bytes.toHex(new byte[] { value }));
		stringbuffer.append(decryptedData.substring((i + 1) * 2));
		return stringbuffer.toString();
	}
	
	// Same as replaceMaskedByte, but searches after the value of tag 17
	private static String replaceMaskedByteShifted(String decryptedData, byte activationBuffer[], byte tag, byte value) {
		// Starting two bytes into tag 17's value, the search reads the records that follow from
		// that position.
		int index = skipUntilByte(activationBuffer, tag, skipUntilByte(activationBuffer, (byte) 17, 4) + 2);
		StringBuffer stringbuffer = new StringBuffer(decryptedData.substring(0, index * 2));
		stringbuffer.append(Bytes.toHex(new byte[] { value }));
		stringbuffer.append(decryptedData.substring((index + 1) * 2));
		return stringbuffer.toString();
	}
	
	/**
	 * Steps run in this order: additional-info requirement, credential parse, PIN confirmation,
	 * server request, response check, then optional additional info and storage. The first three
	 * can throw before any request is sent.
	 */
	public static void activateExisting(String pin, String pinConfirm,
			String additionalInfo, String fadData, String idName,
			String enterCapText, String challenge) throws ControllerException {
		Account account = SessionManager.getInstance().getCurrentAccount();
		ActivationSettings settings = AppConfig.getInstance().getActivationSettings();
		Flow flow = (Flow) SessionManager.getInstance().getCurrentFlow();

		PreferencesGroup formGroup = (PreferencesGroup) flow.formGroup;
		PreferencesSection form = formGroup.getPreferencesSection();
		Messages messages = formGroup.getMessages();

		if (settings.isAdditionalInfoRequired() && !isNotEmpty(additionalInfo)) {
			String errorCode = brz.d_2.a(208);
			throw new ControllerException(errorCode, messages.getError(errorCode).getValue());
		}
		Credential credential = null;
		
		try {
			credential = new Credential(fadData);
		} catch (FadParseException ex) {
			throw new ControllerException(ErrorHandler.getErrorMessage(form, new ErrorInfo(
					ex.errorCode), 0));
		}
		
		try {
			checkConfirmation(credential, pin, pinConfirm, messages);
		} catch (ControllerException ce) {
			// flow.pinFailed is set so that a PIN rule failure can be told apart from other
			// errors; the same exception is then rethrown.
			flow.pinFailed = true;
			throw ce;
		}
		ResponseData response = Requests.createActivation(
				fadData, idName, null, null, pin,
				Keys.getInstance().getSalt(), account.getDynamicVector());
		ErrorHandler.checkActivationResponse(form, response, true, null, 0,
				(byte) 0);
		if (isNotEmpty(additionalInfo)) {
			account.setAdditionalInfo(additionalInfo);
		}
		// The entered PIN is handed to storeActivation together with the returned data.
		storeActivation(response.getData(), pin);
	}

	private static boolean isNotEmpty(String s) {
		return !Bytes.isEmpty(s);
	}
}
