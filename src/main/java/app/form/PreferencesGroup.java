package app.form;

import brz.d_2;

/**
 * Group holding a preferences section
 */
public class PreferencesGroup extends SectionGroup {

	private PreferencesSection preferences;

	/**
	 * Constructs with defaults
	 */
	public PreferencesGroup() {
		super(d_2.a(156));
		// There is one section per group. FormSection selects these groups through getFields and,
		// since they are SectionGroups, through getActions too.
		preferences = new PreferencesSection();
	}

	/** Get the preferences section for the group */
	public PreferencesSection getPreferencesSection() {
		return preferences;
	}

}
