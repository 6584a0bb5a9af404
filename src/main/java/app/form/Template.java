package app.form;

import java.util.Map;

import app.section.Section;

/**
 * Makes request sections holding the fields a form section registered, with their default values.
 */
public class Template {

	private final Map<String, String> fields;

	Template(Map<String, String> fields) {
		this.fields = fields;
	}

	public Section create() {
		Section section = new Section();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			section.setField(field.getKey(), field.getValue());
		}
		return section;
	}
}
