// Stand-in for the vendor framework's controller exception: a checked exception carrying an
// error code (a()) and a message.
package com.vasco.dp4mobile.common.exceptions;

public class ControllerException extends Exception {

	private final String code;

	public ControllerException(String message) {
		super(message);
		this.code = null;
	}

	public ControllerException(String message, Throwable cause) {
		super(message, cause);
		this.code = null;
	}

	public ControllerException(String code, String message) {
		super(message);
		this.code = code;
	}

	public ControllerException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/** The error code, or null when the exception was made from a message alone. */
	public String a() {
		return code;
	}
}
