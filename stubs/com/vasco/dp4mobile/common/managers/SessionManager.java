// Stand-in for the vendor framework's session manager: it holds the current account, the current
// flow and the session id the host sets, and the answers the user gives on the prompts it shows.
package com.vasco.dp4mobile.common.managers;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import app.account.Account;

public final class SessionManager {

	private static final SessionManager instance = new SessionManager();

	private Account currentAccount;
	private Object currentFlow;
	private byte sessionId;
	private final Deque<Map.Entry<Integer, String>> answers = new ArrayDeque<Map.Entry<Integer, String>>();

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		return instance;
	}

	public Account getCurrentAccount() {
		return currentAccount;
	}

	public void setCurrentAccount(Account account) {
		currentAccount = account;
	}

	public Object getCurrentFlow() {
		return currentFlow;
	}

	public void setCurrentFlow(Object flow) {
		currentFlow = flow;
	}

	public byte getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte sessionId) {
		this.sessionId = sessionId;
	}

	/** The user answers the next prompt: a choice, and the text entered with it. */
	public void answer(int choice, String text) {
		answers.add(new AbstractMap.SimpleEntry<Integer, String>(choice, text));
	}

	/** Shows a prompt and gives the user's answer to it. */
	public Map.Entry<Integer, String> prompt(String title, String label) {
		Map.Entry<Integer, String> answer = answers.poll();
		if (answer == null) {
			throw new IllegalStateException("no answer to " + title);
		}
		return answer;
	}
}
