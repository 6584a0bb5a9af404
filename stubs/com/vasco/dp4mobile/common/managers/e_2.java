// Stand-in for the vendor framework's card manager: it holds the card now in use.
package com.vasco.dp4mobile.common.managers;

import token.Card;

public final class e_2 {

	private static Card current;

	private e_2() {
	}

	public static synchronized Card k() {
		return current;
	}

	/** The host sets the card the user picked. */
	public static synchronized void set(Card card) {
		current = card;
	}
}
