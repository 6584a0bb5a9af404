package app.form;

import java.util.Map;

/**
 * The request panel of a section: it hands out the template its requests are made from.
 */
public class Panel {

	private final Template template;

	public Panel(Map<String, String> fields) {
		template = new Template(fields);
	}

	public Template getTemplate() {
		return template;
	}

	public Template getDefaultTemplate() {
		return template;
	}
}
