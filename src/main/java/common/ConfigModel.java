/*
 * Keeps a model's settings in four maps that keep first-insertion order; subclasses fill them only
 * through the protected add methods, and a repeated key overwrites its value but keeps its place.
 */
package common;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen configuration model: its constructor registers entries, fields, options and choices by
 * key.
 */
public class ConfigModel {

	private final String name;
	private final ConfigModel parent;
	private final Map<String, String> entries = new LinkedHashMap<String, String>();
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, String> options = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> choices = new LinkedHashMap<String, List<String>>();

	public ConfigModel() {
		this(null, null);
	}

	/**
	 * Either may be null, and the no-argument constructor passes null for both.
	 */
	public ConfigModel(String name, ConfigModel parent) {
		this.name = name;
		this.parent = parent;
	}

	protected void addEntry(String key, String value) {
		entries.put(key, value);
	}

	protected void addField(String key, String value) {
		fields.put(key, value);
	}

	protected void addOption(String key, String value) {
		options.put(key, value);
	}

	/**
	 * Re-adding a key replaces its earlier list, and each list is fixed-size and backed by the
	 * values array.
	 */
	protected void addChoice(String key, String... values) {
		choices.put(key, Arrays.asList(values));
	}
}
