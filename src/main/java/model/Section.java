package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.form.Panel;
import app.messages.Messages;

/**
 * A named form section. Its constructor registers the texts it answers by key; its elements are
 * the fields of the requests that its panel's template creates.
 */
public class Section implements Messages {

	private final String name;
	private final String type;
	private final Map<String, String> texts = new HashMap<String, String>();
	private final Map<String, String> elements = new HashMap<String, String>();
	private final List<String> keys = new ArrayList<String>();
	private final Panel panel = new Panel(elements);

	protected Section(String name) {
		this(name, name);
	}

	protected Section(String name, String type) {
		this.name = name;
		this.type = type;
	}

	/** Registers a text under a key and under an alias of that key. */
	protected void addMapping(String key, String alias, String value) {
		texts.put(key, value);
		texts.put(alias, value);
	}

	protected void addAttribute(String key, String value) {
		texts.put(key, value);
	}

	protected void addProperty(String key, String value) {
		texts.put(key, value);
	}

	/** Registers an element: a field, with its default value, of the requests this section creates. */
	protected void addElement(String key, String value) {
		texts.put(key, value);
		elements.put(key, value);
	}

	/** Marks a registered key as one of the section's keys. */
	protected void addKey(String key) {
		keys.add(key);
	}

	public Message getError(String key) {
		return lookup(key);
	}

	public Message getLabel(String key) {
		return lookup(key);
	}

	public Message getText(String key) {
		return lookup(key);
	}

	/** A key that was not registered answers with the key itself. */
	private Message lookup(String key) {
		String value = texts.get(key);
		return new Message(value != null ? value : key);
	}

	public Panel getRequestPanel() {
		return panel;
	}

	public Panel getSignaturePanel() {
		return panel;
	}
}
