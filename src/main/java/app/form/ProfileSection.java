/*
 * Builds a profile section that creates its own security and profile detail objects and registers
 * mappings, attributes, elements and properties with the Section base class, in that order, once
 * in its constructor. Afterwards it only exposes those two objects and three flags that start
 * false.
 */
package app.form;

import brz.d_2;

import model.Section;

/**
 * Section holding security and profile details
 */
public class ProfileSection extends Section {

	private boolean enabled, locked, expanded;
	private SecurityDetails security;
	private ProfileDetails profile;

	/**
	 * Creates the section and registers its mappings.
	 *
	 */
	public ProfileSection() {
		// Unlike the preferences section, two different keys go to the base constructor.
		super(d_2.a(13), d_2.a(14));
		enabled = false;
		locked = false;
		expanded = false;
		
		security = new SecurityDetails();
		profile = new ProfileDetails();
		
		String key = d_2.a(15);
		// The first mapping passes one key as both of its first two arguments.
		addMapping(key, key, d_2.a(16));
		addMapping(d_2.a(19), d_2.a(17), d_2.a(18));
		addMapping(d_2.a(22), d_2.a(20), d_2.a(21));
		
		addAttribute(d_2.a(23), d_2.a(24));
		addAttribute(d_2.a(25), d_2.a(26));
		addAttribute(d_2.a(27), d_2.a(28));
		// Reuses the value of the attribute above, so two attribute names share it.
		addAttribute(d_2.a(29), d_2.a(28));
		addAttribute(d_2.a(30), d_2.a(31));
		addAttribute(d_2.a(32), d_2.a(33));
		addAttribute(d_2.a(34), d_2.a(35));
		
		addElement(d_2.a(36), d_2.a(37));
		// From here each element uses one key for both arguments, while the element above pairs
		// two keys.
		addElement(d_2.a(38), d_2.a(38));
		addElement(d_2.a(39), d_2.a(39));
		addElement(d_2.a(40), d_2.a(40));		
		addElement(d_2.a(41), d_2.a(41));
		addElement(d_2.a(42), d_2.a(42));
		addElement(d_2.a(43), d_2.a(43));
		
		addProperty(d_2.a(44), d_2.a(45));
		addProperty(d_2.a(46), d_2.a(47));
		addProperty(d_2.a(48), d_2.a(49));
		addProperty(d_2.a(50), d_2.a(51));		
		addProperty(d_2.a(52), d_2.a(53));
		addProperty(d_2.a(54), d_2.a(55));
		addProperty(d_2.a(56), d_2.a(57));
		addProperty(d_2.a(58), d_2.a(59));	

		addProperty(d_2.a(60), d_2.a(61));
		// Shares its value with the property just above.
		addProperty(d_2.a(62), d_2.a(61));
		addProperty(d_2.a(63), d_2.a(64));
		addProperty(d_2.a(65), d_2.a(66));
		addProperty(d_2.a(67), d_2.a(68));
		
	}
	
	/** Sets locked property */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/** Sets expanded property */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** Gets the profile details */
	public ProfileDetails getProfile() {
		return profile;
	}
	
	/** Gets the security details */
	public SecurityDetails getSecurity() {
		return security;
	}
	
	/** Gets enabled property */
	public boolean isEnabled() {
		return enabled;
	}
	
	/** Gets locked property */
	public boolean isLocked() {
		return locked;
	}
	
	/** Gets expanded property */
	public boolean isExpanded() {
		return expanded;
	}
	
	/** Sets enabled property */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
