package support;

import content.Section;
import domain.Response;
import model.FieldTemplate;
import model.Transaction;

/**
 * Makes the sections a transaction flow shows.
 */
public final class Sections {

    private Sections() {
    }

    /**
     * The data fields of a transaction, one a line, each under its template's label.
     *
     * @param values The values to show, or null to show the fields empty
     * @param locked Whether the values came with the flow and can't be changed
     */
    public static Section forDataFields(Transaction transaction, String[] values, boolean locked) {
        FieldTemplate[] templates = transaction.getFieldTemplates();
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < templates.length; i++) {
            String value = values != null && i < values.length && values[i] != null ? values[i] : "";
            content.append(i > 0 ? "\n" : "").append(templates[i].getLabel()).append(": ").append(value);
        }
        Section section = new Section(content.toString());
        section.setLocked(locked);
        return section;
    }

    /** The response computed for a transaction. */
    public static Section forResponse(Transaction transaction, Response response) {
        return new Section(response.getOutput());
    }

    /** The scanner for a transaction: it names, one a line, the fields that are read from the code. */
    public static Section forQrScan(Transaction transaction) {
        StringBuilder content = new StringBuilder();
        for (FieldTemplate template : transaction.getFieldTemplates()) {
            if (template.getSource() == 1) {
                content.append(content.length() > 0 ? "\n" : "").append(template.getLabel());
            }
        }
        return new Section(content.toString());
    }
}
