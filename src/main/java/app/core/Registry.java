package app.core;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import com.vasco.dp4mobile.common.managers.SessionManager;

/**
 * The shared PIN registry: the PIN kept for each credential's serial number, and the prompt that
 * unlocks it. A prompt answers 0 when the user entered a PIN, 1 with an error, 2 when cancelled,
 * 3 when the user chose another way.
 */
public class Registry {

	private static final Registry instance = new Registry();

	private final Map<String, String> pins = new HashMap<String, String>();

	public static Registry getInstance() {
		return instance;
	}

	public synchronized String getPin(String serialNumber) {
		return pins.get(serialNumber);
	}

	/** Keeps a PIN for a serial number; a null PIN takes it out. */
	public synchronized void putPin(String pin, String serialNumber) {
		if (pin == null) {
			pins.remove(serialNumber);
		} else {
			pins.put(serialNumber, pin);
		}
	}

	public synchronized boolean isEmpty() {
		return pins.isEmpty();
	}

	/**
	 * Asks the user for the registry's PIN. In entry mode 0 it must be digits; where the registry
	 * holds this credential's PIN, it must be one the registry holds.
	 */
	public Map.Entry<Integer, String> promptPin(String header, int entryMode, String prefix, String credentialLabel,
			String prefixError, boolean hasEntry) {
		Map.Entry<Integer, String> answer = SessionManager.getInstance().prompt(header, prefix);
		if (answer.getKey().intValue() != 0) {
			return answer;
		}
		String pin = answer.getValue();
		if (entryMode == 0 && (pin == null || !pin.matches("[0-9]+"))) {
			return new AbstractMap.SimpleEntry<Integer, String>(1, credentialLabel);
		}
		synchronized (this) {
			if (hasEntry && !pins.containsValue(pin)) {
				return new AbstractMap.SimpleEntry<Integer, String>(1, prefixError);
			}
		}
		return answer;
	}
}
