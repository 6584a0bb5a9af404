package app.form;

import brz.d_2;

/**
 * Group holding a profile section and a settings section
 */
public class AccountGroup extends SectionGroup {
	
	private ProfileSection profile;
	private SettingsSection settings;

	/**
	 * Constructs with defaults
	 */
	public AccountGroup() {
		// Each group builds its own ProfileSection and SettingsSection, and each of those
		// registers its own mappings. The getters return these same instances.
		super(d_2.a(80));
		profile = new ProfileSection();
		settings = new SettingsSection();
	}
	
	/** Gets the profile section for the group */
	public ProfileSection getProfileSection() {
		return profile;
	}
	
	/** Gets the settings for the group */
	public SettingsSection getSettings() {
		return settings;
	}
	
}
