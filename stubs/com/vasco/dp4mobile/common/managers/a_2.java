// Stand-in for the vendor framework's configuration: the transactions the app is configured with
// (d().b().u()) and the PIN settings (d().e().J(): whether the PIN is shared with other apps).
package com.vasco.dp4mobile.common.managers;

import java.util.List;
import java.util.Vector;

public final class a_2 {

	private static final a_2 instance = new a_2();

	private final Transactions transactions = new Transactions();
	private final PinSettings pinSettings = new PinSettings();

	public static a_2 d() {
		return instance;
	}

	public Transactions b() {
		return transactions;
	}

	public PinSettings e() {
		return pinSettings;
	}

	public static final class Transactions {
		private final List<Object> list = new Vector<>();

		/** The configured transactions, which the host fills. */
		public List<Object> u() {
			return list;
		}
	}

	public static final class PinSettings {
		private boolean shared;

		public boolean J() {
			return shared;
		}

		public void setShared(boolean shared) {
			this.shared = shared;
		}
	}
}
