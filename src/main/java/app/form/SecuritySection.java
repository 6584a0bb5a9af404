package app.form;

import brz.d_2;

import model.Section;

/**
 * Section holding a rule list, a check list and a count
 */
public class SecuritySection extends Section {

	/**
	 * count starts at 0, and setCount accepts any int without a range check. Both flags start
	 * false.
	 */
	private int count;
	private boolean enabled, visible;
	private boolean fieldOrderSwapped;
	private RuleList rules;
	private CheckList checks;

	/**
	 * Creates the section and registers its mappings.
	 *
	 */
	public SecuritySection() {
		super(d_2.a(122));
		count = 0;
		enabled = false;
		visible = false;
		// rules and checks are created once and shared through the getters.
		rules = new RuleList();
		checks = new CheckList();
		
		String key = d_2.a(123);
		addMapping(key, key, d_2.a(124));
		addAttribute(d_2.a(125), d_2.a(126));
		addAttribute(d_2.a(128), d_2.a(127));
		addAttribute(d_2.a(130), d_2.a(129));
		addAttribute(d_2.a(131), d_2.a(132));
		addAttribute(d_2.a(133), d_2.a(134));
		addAttribute(d_2.a(136), d_2.a(135));
		addAttribute(d_2.a(137), d_2.a(138));
		addAttribute(d_2.a(139), d_2.a(140));
		addAttribute(d_2.a(141), d_2.a(142));
		// Shares its value with the attribute above.
		addAttribute(d_2.a(143), d_2.a(142));
		
		addElement(d_2.a(144), d_2.a(144));
		
		// These keys reuse the first arguments of three attributes registered above.
		addKey(d_2.a(128));
		addKey(d_2.a(130));
		addKey(d_2.a(136));
		
		addProperty(d_2.a(145), d_2.a(146));
		addProperty(d_2.a(147), d_2.a(148));
		addProperty(d_2.a(149), d_2.a(150));
		addProperty(d_2.a(151), d_2.a(152));
		addProperty(d_2.a(153), d_2.a(154));
		// Shares its value with the property above.
		addProperty(d_2.a(155), d_2.a(154));
		
	}
	
	/** Sets count property */
	public void setCount(int count) {
		this.count = count;
	}

	/** Sets visible property */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	/** Gets count property */
	public int getCount() {
		return count;
	}

	/** Gets the check list */
	public CheckList getChecks() {
		return checks;
	}
	
	/** Gets the rule list */
	public RuleList getRules() {
		return rules;
	}
	
	/** Gets enabled property */
	public boolean isEnabled() {
		return enabled;
	}
	
	/** Gets visible property */
	public boolean isVisible() {
		return visible;
	}
	
	/** Sets enabled property */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/** Gets whether request fields are filled in swapped order */
	public boolean isFieldOrderSwapped() {
		return fieldOrderSwapped;
	}
	
	/** Sets whether request fields are filled in swapped order */
	public void setFieldOrderSwapped(boolean fieldOrderSwapped) {
		this.fieldOrderSwapped = fieldOrderSwapped;
	}
	
}
