package model;

/**
 * How a transaction fills one data field: its source (0 typed by the user, 1 scanned, other values
 * filled by the app according to the kind) and the label shown beside it.
 */
public class FieldTemplate {

    private final int source;
    private final int kind;
    private final String label;

    public FieldTemplate(int source, int kind, String label) {
        this.source = source;
        this.kind = kind;
        this.label = label;
    }

    public int getSource() {
        return source;
    }

    public int getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }
}
