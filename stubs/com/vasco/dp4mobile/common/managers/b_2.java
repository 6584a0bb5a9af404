// Stand-in for the vendor framework's screen navigator, which is also the screen that hosts a flow
// (ui.HostController). It holds what the user did (the step on screen, the values entered, the
// answers given at prompts) and records what the app showed and where it navigated.
package com.vasco.dp4mobile.common.managers;

import com.vasco.dp4mobile.common.exceptions.ControllerException;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alerts.MpAlertDialog;
import content.Section;
import ui.HostController;

public class b_2 implements HostController {

	private static b_2 instance = new b_2();

	/** Set while the screen is busy: cancels are ignored. */
	public boolean d;

	private int step;
	private int mode;
	private final Map<Integer, String> extras = new HashMap<>();
	private final Deque<Map.Entry<Integer, String>> answers = new ArrayDeque<>();
	private final List<String[]> prompts = new ArrayList<>();
	private final List<String> navigation = new ArrayList<>();
	private Section shown;
	private Section opened;
	private MpAlertDialog dialog;
	private MpAlertDialog error;

	public static b_2 L() {
		return instance;
	}

	/** The host starts over with a new screen. */
	public static b_2 reset() {
		instance = new b_2();
		return instance;
	}

	// What the user does.

	public void setStep(int step) {
		this.step = step;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void putExtra(int key, String value) {
		extras.put(key, value);
	}

	/** The answer the user will give at the next prompt. */
	public void answer(int key, String value) {
		answers.add(new AbstractMap.SimpleEntry<>(key, value));
	}

	// What the app asks of the screen.

	@Override
	public int getCurrentStep() {
		return step;
	}

	@Override
	public String getExtra(int key) {
		return extras.get(key);
	}

	@Override
	public void proceed() {
		navigation.add("proceed");
	}

	@Override
	public void show(Section section) {
		shown = section;
	}

	@Override
	public void showError(MpAlertDialog dialog) {
		error = dialog;
	}

	@Override
	public void showDialog(MpAlertDialog dialog) {
		this.dialog = dialog;
	}

	/** Asks the user; a prompt the user closes without answering is aborted (key 2). */
	public Map.Entry<Integer, String> prompt(String... request) {
		prompts.add(request);
		Map.Entry<Integer, String> answer = answers.poll();
		return answer != null ? answer : new AbstractMap.SimpleEntry<>(2, null);
	}

	// The navigations the app asks for, recorded by name.

	/** Opens a section on a screen of its own. */
	public void h(Section section) {
		opened = section;
		navigation.add("h");
	}

	public void V() throws ControllerException {
		navigation.add("V");
	}

	public void Y() {
		navigation.add("Y");
	}

	public void W(boolean success) throws ControllerException {
		navigation.add("W:" + success);
	}

	public void R() {
		navigation.add("R");
	}

	/** The current date. */
	public Date O() {
		return new Date();
	}

	/** The host's mode, which the host sets. */
	public int I() {
		return mode;
	}

	// What was shown.

	public List<String> getNavigation() {
		return navigation;
	}

	public List<String[]> getPrompts() {
		return prompts;
	}

	public Section getShown() {
		return shown;
	}

	public Section getOpened() {
		return opened;
	}

	public MpAlertDialog getDialog() {
		return dialog;
	}

	public MpAlertDialog getError() {
		return error;
	}
}
