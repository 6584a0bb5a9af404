/*
 * Builds a preferences section whose constructor creates its own settings and preference list and
 * registers a fixed table of mappings, attributes and properties with the Section base class.
 * After construction the section only exposes those two objects and three flags; registration
 * happens once, in that order, and nothing here changes it later.
 */
package app.form;

import brz.d_2;

import model.Section;

/**
 * Section holding preference settings and a preference list
 */
public class PreferencesSection extends Section {

	/**
	 * All three start false in the constructor and change only through their setters.
	 */
	private boolean enabled, locked, expanded;
	/**
	 * Created in the constructor and never replaced; the getters hand out these same instances, so
	 * callers change them in place.
	 */
	private PreferenceSettings settings;
	private PreferenceList preferences;

	/**
	 * Creates the section and registers its mappings.
	 *
	 */
	public PreferencesSection() {
		// The same key is passed as both constructor arguments.
		super(d_2.a(2885), d_2.a(2885));
		enabled = false;
		locked = false;
		expanded = false;
		settings = new PreferenceSettings();
		preferences = new PreferenceList();
		
		// The first mapping uses one key for its first two arguments; the later mappings pass
		// three separate keys.
		String key = d_2.a(2886);
		addMapping(key, key, d_2.a(2887));
		addMapping(d_2.a(2890), d_2.a(2888), d_2.a(2889));
		addMapping(d_2.a(2893), d_2.a(2891), d_2.a(2892));
		addMapping(d_2.a(2896), d_2.a(2894), d_2.a(2895));
		addMapping(d_2.a(2899), d_2.a(2897), d_2.a(2898));
		addMapping(d_2.a(2902), d_2.a(2900), d_2.a(2901));
		
		addAttribute(d_2.a(2903), d_2.a(2904));
		addAttribute(d_2.a(2905), d_2.a(2906));
		addAttribute(d_2.a(2907), d_2.a(2908));
		
		addProperty(d_2.a(2909), d_2.a(2910));
		addProperty(d_2.a(2911), d_2.a(2912));
		addProperty(d_2.a(2913), d_2.a(2914));
		addProperty(d_2.a(2915), d_2.a(2916));		
		addProperty(d_2.a(2917), d_2.a(2918));
		addProperty(d_2.a(2919), d_2.a(2920));
		addProperty(d_2.a(2921), d_2.a(2922));
		addProperty(d_2.a(2923), d_2.a(2924));	
		
		addProperty(d_2.a(2925), d_2.a(2926));	
		addProperty(d_2.a(2927), d_2.a(2928));	
		addProperty(d_2.a(2929), d_2.a(2930));	
		addProperty(d_2.a(2931), d_2.a(2932));		
		addProperty(d_2.a(2933), d_2.a(2934));
		addProperty(d_2.a(2935), d_2.a(2936));
		// Shares its second argument with the property registered just above, so two names carry
		// the same value.
		addProperty(d_2.a(2937), d_2.a(2936));
		addProperty(d_2.a(2938), d_2.a(2939));
		
		addProperty(d_2.a(2940), d_2.a(2941));	
		addProperty(d_2.a(2942), d_2.a(2943));	
		addProperty(d_2.a(2944), d_2.a(2945));	
		addProperty(d_2.a(2946), d_2.a(2947));	
		addProperty(d_2.a(2948), d_2.a(2949));
		addProperty(d_2.a(2950), d_2.a(2951));
		addProperty(d_2.a(2952), d_2.a(2953));
		addProperty(d_2.a(2954), d_2.a(2955));
		
		addProperty(d_2.a(2925), d_2.a(2926));	
		addProperty(d_2.a(2927), d_2.a(2928));	
		addProperty(d_2.a(2929), d_2.a(2930));
		addProperty(d_2.a(2956), d_2.a(2957));	
		addProperty(d_2.a(2958), d_2.a(2959));
		
	}
	
	/** Sets locked property */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/** Sets expanded property */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** Gets the preference list */
	public PreferenceList getPreferences() {
		return preferences;
	}
	
	/** Gets the preference settings */
	public PreferenceSettings getSettings() {
		return settings;
	}
	
	/** Gets enabled property */
	public boolean isEnabled() {
		return enabled;
	}
	
	/** Gets locked property */
	public boolean isLocked() {
		return locked;
	}
	
	/** Gets the expanded property */
	public boolean isExpanded() {
		return expanded;
	}
	
	/** Sets enabled property */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
