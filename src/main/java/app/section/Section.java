package app.section;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request section: a title, a lock, and named field values.
 */
public class Section {

	private String title;
	private boolean locked;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setField(String name, String value) {
		fields.put(name, value);
	}

	public boolean hasField(String name) {
		return fields.containsKey(name);
	}

	/** The field values, in the order they were first set. */
	public Map<String, String> getFields() {
		return fields;
	}
}
