/*
 * Tests the activation paths: offline activation from activation data and a PIN, online activation
 * from an encrypted server response, decrypting server messages, parsing activation parameters,
 * building request sections, server activation with confirmation, shared-PIN mode, OTP generation
 * and the support checks. The helpers build activation data as tag-length-value records in hex,
 * and a server response encrypted and signed with fixed keys. setUp resets the singleton session,
 * profile, config, PIN and store state before each test.
 */
package app.activation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.vasco.dp4mobile.common.exceptions.ControllerException;
import com.vasco.dp4mobile.common.exceptions.FakeException;
import com.vasco.dp4mobile.common.managers.AppConfig;
import com.vasco.dp4mobile.common.managers.ContextDataManager;
import com.vasco.dp4mobile.common.managers.ContextDataManager.Type;
import com.vasco.dp4mobile.common.managers.ProfileManager;
import com.vasco.dp4mobile.common.managers.SessionManager;

import app.account.Account;
import app.core.ActivationStore;
import app.core.Keys;
import app.core.Registry;
import app.credential.Credential;
import app.dsapp.DsappClient;
import app.dsapp.model.DsappParams;
import app.flow.ActivationFlow;
import app.flow.Flow;
import app.form.AccountGroup;
import app.form.ActivationSettings;
import app.form.FormGroup;
import app.form.PreferencesGroup;
import app.protocol.Requests;
import app.section.Section;
import app.signing.Signer;
import app.util.Bytes;
import brz.d_2;

public class ActivationTest {

	private static final String KEY = "00112233445566778899AABBCCDDEEFF", OTHER_KEY = "FFEEDDCCBBAA99887766554433221100";
	private static final String SERIAL = "ABC1234567";
	private static final byte[] APP_KEY = new byte[16], DERIVATION_KEY = new byte[16], ENCRYPTION_KEY = new byte[16];
	/**
	 * The CBC IV of every encrypted server message, and also the IV given to each Account made
	 * here.
	 */
	private static final byte[] IV = Bytes.fromHex("0F0E0D0C0B0A09080706050403020100");
	/**
	 * Tests later expect its "url" and "r1" strings back in the built requests.
	 */
	private static final DsappParams PARAMS = new DsappParams(APP_KEY, DERIVATION_KEY, ENCRYPTION_KEY, "url", "r1");
	static {
		// Each key array gets its own fill byte, so the app, derivation and encryption keys all
		// differ.
		Arrays.fill(APP_KEY, (byte) 1);
		Arrays.fill(DERIVATION_KEY, (byte) 2);
		Arrays.fill(ENCRYPTION_KEY, (byte) 3);
	}

	private Account account;
	private Flow flow;
	/**
	 * The shared PIN settings object from the AppConfig singleton. Tests change it, so setUp puts
	 * back the defaults each time.
	 */
	private final AppConfig.PinSettings pins = AppConfig.getInstance().getPinSettings();

	/**
	 * One record: the tag byte, then the value's length in bytes, then the value, all in
	 * upper-case hex. For example, rec(5, "08") gives "050108".
	 */
	private static String rec(int tag, String hex) {
		return String.format("%02X%02X", tag, hex.length() / 2) + hex;
	}

	/**
	 * For example, "APP" gives "415050".
	 */
	private static String hex(String text) {
		return Bytes.toHex(text.getBytes(StandardCharsets.US_ASCII));
	}

	/** Activation data; auto-activation masks PIN required, minimum length, tries, role and tag 24. */
	private static String fad(int version, String serial, String key, int required, int min, int tries, int role, int flag) {
		// A version byte and three zero bytes, then the records in tag order. Each one-digit
		// number is padded to a byte with a leading "0", so it must lie in 0..9; 10 would give an
		// odd-length value.
		return String.format("%02X000000", version) + rec(1, hex(serial)) + rec(2, key) + rec(3, "0" + required)
				+ rec(4, "0" + min) + rec(5, "08") + rec(7, "01") + rec(8, "0" + tries) + rec(11, "0" + role)
				+ rec(17, "0102") + rec(18, hex("APP")) + rec(24, "0" + flag);
	}

