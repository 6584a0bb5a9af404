package app.core;

import com.vasco.dp4mobile.common.exceptions.ControllerException;

import app.messages.Messages;
import app.response.ErrorInfo;
import app.response.ResponseData;
import app.util.Bytes;

/**
 * Turns PIN rules, return codes and error codes into controller errors with the form's messages.
 * A return code's message is the one the form holds under the code's decimal text.
 */
public class ErrorHandler {

	/** The return code of a weak PIN: one digit repeated, or digits counting up or down by one. */
	public static final int WEAK_PIN = -4028;

	/** A PIN must be digits; an empty one passes only where allowed. */
	public static void validatePin(String pin, String field, String errorCode, Messages messages, boolean allowEmpty)
			throws ControllerException {
		boolean valid = Bytes.isEmpty(pin) ? allowEmpty : pin.matches("[0-9]+");
		if (!valid) {
			throw new ControllerException(errorCode, messages.getError(errorCode).getValue());
		}
	}

	public static void checkPinStrength(String pin, Messages messages, boolean allowEmpty) throws ControllerException {
		if (Bytes.isEmpty(pin) ? !allowEmpty : isWeakPin(pin)) {
			throw error(messages, WEAK_PIN);
		}
	}

	public static boolean isWeakPin(String pin) {
		boolean same = true, up = true, down = true;
		for (int i = 1; i < pin.length(); i++) {
			int step = pin.charAt(i) - pin.charAt(i - 1);
			same &= step == 0;
			up &= step == 1;
			down &= step == -1;
		}
		return same || up || down;
	}

	/** Where asked to, refuses a response whose return code isn't the expected one. */
	public static void checkResponse(Messages messages, ResponseData response, boolean raise, int expected, byte kind)
			throws ControllerException {
		if (raise && response.getReturnCode() != expected) {
			throw error(messages, response.getReturnCode());
		}
	}

	public static void checkActivationResponse(Messages messages, ResponseData response, boolean raise, String[] fields,
			int expected, byte kind) throws ControllerException {
		checkResponse(messages, response, raise, expected, kind);
	}

	/** The form's message for the error's code; the index of the field it concerns (-1 for none) doesn't change it. */
	public static String getErrorMessage(Messages messages, ErrorInfo info, int field) {
		return messages.getError(Integer.toString(info.getCode())).getValue();
	}

	/** An error of the online activation client, told by its code. */
	public static String getDsappErrorMessage(int code) {
		return Integer.toString(code);
	}

	private static ControllerException error(Messages messages, int code) {
		String key = Integer.toString(code);
		return new ControllerException(key, messages.getError(key).getValue());
	}
}
