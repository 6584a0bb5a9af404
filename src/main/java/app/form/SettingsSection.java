package app.form;

import brz.d_2;

import model.Section;

/**
 * Section holding an option list and a detail list
 */
public class SettingsSection extends Section {

	/**
	 * enabled starts false. The option and detail lists are created once and shared through the
	 * getters.
	 */
	private boolean enabled;
	private OptionList options;
	private DetailList details;

	/**
	 * Creates the section and registers its mappings.
	 *
	 */
	public SettingsSection() {
		super(d_2.a(2826));
		enabled = false;
		options = new OptionList();
		details = new DetailList();
		
		addAttribute(d_2.a(2827), d_2.a(2828));
		addAttribute(d_2.a(2829), d_2.a(2830));
		addAttribute(d_2.a(2831), d_2.a(2832));
		// Shares its value with the attribute above.
		addAttribute(d_2.a(2833), d_2.a(2832));
		addAttribute(d_2.a(2834), d_2.a(2835));
		addAttribute(d_2.a(2836), d_2.a(2837));
		addAttribute(d_2.a(2838), d_2.a(2839));
		addAttribute(d_2.a(2840), d_2.a(2841));
		addKey(d_2.a(2842));
		
		addElement(d_2.a(2843), d_2.a(2844));
		// These elements pass one string for both arguments.
		addElement(d_2.a(2845), d_2.a(2845));
		addElement(d_2.a(2846), d_2.a(2846));
		addElement(d_2.a(2847), d_2.a(2847));		
		
		addProperty(d_2.a(2848), d_2.a(2849));
		// Shares its value with the property above.
		addProperty(d_2.a(2850), d_2.a(2849));	
		addProperty(d_2.a(2851), d_2.a(2852));	
		addProperty(d_2.a(2853), d_2.a(2854));	
		
	}
	
	/** Gets the detail list */
	public DetailList getDetails() {
		return details;
	}
	
	/** Gets the option list */
	public OptionList getOptions() {
		return options;
	}
	
	/** Gets enabled property */
	public boolean isEnabled() {
		return enabled;
	}
	
	/** Sets enabled property */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