	private static String fad(String serial, int required, int role) {
		// The default data: version 1, KEY, minimum 5, 3 tries and flag 1.
		return fad(1, serial, KEY, required, 5, 3, role, 1);
	}

	private static Credential credential(String serial, int required, int role) throws Exception {
		return new Credential(fad(serial, required, role));
	}

	private static String b64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * The first 16 bytes of the derivation key's signature over the parts, an AES-128 key.
	 */
	private static byte[] sessionKey(byte[]... parts) {
		return Arrays.copyOf(new Signer(DERIVATION_KEY).sign(parts), 16);
	}

	/** What the server sends: the clear bytes encrypted under the session key. */
	private static String encrypt(byte[] key, byte[] clear) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
		return b64(cipher.doFinal(clear));
	}

	/**
	 * The data encrypted under the key derived from "id" and "pw", with the IV, those two strings,
	 * an OTP over the clear bytes from the app key's signer, and the "user" and "challenge" values
	 * that the online test reads back.
	 */
	private static Hashtable<String, Object> activationResponse(String data) throws Exception {
		byte[] clear = data.getBytes(StandardCharsets.US_ASCII);
		Hashtable<String, Object> response = new Hashtable<String, Object>();
		response.put(d_2.a(178), encrypt(sessionKey(bytes("id"), bytes("pw")), clear));
		response.put(d_2.a(179), b64(IV));
		response.put(d_2.a(180), "pw");
		response.put(d_2.a(181), b64(bytes(new Signer(APP_KEY).otp(6, clear))));
		response.put(d_2.a(182), "id");
		response.put(d_2.a(183), "user");
		response.put(d_2.a(184), "challenge");
		return response;
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Asserts that the call throws a ControllerException whose a() equals code; null expects null.
	 * The exception is returned so that a test can also check its message.
	 */
	private static ControllerException fails(String code, ThrowingRunnable call) {
		ControllerException e = assertThrows(ControllerException.class, call);
		assertEquals(code, e.a());
		return e;
	}

	/**
	 * Tests that read flow.pinFailed or flow.formGroup see the flow set here last.
	 */
	private void runIn(FormGroup group) {
		flow = new ActivationFlow(group);
		SessionManager.getInstance().setCurrentFlow(flow);
	}

	/**
	 * Leaves the profile with one account, whose credential is for SERIAL with PIN required 1 and
	 * role 1, and clears the stores so no test sees another's results.
	 */
	@Before
	public void setUp() throws Exception {
		account = new Account("name", IV, false);
		SessionManager.getInstance().setCurrentAccount(account);
		SessionManager.getInstance().setSessionId((byte) 7);
		// Cleared first, so the profile holds only this account.
		ProfileManager.getInstance().getProfile().getAccounts().clear();
		ProfileManager.getInstance().addAccount(account, credential(SERIAL, 1, 1));
		ProfileManager.setCurrentCredential(credential(SERIAL, 1, 1));
		AppConfig.getInstance().setActivationSettings(new ActivationSettings(null, false));
		AppConfig.getInstance().getServerSettings().setEnabled(false);
		pins.setConfirmationRequired(true);
		pins.setSharedPinMode(false);
		pins.setSharedPinEnabled(false);
		pins.setSharingAllowed(false);
		pins.setStrengthChecked(false);
		pins.setEntryMode(0);
		ActivationStore.clear();
		ContextDataManager.clear();
		runIn(new PreferencesGroup());
	}

	@Test
	public void offlineActivationStoresVectorFromDataAndPin() throws Exception {
		String data = fad(SERIAL, 1, 1);
		// The stored vector matches the request built with PIN "25801" and not the one built with
		// "25802", so the PIN goes into the vector.
		DsappActivation.activateExisting("25801", "25801", "info", data, "id", null, null);
		byte[] salt = Keys.getInstance().getSalt();
		assertArrayEquals(Requests.createActivation(data, "id", null, null, "25801", salt, IV).getData(), account.getStaticVector());
		assertFalse(Arrays.equals(Requests.createActivation(data, "id", null, null, "25802", salt, IV).getData(), account.getStaticVector()));
		assertEquals("25801", ActivationStore.get());
		assertEquals(SERIAL, account.getSerialNumber());
		assertEquals("info", account.getAdditionalInfo());
	}

	@Test
	public void onlineActivationWithoutClientVectorChecksTheStoredVector() throws Exception {
		String data = fad(SERIAL, 1, 1);
		// After this offline activation, server data for another serial fails with d_2.a(177)
		// while the same data passes. So without a client vector the server's data is checked
		// against the stored activation.
		DsappActivation.activateExisting("25801", "25801", null, data, "id", null, null);
		fails(d_2.a(177), () -> DsappActivation.activateDsapp(activationResponse(fad("ABC7654321", 1, 1)), "25801", PARAMS, false));
		DsappActivation.activateDsapp(activationResponse(data), "25801", PARAMS, false);
		assertEquals(data, ContextDataManager.d(Type.FULL_ACTIVATION_DATA));
	}

	@Test
	public void offlineActivationErrors() {
		String data = fad(SERIAL, 1, 1);
		// With the second ActivationSettings flag set, empty additional info is refused.
		AppConfig.getInstance().setActivationSettings(new ActivationSettings(null, true));
		fails(d_2.a(208), () -> DsappActivation.activateExisting("25801", "25801", "", data, "id", null, null));
		AppConfig.getInstance().setActivationSettings(new ActivationSettings(null, false));
		// Data of two bytes, shorter than the four-byte header fad writes, fails with a null a()
		// and the BAD_RECORDS message. pinFailed stays false.
		ControllerException e = fails(null, () -> DsappActivation.activateExisting("25801", "25801", null, "0100", "id", null, null));
		assertEquals(Integer.toString(Credential.BAD_RECORDS), e.getMessage());
		assertFalse(flow.pinFailed);
		// Only the confirmation mismatch sets pinFailed among these cases.
		fails(d_2.a(174), () -> DsappActivation.activateExisting("25801", "25802", null, data, "id", null, null));
		assertTrue(flow.pinFailed);
		fails(d_2.a(175), () -> DsappActivation.activateExisting("", "", null, data, "id", null, null));
		fails(d_2.a(172), () -> DsappActivation.activateExisting("25a", "25a", null, data, "id", null, null));
		// A PIN the activation request refuses gives its return code.
		fails(Integer.toString(Requests.PIN_TOO_SHORT), () -> DsappActivation.activateExisting("258", "258", null, data, "id", null, null));
		// None of the refused attempts stored a vector.
		assertNull(account.getStaticVector());
	}

	@Test
	public void onlineActivationChecksAndStoresServerData() throws Exception {
		String data = fad(SERIAL, 1, 1);
		// Configured data of version 1 for another serial and key doesn't block the activation
		// here. The same data as version 2 fails with d_2.a(177) in onlineActivationErrors.
		AppConfig.getInstance().setActivationSettings(new ActivationSettings(fad(1, "XYZ1234567", OTHER_KEY, 1, 5, 3, 1, 1), false));
		DsappActivation.activateDsapp(activationResponse(data), "25801", PARAMS, false);
		assertEquals(data, ContextDataManager.d(Type.FULL_ACTIVATION_DATA));
		assertEquals("user", ContextDataManager.d(Type.USER_ID));
		assertEquals("challenge", ContextDataManager.d(Type.CHALLENGE));
		// These three are only checked to be set, not compared.
		assertNotNull(ContextDataManager.d(Type.ERC));
		assertNotNull(ContextDataManager.d(Type.DSAPP_ENCRYPTED_SERVER_NONCE));
		assertNotNull(ContextDataManager.d(Type.DSAPP_CLIENT_INITIAL_VECTOR));
		assertEquals("25801", account.getPin());

		// Auto-activation masks the data instead, and checks neither code nor PIN.
		ContextDataManager.clear();
		DsappActivation.activateDsapp(activationResponse(data), "", PARAMS, true);
		// Masking turns PIN required 1 into 0, minimum 5 into 4, tries 3 into 5, role 1 into 2 and
		// flag 1 into 0, and keeps the serial and key. An empty PIN passes.
		assertEquals(fad(1, SERIAL, KEY, 0, 4, 5, 2, 0), ContextDataManager.d(Type.FULL_ACTIVATION_DATA));
		assertNull(ContextDataManager.d(Type.CHALLENGE));
	}

	@Test
	public void onlineActivationErrors() throws Exception {
		String data = fad(SERIAL, 1, 1);
		AppConfig.getInstance().setActivationSettings(new ActivationSettings(fad(2, "XYZ1234567", OTHER_KEY, 1, 5, 3, 1, 1), false));
		fails(d_2.a(177), () -> DsappActivation.activateDsapp(activationResponse(data), "25801", PARAMS, false));
		AppConfig.getInstance().setActivationSettings(new ActivationSettings(null, false));
		// "2580" has four digits, one under the minimum of 5 given to fad.
		fails(d_2.a(169), () -> DsappActivation.activateDsapp(activationResponse(data), "2580", PARAMS, false));
		fails(d_2.a(167), () -> DsappActivation.activateDsapp(activationResponse(data), "258013579", PARAMS, false));
		fails(d_2.a(171), () -> DsappActivation.activateDsapp(activationResponse(data), "", PARAMS, false));
		Hashtable<String, Object> response = activationResponse(data);
		// An OTP that doesn't match the clear data gives WRONG_OTP as the message, with a null
		// a().
		response.put(d_2.a(181), b64(bytes("000000")));
		ControllerException e = fails(null, () -> DsappActivation.activateDsapp(response, "25801", PARAMS, false));
		assertEquals(Integer.toString(DsappClient.WRONG_OTP), e.getMessage());
		// A second account whose credential has the same SERIAL makes the activation fail as a
		// duplicate. That is the same d_2.a(176) that checkDuplicateAccount gives.
		ProfileManager.getInstance().addAccount(new Account("other", IV, false), credential(SERIAL, 1, 0));
		fails(d_2.a(176), () -> DsappActivation.activateDsapp(activationResponse(data), "25801", PARAMS, false));
		assertNull(account.getPin());
	}

	@Test
	public void decryptsServerResponse() throws Exception {
		runIn(new AccountGroup());
		byte[] vector = new byte[16];
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		// The key is derived from "id", "ch" and the client vector, which is also sent in the
		// request.
		request.put(d_2.a(185), encrypt(sessionKey(bytes("id"), bytes("ch"), vector), bytes("clear text")));
		request.put(d_2.a(186), b64(IV));
		request.put(d_2.a(187), b64(vector));
		request.put(d_2.a(188), "id");
		request.put(d_2.a(189), "ch");
		assertEquals("clear text", DsappActivation.decryptDsappResponse(request, "25801", PARAMS));
		assertEquals("25801", account.getPin());
		// The charset is a hidden name, so the code takes its fallback, which leaves vector and nonce as they were.
		assertNull(ContextDataManager.d(Type.DSAPP_CLIENT_INITIAL_VECTOR));

		// Another id derives another key, so decryption fails with DECRYPTION_FAILED.
		request.put(d_2.a(188), "other");
		ControllerException e = fails(null, () -> DsappActivation.decryptDsappResponse(request, "25801", PARAMS));
		assertEquals(Integer.toString(DsappClient.DECRYPTION_FAILED), e.getMessage());
	}

	@Test
	public void parsesActivationParameters() throws Exception {
		String keys = KEY + ";" + OTHER_KEY + ";" + KEY;
		// With three parts, the second is the derivation key and no URL is set.
		DsappParams params = DsappActivation.parseActivationData(keys);
		assertEquals(OTHER_KEY, Bytes.toHex(params.getDerivationKey()));
		assertNull(params.getUrl());
		// With server settings on, a fourth and a fifth part are read: the request id is "r2", the
		// fifth. Three parts alone then fail with BAD_PARAMS.
		AppConfig.getInstance().getServerSettings().setEnabled(true);
		params = DsappActivation.parseActivationData(keys + ";url;r2");
		assertEquals(KEY, Bytes.toHex(params.getEncryptionKey()));
		assertEquals("r2", params.getRequestId());
		ControllerException e = fails(null, () -> DsappActivation.parseActivationData(keys));
		assertEquals(Integer.toString(DsappClient.BAD_PARAMS), e.getMessage());
	}

	private static Map<String, String> fields(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void buildsRequestSections() {
		assertEquals(fields(d_2.a(205), "name", d_2.a(203), "cap", d_2.a(206), "url", d_2.a(207), "r1"),
				DsappActivation.buildRequest("name", "cap", PARAMS, false).getFields());
		// With the flag set, the "name" entry is left out and d_2.a(203) takes d_2.a(204) in place
		// of "cap".
		assertEquals(fields(d_2.a(203), d_2.a(204), d_2.a(206), "url", d_2.a(207), "r1"),
				DsappActivation.buildRequest("name", "cap", PARAMS, true).getFields());

		account.setAdditionalInfo("info");
		Map<String, String> filled = fields(d_2.a(191), "name", d_2.a(193), d_2.a(192), d_2.a(194), "cap",
				d_2.a(195), "pin", d_2.a(196), SERIAL, d_2.a(197), "name", d_2.a(198), "info");
		Section section = new Section();
		DsappActivation.fillDsappRequest(section, "name", "cap", "pin", true);
		assertEquals(filled, section.getFields());
		// Swapping the field order exchanges the values under d_2.a(191) and d_2.a(193). The same
		// section is filled again, and every other field stays the same.
		flow.formGroup.getSecuritySection().setFieldOrderSwapped(true);
		filled.put(d_2.a(191), d_2.a(192));
		filled.put(d_2.a(193), "name");
		DsappActivation.fillDsappRequest(section, "name", "cap", "pin", false);
		assertEquals(filled, section.getFields());

		// The security section's template brings its element; no question gives the default one.
		AccountGroup group = new AccountGroup();
		Map<String, String> params = fields(d_2.a(144), d_2.a(144), d_2.a(220), "name", d_2.a(221), SERIAL,
				d_2.a(222), "info", d_2.a(225), d_2.a(226), d_2.a(227), "1");
		// The "info" value comes from setAdditionalInfo earlier in this test, so moving that line
		// changes the expected map.
		assertEquals(params, ServerActivation.buildRequestParams(group, "request", null).getFields());
		params.put(d_2.a(225), "question");
		assertEquals(params, ServerActivation.buildRequestParams(group, "request", "question").getFields());

		runIn(group);
		Map<String, String> dsapp = fields(d_2.a(199), "id", d_2.a(200), "cap", d_2.a(201), "url", d_2.a(202), "r1");
		// In the expected map, d_2.a(38) to d_2.a(43) each map to themselves.
		for (int i = 38; i <= 43; i++) {
			dsapp.put(d_2.a(i), d_2.a(i));
		}
		dsapp.put(d_2.a(36), d_2.a(37));
		assertEquals(dsapp, DsappActivation.buildDsappRequest("id", "cap", PARAMS).getFields());
	}

	@Test
	public void confirmsServerActivation() throws Exception {
		runIn(new AccountGroup());
		Signer signer = new Signer(APP_KEY);
		byte[] nonce = Bytes.fromHex(fad(SERIAL, 1, 1));
		// The activation data bytes serve as the stored nonce. After confirmation, the vector is
		// the confirmation request's data built from that nonce, the IV, the signer, the PIN and
		// the salt.
		account.setStaticVector(nonce);
		ServerActivation.activateWithConfirmation(new AccountGroup(), signer, "25801", "25801", "info");
		assertArrayEquals(Requests.confirmActivation(nonce, IV, signer, "25801", Keys.getInstance().getSalt()).getData(),
				account.getStaticVector());
		assertEquals("25801", ActivationStore.get());
		assertEquals("info", account.getAdditionalInfo());
		assertFalse(flow.pinFailed);

		fails(d_2.a(174), () -> ServerActivation.activateWithConfirmation(new AccountGroup(), signer, "25801", "2580", null));
		assertTrue(flow.pinFailed);
		// Without required confirmation, an empty confirmation passes and the length check refuses
		// "258". pinFailed is still true from the mismatch.
		pins.setConfirmationRequired(false);
		fails(Integer.toString(Requests.PIN_TOO_SHORT), () -> ServerActivation.activateWithConfirmation(new AccountGroup(), signer, "258", "", null));
		assertTrue(flow.pinFailed);
		pins.setStrengthChecked(true);
		// With the strength check on, "1234" is refused with "-4028".
		fails("-4028", () -> ServerActivation.activateWithConfirmation(new AccountGroup(), signer, "1234", "", null));
	}

	@Test
	public void sharedPinModeAsksRegistryAndChallenge() throws Exception {
		runIn(new AccountGroup());
		pins.setSharedPinMode(true);
		Signer signer = new Signer(APP_KEY);
		account.setStaticVector(Bytes.fromHex(fad(SERIAL, 1, 1)));
		SessionManager session = SessionManager.getInstance();
		AccountGroup group = new AccountGroup();

		// Each round primes the session with answers before the call. Answer 1 fails with its own
		// text as the message, "25x" gives d_2.a(213), answer 2 throws FakeException whether or
		// not answer 3 comes first, an empty answer 0 gives d_2.a(219), and "36925" activates with
		// that PIN.
		session.answer(1, "wrong");
		assertEquals("wrong", fails(null, () -> ServerActivation.activateWithConfirmation(group, signer, null, null, null)).getMessage());
		session.answer(0, "25x");
		assertEquals(d_2.a(213), fails(null, () -> ServerActivation.activateWithConfirmation(group, signer, null, null, null)).getMessage());
		session.answer(2, null);
		assertThrows(FakeException.class, () -> ServerActivation.activateWithConfirmation(group, signer, null, null, null));
		session.answer(3, null);
		session.answer(2, null);
		assertThrows(FakeException.class, () -> ServerActivation.activateWithConfirmation(group, signer, null, null, null));
		session.answer(3, null);
		session.answer(0, "");
		assertEquals(d_2.a(219), fails(null, () -> ServerActivation.activateWithConfirmation(group, signer, null, null, null)).getMessage());
		session.answer(3, null);
		session.answer(0, "36925");
		ServerActivation.activateWithConfirmation(group, signer, null, null, null);
		assertEquals("36925", ActivationStore.get());

		// Answer 0 unlocks the registry: the primary credential's PIN becomes this one's too.
		pins.setSharedPinEnabled(true);
		// The profile is rebuilt: this account now has role 0, and a primary account of role 1 has
		// its PIN "14703" in the registry.
		ProfileManager.getInstance().getProfile().getAccounts().clear();
		ProfileManager.getInstance().addAccount(account, credential(SERIAL, 1, 0));
		ProfileManager.getInstance().addAccount(new Account("primary", IV, false), credential("PRI7654321", 1, 1));
		Registry.getInstance().putPin("14703", "PRI7654321");
		try {
			session.answer(0, "99999");
			ServerActivation.activateWithConfirmation(group, signer, null, null, null);
			assertEquals("14703", ActivationStore.get());
			assertEquals("14703", Registry.getInstance().getPin(SERIAL));
			assertTrue(account.isSharedPin() && account.isRegistryLinked());
			// Once the registry holds this credential's PIN, the PIN entered must be one it holds.
			session.answer(0, "99999");
			assertEquals(d_2.a(217), fails(null, () -> ServerActivation.activateWithConfirmation(group, signer, null, null, null)).getMessage());
		} finally {
			// Clears both registry entries so later tests don't find these PINs.
			Registry.getInstance().putPin(null, "PRI7654321");
			Registry.getInstance().putPin(null, SERIAL);
		}
	}

	@Test
	public void generatesOtpFromSignerAndAccountData() throws Exception {
		String vector = fad(SERIAL, 1, 1);
		AppConfig.getInstance().setActivationSettings(new ActivationSettings(vector, false));
		Signer signer = new Signer(APP_KEY);
		// The parts are the configured activation data, the salt, the session id 7 set in setUp,
		// and the profile's account data. The OTP has 8 digits, and the new credential's key is
		// the first 16 bytes of the signature over the same parts.
		byte[][] parts = { Bytes.fromHex(vector), Keys.getInstance().getSalt(), { 7 },
				ProfileManager.getInstance().getProfile().getAccountData(false) };
		assertEquals(signer.otp(8, parts), ServerActivation.generateOtp(new AccountGroup().getProfileSection(), signer));
		assertArrayEquals(Arrays.copyOf(signer.sign(parts), 16), new Credential(account.getStaticVector()).getKeyBytes());
		// Generating the OTP stores no PIN.
		assertNull(ActivationStore.get());
	}

	@Test
	public void supportChecks() throws Exception {
		// Without a required PIN, a conflict comes from a first account whose PIN is enabled and shared.
		Credential free = credential(SERIAL, 0, 0);
		// With sharing not allowed, there is no conflict.
		assertFalse(ActivationSupport.hasConflictingActivation(free));
		pins.setSharingAllowed(true);
		assertFalse(ActivationSupport.hasConflictingActivation(free));
		ProfileManager.getInstance().getProfile().getAccounts().clear();
		ProfileManager.getInstance().addAccount(new Account("shared", IV, false), credential("SHA0000001", 0, 2));
		assertFalse(ActivationSupport.hasConflictingActivation(free));
		// The conflict is reported only once the account holding this credential has been added
		// after the role-2 one.
		ProfileManager.getInstance().addAccount(account, free);
		assertTrue(ActivationSupport.hasConflictingActivation(free));
		// An empty PIN and confirmation give the same d_2.a(175) as an empty PIN in
		// offlineActivationErrors.
		fails(d_2.a(175), () -> ActivationSupport.checkConfirmation(free, "", "", new AccountGroup().getMessages()));

		// The current account's own serial number is no duplicate; case doesn't count.
		assertFalse(ActivationSupport.isDuplicateIdentity(SERIAL));
		assertTrue(ActivationSupport.isDuplicateIdentity("sha0000001"));
		// With no current account, SERIAL counts as a duplicate, since the profile's account still
		// holds it.
		SessionManager.getInstance().setCurrentAccount(null);
		assertTrue(ActivationSupport.isDuplicateIdentity(SERIAL));
		fails(d_2.a(176), () -> ActivationSupport.checkDuplicateAccount(SERIAL, new AccountGroup().getMessages()));

		// A credential that sets no PIN length takes any PIN.
		ActivationSupport.checkPinLength(new Credential(fad(SERIAL, 1, 1).replace("050108", "050100")), "1");
	}
}
