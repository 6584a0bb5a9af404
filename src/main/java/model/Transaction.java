package model;

import java.util.HashMap;
import java.util.Map;

import content.Section;

/**
 * A transaction the app is configured to sign: its type, the text of its initial screen, its data
 * field templates, its texts (messages, labels and parameters, each under a key), and how it starts
 * and shows its output.
 */
public class Transaction extends Section {

    private final int type;
    private final FieldTemplate[] fieldTemplates;
    private final OutputOptions outputOptions;
    private final Map<String, String> messages = new HashMap<>();
    private final Map<String, String> labels = new HashMap<>();
    private final Map<String, String> parameters = new HashMap<>();
    private boolean autoStart;
    private boolean scannable;
    private boolean manualEntryAllowed;

    public Transaction(int type, String content, OutputOptions outputOptions, FieldTemplate... fieldTemplates) {
        super(content);
        this.type = type;
        this.outputOptions = outputOptions;
        this.fieldTemplates = fieldTemplates;
    }

    public int getType() {
        return type;
    }

    public FieldTemplate[] getFieldTemplates() {
        return fieldTemplates;
    }

    public OutputOptions getOutputOptions() {
        return outputOptions;
    }

    public Text getMessage(String key) {
        return new Text(messages.get(key));
    }

    public Text getLabel(String key) {
        return new Text(labels.get(key));
    }

    public Text getParameter(String key) {
        return new Text(parameters.get(key));
    }

    public void putMessage(String key, String text) {
        messages.put(key, text);
    }

    public void putLabel(String key, String text) {
        labels.put(key, text);
    }

    public void putParameter(String key, String text) {
        parameters.put(key, text);
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isScannable() {
        return scannable;
    }

    public void setScannable(boolean scannable) {
        this.scannable = scannable;
    }

    public boolean isManualEntryAllowed() {
        return manualEntryAllowed;
    }

    public void setManualEntryAllowed(boolean manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }

    /**
     * A text of the transaction; null when the transaction has none under the key.
     */
    public static class Text {

        private final String text;

        Text(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * How the output is given: shown as a section of the flow (and then maybe stored until the user
     * sends it on), or handed on at once; with or without a confirmation.
     */
    public static class OutputOptions {

        private final boolean shownAsSection;
        private final boolean stored;
        private final boolean confirmationRequired;

        public OutputOptions(boolean shownAsSection, boolean stored, boolean confirmationRequired) {
            this.shownAsSection = shownAsSection;
            this.stored = stored;
            this.confirmationRequired = confirmationRequired;
        }

        public boolean isShownAsSection() {
            return shownAsSection;
        }

        public boolean isStored() {
            return stored;
        }

        public boolean isConfirmationRequired() {
            return confirmationRequired;
        }
    }
}
