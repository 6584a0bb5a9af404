/*
 * Holds a section's title, subtitle, hint, three flags and one untyped list of items of mixed
 * kinds. Each typed getter walks that list and copies out only the items of one class, keeping
 * their order, so the list is the single source for choices, fields, actions, sections and timers.
 * hasFields depends on getFields, and a null item matches none of the getters.
 */
package app.form;

import java.util.ArrayList;
import java.util.List;

import app.session.SessionSection;
import app.session.SessionTimer;

import brz.d_2;

import model.Section;

/**
 * Section holding a list of items of several kinds
 */
public class FormSection extends Section {

	private String title, subtitle, hint;
	/**
	 * Returned as is by getItems, so callers add and remove items through that reference; no code
	 * here changes it.
	 */
	private List<Object> items = new ArrayList<Object>();
	private boolean required, locked, expanded;

	/**
	 * Gets the section's items
	 */
	public List<Object> getItems() {
		return items;
	}
	
	/**
	 * Gets the section hint text
	 */
	public String getHint() {
		return hint;
	}

	/**
	 * Sets the section hint text
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * Constructs with defaults
	 */
	public FormSection() {
		super(d_2.a(2883));
		
		required = false;
		locked = false;
		expanded = false;

		title = null;
		subtitle = null;
		hint = null;
		
	}

	/** Sets expanded property */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** Sets locked property */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Gets the title */
	public String getTitle() {
		return title;
	}

	/** Sets the title */
	public void setTitle(String title) {
		this.title = title;
	}

	/** Gets the subtitle */
	public String getSubtitle() {
		return subtitle;
	}

	/** Sets the subtitle */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/** Sets the required property */
	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isRequired() {
		return required;
	}
	
	/**
	 * True when at least one item is a PreferencesGroup; it builds the whole filtered list just to
	 * test it for emptiness.
	 */
	public boolean hasFields() {
		return !getFields().isEmpty();
	}
	
	/**
	 * Returns a new list on every call, so changing it leaves items untouched. For items
	 * [AccountGroup a, PreferencesGroup p], this gives [a] and getFields gives [p].
	 */
	public List<AccountGroup> getChoices() {
		ArrayList<AccountGroup> choices = new ArrayList<AccountGroup>();
		
		for (Object obj : items) {
			if (obj instanceof AccountGroup) {
				choices.add((AccountGroup) obj);
			}
		}
		
		return choices;
	}
	
	public List<PreferencesGroup> getFields() {
		ArrayList<PreferencesGroup> preferences = new ArrayList<PreferencesGroup>();
		
		for (Object obj : items) {
			if (obj instanceof PreferencesGroup) {
				preferences.add((PreferencesGroup) obj);
			}
		}
		
		return preferences;
	}

	/**
	 * Both AccountGroup and PreferencesGroup extend SectionGroup, so they match here too: for
	 * items [a, p] this returns [a, p], and one item can show up in two getters.
	 */
	public List<SectionGroup> getActions() {
		ArrayList<SectionGroup> actions = new ArrayList<SectionGroup>();
		
		for (Object obj : items) {
			if (obj instanceof SectionGroup) {
				actions.add((SectionGroup) obj);
			}
		}
		
		return actions;
	}
	
	public List<SessionSection> getSections() {
		ArrayList<SessionSection> sections = new ArrayList<SessionSection>();
		
		for (Object obj : items) {
			if (obj instanceof SessionSection) {
				sections.add((SessionSection) obj);
			}
		}
		
		return sections;
	}
	
	public List<SessionTimer> getTimers() {
		ArrayList<SessionTimer> timers = new ArrayList<SessionTimer>();
		
		for (Object obj : items) {
			if (obj instanceof SessionTimer) {
				timers.add((SessionTimer) obj);
			}
		}
		
		return timers;
	}
}
