/*
 * Holds one account's state: the name, dynamic vector and server mode are fixed when it is built,
 * while the static vector, serial number, additional information, PIN and the shared-PIN and
 * registry-linked flags are set afterwards and read back as stored.
 */
package app.account;

/**
 * An account of the profile: the vectors of its activated credential, its serial number, its PIN
 * and how it shares that PIN.
 */
public class Account {

	private final String name;
	private final byte[] dynamicVector;
	private final boolean serverMode;
	/**
	 * Null until setStaticVector is called; the same holds for the strings below, and the flags
	 * start false.
	 */
	private byte[] staticVector;
	private String serialNumber;
	private String additionalInfo;
	private String pin;
	private boolean sharedPin;
	private boolean registryLinked;

	public Account(String name, byte[] dynamicVector, boolean serverMode) {
		this.name = name;
		this.dynamicVector = dynamicVector;
		this.serverMode = serverMode;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored array itself, so a caller's writes change this account's vector.
	 */
	public byte[] getDynamicVector() {
		return dynamicVector;
	}

	public boolean isServerMode() {
		return serverMode;
	}

	public byte[] getStaticVector() {
		return staticVector;
	}

	/**
	 * Keeps the caller's array without copying it.
	 */
	public void setStaticVector(byte[] staticVector) {
		this.staticVector = staticVector;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public boolean isSharedPin() {
		return sharedPin;
	}

	public void setSharedPin(boolean sharedPin) {
		this.sharedPin = sharedPin;
	}

	public boolean isRegistryLinked() {
		return registryLinked;
	}

	public void setRegistryLinked(boolean registryLinked) {
		this.registryLinked = registryLinked;
	}
}
