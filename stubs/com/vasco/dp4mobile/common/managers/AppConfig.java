// Stand-in for the vendor framework's app configuration: the activation, PIN and server settings
// the host configures.
package com.vasco.dp4mobile.common.managers;

import app.form.ActivationSettings;

public final class AppConfig {

	private static final AppConfig instance = new AppConfig();

	private ActivationSettings activationSettings = new ActivationSettings(null, false);
	private final PinSettings pinSettings = new PinSettings();
	private final ServerSettings serverSettings = new ServerSettings();

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return instance;
	}

	public ActivationSettings getActivationSettings() {
		return activationSettings;
	}

	public void setActivationSettings(ActivationSettings settings) {
		activationSettings = settings;
	}

	public PinSettings getPinSettings() {
		return pinSettings;
	}

	public ServerSettings getServerSettings() {
		return serverSettings;
	}

	public static final class PinSettings {
		private boolean sharedPinEnabled, sharingAllowed, sharedPinMode, confirmationRequired, strengthChecked;
		private int entryMode;

		public boolean isSharedPinEnabled() {
			return sharedPinEnabled;
		}

		public void setSharedPinEnabled(boolean value) {
			sharedPinEnabled = value;
		}

		public boolean isSharingAllowed() {
			return sharingAllowed;
		}

		public void setSharingAllowed(boolean value) {
			sharingAllowed = value;
		}

		public boolean isSharedPinMode() {
			return sharedPinMode;
		}

		public void setSharedPinMode(boolean value) {
			sharedPinMode = value;
		}

		public boolean isConfirmationRequired() {
			return confirmationRequired;
		}

		public void setConfirmationRequired(boolean value) {
			confirmationRequired = value;
		}

		public boolean isStrengthChecked() {
			return strengthChecked;
		}

		public void setStrengthChecked(boolean value) {
			strengthChecked = value;
		}

		public int getEntryMode() {
			return entryMode;
		}

		public void setEntryMode(int value) {
			entryMode = value;
		}
	}

	public static final class ServerSettings {
		private boolean enabled;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean value) {
			enabled = value;
		}
	}
}
