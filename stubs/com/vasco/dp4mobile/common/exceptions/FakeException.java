// Stand-in for the vendor framework's exception that ends a flow as aborted: it carries nothing.
package com.vasco.dp4mobile.common.exceptions;

public class FakeException extends Exception {

	public FakeException() {
		super();
	}
}
