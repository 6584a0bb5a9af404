package support;

import java.util.EnumSet;
import java.util.Set;

import model.FieldTemplate;
import model.Transaction;

/**
 * The app's settings for transaction flows: options the user or the configuration turns on.
 */
public final class Settings {

    public enum Option {
        AUTO_START, SCAN, SCAN_SKIPPED, QR_SCAN, EXTERNAL_AUTH, MANUAL_ENTRY, REPEAT, SINGLE_SHOT, OFFLINE
    }

    private static final Set<Option> enabled = EnumSet.noneOf(Option.class);
    private static int accessMethod;

    private Settings() {
    }

    public static synchronized void set(Option option, boolean on) {
        if (on) {
            enabled.add(option);
        } else {
            enabled.remove(option);
        }
    }

    public static synchronized void setAccessMethod(int method) {
        accessMethod = method;
    }

    private static synchronized boolean isOn(Option option) {
        return enabled.contains(option);
    }

    public static boolean isAutoStartEnabled() {
        return isOn(Option.AUTO_START);
    }

    public static boolean isScanEnabled() {
        return isOn(Option.SCAN);
    }

    public static boolean isScanSkipped() {
        return isOn(Option.SCAN_SKIPPED);
    }

    /** QR scan applies to scannable transactions when it is turned on. */
    public static boolean isQrScanEnabled(Transaction transaction) {
        return isOn(Option.QR_SCAN) && transaction.isScannable();
    }

    public static boolean isExternalAuthEnabled() {
        return isOn(Option.EXTERNAL_AUTH);
    }

    public static boolean isManualEntryEnabled() {
        return isOn(Option.MANUAL_ENTRY);
    }

    /** Manual entry is required when a field of the transaction is typed by the user. */
    public static boolean isManualEntryRequired(Transaction transaction) {
        return hasSource(transaction, 0);
    }

    /** Input is skipped when no field of the transaction is typed or scanned. */
    public static boolean isInputSkipped(Transaction transaction) {
        return !hasSource(transaction, 0) && !hasSource(transaction, 1);
    }

    private static boolean hasSource(Transaction transaction, int source) {
        for (FieldTemplate template : transaction.getFieldTemplates()) {
            if (template.getSource() == source) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRepeatEnabled() {
        return isOn(Option.REPEAT);
    }

    public static boolean isSingleShot() {
        return isOn(Option.SINGLE_SHOT);
    }

    public static boolean isOffline() {
        return isOn(Option.OFFLINE);
    }

    public static int getAccessMethod() {
        return accessMethod;
    }
}
