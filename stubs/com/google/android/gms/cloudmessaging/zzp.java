// Stand-in for the messaging library's request failure: a checked exception carrying an error
// code and a message (which may be null).
package com.google.android.gms.cloudmessaging;

public class zzp extends Exception {

	private final int errorCode;

	public zzp(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
