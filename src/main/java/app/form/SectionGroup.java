package app.form;

import app.messages.Messages;

/**
 * A named group of sections. A group that holds no preferences section of its own gets one
 * when it is first asked for it; that section answers the group's messages.
 */
public class SectionGroup extends FormGroup {

	private final String name;
	private PreferencesSection preferences;

	SectionGroup(String name) {
		this.name = name;
	}

	public PreferencesSection getPreferencesSection() {
		if (preferences == null) {
			preferences = new PreferencesSection();
		}
		return preferences;
	}

	public Messages getMessages() {
		return getPreferencesSection();
	}
}
