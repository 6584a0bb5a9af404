// Stand-in for the vendor framework's activation-data parse error: a checked exception with a
// public numeric error code.
package com.vasco.dp4mobile.common.exceptions;

public class FadParseException extends Exception {

	public final int errorCode;

	public FadParseException(int errorCode) {
		super("activation data error " + errorCode);
		this.errorCode = errorCode;
	}
}
