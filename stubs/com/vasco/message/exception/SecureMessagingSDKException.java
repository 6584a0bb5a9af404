// Stand-in for the vendor messaging SDK's exception: a checked exception carrying a return code.
package com.vasco.message.exception;

public class SecureMessagingSDKException extends Exception {

	private final int errorCode;

	public SecureMessagingSDKException(int errorCode) {
		super("error " + errorCode);
		this.errorCode = errorCode;
	}

	public SecureMessagingSDKException(int errorCode, Throwable cause) {
		super("error " + errorCode, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
