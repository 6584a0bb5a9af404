// Stand-in for the vendor online-activation client's exception: a checked exception whose
// a() is the numeric return code.
package com.vasco.dsapp.client.exceptions;

public class DSAPPException extends Exception {

	private final int code;

	public DSAPPException(int code) {
		super("DSAPP error " + code);
		this.code = code;
	}

	public int a() {
		return code;
	}
}
