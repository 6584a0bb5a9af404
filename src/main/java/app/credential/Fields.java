package app.credential;

import app.section.Section;

/**
 * Fills the fields of request sections and the tokens of message texts.
 */
public class Fields {

	/** The text with each occurrence of the token replaced by the value. */
	public static String replace(String text, String token, String value) {
		return text.replace(token, value);
	}

	public static void setValue(Section section, String name, String value) {
		section.setField(name, value);
	}

	public static boolean hasField(Section section, String name) {
		return section.hasField(name);
	}
}
