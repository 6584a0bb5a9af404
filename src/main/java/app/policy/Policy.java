package app.policy;

import com.vasco.dp4mobile.common.managers.AppConfig;

import app.core.Registry;
import app.credential.Credential;
import app.credential.CredentialRules;

/**
 * The PIN rules in force: from the app's PIN settings, the credential and the shared PIN registry.
 */
public class Policy {

	private static AppConfig.PinSettings settings() {
		return AppConfig.getInstance().getPinSettings();
	}

	public static boolean hasPin(Credential credential) {
		return credential.isPinEnabled();
	}

	/** The length of a PIN is checked where the credential sets a longest PIN. */
	public static boolean isPinLengthChecked(Credential credential) {
		return CredentialRules.getMaxPinLength(0, credential, 0) > 0;
	}

	public static boolean isPinConfirmationRequired() {
		return settings().isConfirmationRequired();
	}

	public static boolean isPinSharingAllowed() {
		return settings().isSharingAllowed();
	}

	public static boolean isSharedPinMode() {
		return settings().isSharedPinMode();
	}

	public static int getPinEntryMode() {
		return settings().getEntryMode();
	}

	/** Shared PINs are on and the registry holds one. */
	public static boolean isRegistryShared() {
		return settings().isSharedPinEnabled() && !Registry.getInstance().isEmpty();
	}

	public static boolean isPinStrengthChecked() {
		return settings().isStrengthChecked();
	}
}
