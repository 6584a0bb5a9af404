package domain;

import java.util.HashMap;
import java.util.Map;

/**
 * What a card defines for each transaction type: the data fields signed with it.
 */
public class CardProfile {

    private final Map<Integer, DataFieldsData> dataFields = new HashMap<>();

    public void putDataFields(int type, DataFieldsData data) {
        dataFields.put(type, data);
    }

    /** The data fields of a transaction type; a type the card does not define has none. */
    public DataFieldsData getDataFields(int type) {
        DataFieldsData data = dataFields.get(type);
        return data != null ? data : new DataFieldsData(new int[0], new int[0], false);
    }

    /**
     * The data fields of a transaction type: the length bounds of each field, and whether the fields
     * take digits only.
     */
    public static class DataFieldsData {

        private final int[] minLengths;
        private final int[] maxLengths;
        private final boolean numeric;

        public DataFieldsData(int[] minLengths, int[] maxLengths, boolean numeric) {
            this.minLengths = minLengths;
            this.maxLengths = maxLengths;
            this.numeric = numeric;
        }

        public byte getCount() {
            return (byte) minLengths.length;
        }

        public int getMinLength(int field) {
            return minLengths[field];
        }

        public int getMaxLength(int field) {
            return maxLengths[field];
        }

        public boolean isNumeric() {
            return numeric;
        }
    }
}
