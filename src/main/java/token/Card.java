package token;

import domain.CardProfile;

/**
 * A card of the user: its identifier, its secret key and event counter, the data of the device it
 * is bound to, and its profile.
 */
public class Card {

    private final String identifier;
    private final byte[] key;
    private int counter;
    private final String deviceData;
    private final CardProfile profile;

    public Card(String identifier, byte[] key, int counter, String deviceData, CardProfile profile) {
        this.identifier = identifier;
        this.key = key;
        this.counter = counter;
        this.deviceData = deviceData;
        this.profile = profile;
    }

    public CardProfile.DataFieldsData getDataFields(int type) {
        return profile.getDataFields(type);
    }

    public String getIdentifier() {
        return identifier;
    }

    public byte[] getKey() {
        return key;
    }

    public int getCounter() {
        return counter;
    }

    /** Moves the counter on once a response has been computed with it. */
    public void increment() {
        counter++;
    }

    public String getDeviceData() {
        return deviceData;
    }
}
