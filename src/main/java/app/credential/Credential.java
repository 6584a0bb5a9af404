package app.credential;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.vasco.dp4mobile.common.exceptions.FadParseException;

import app.util.Bytes;

/**
 * A credential read from activation data: a 4-byte header, whose first byte is the version, then
 * records of a tag byte, a length byte and that many value bytes. Where a tag repeats, the first
 * record counts.
 */
public class Credential {

	/** Record tags. */
	static final int SERIAL = 1, KEY = 2, PIN_REQUIRED = 3, MIN_PIN = 4, MAX_PIN = 5, PIN_ENABLED = 7,
			ROLE = 11, APPLICATION_NAME = 18;
	/** Role bits. */
	private static final int PRIMARY = 1, SHARED_PIN = 2;
	private static final int HEADER = 4, KEY_LENGTH = 16;

	/** Error codes of unreadable activation data. */
	public static final int NOT_HEX = -4701, BAD_RECORDS = -4702, MISSING_RECORD = -4703;

	private final byte[] data;
	private final Map<Integer, byte[]> records;

	/** Reads activation data; data that doesn't hold whole records is refused. */
	public Credential(byte[] data) {
		this.data = data;
		this.records = read(data);
	}

	public Credential(String data) throws FadParseException {
		this(decode(data));
	}

	/** The bytes of hex activation data, once checked to hold whole records with a serial number and a key. */
	public static byte[] decode(String data) throws FadParseException {
		if (data == null || data.length() % 2 != 0 || !Bytes.isHex(data)) {
			throw new FadParseException(NOT_HEX);
		}
		byte[] bytes = Bytes.fromHex(data);
		Map<Integer, byte[]> records;
		try {
			records = read(bytes);
		} catch (IllegalArgumentException e) {
			throw new FadParseException(BAD_RECORDS);
		}
		byte[] key = records.get(KEY);
		if (!records.containsKey(SERIAL) || key == null || key.length != KEY_LENGTH) {
			throw new FadParseException(MISSING_RECORD);
		}
		return bytes;
	}

	/** The serial number of the activation data without its three-character prefix. */
	public static String getSerialSuffix(String data) throws FadParseException {
		return new Credential(data).getSerialNumber().substring(3);
	}

	private static Map<Integer, byte[]> read(byte[] bytes) {
		if (bytes.length < HEADER) {
			throw new IllegalArgumentException("no header");
		}
		Map<Integer, byte[]> records = new HashMap<Integer, byte[]>();
		int index = HEADER;
		while (index < bytes.length) {
			int end = index + 2 > bytes.length ? -1 : index + 2 + (bytes[index + 1] & 0xFF);
			if (end < 0 || end > bytes.length) {
				throw new IllegalArgumentException("record cut at " + index);
			}
			records.putIfAbsent(bytes[index] & 0xFF, Arrays.copyOfRange(bytes, index + 2, end));
			index = end;
		}
		return records;
	}

	/** The first byte of a record, or the fallback when there is none. */
	int getValue(int tag, int fallback) {
		byte[] value = records.get(tag);
		return value == null || value.length == 0 ? fallback : value[0] & 0xFF;
	}

	private String getString(int tag) {
		byte[] value = records.get(tag);
		return value == null ? null : new String(value, StandardCharsets.US_ASCII);
	}

	public int getVersion() {
		return data[0] & 0xFF;
	}

	public byte[] getKeyBytes() {
		return records.get(KEY);
	}

	/** A copy of the data with the first key record's 16 bytes replaced by the given ones; without a key record, the data as it is. */
	public byte[] withKey(byte[] key) {
		byte[] copy = data.clone();
		for (int index = HEADER; index < copy.length; index += 2 + (copy[index + 1] & 0xFF)) {
			if ((copy[index] & 0xFF) == KEY) {
				System.arraycopy(key, 0, copy, index + 2, KEY_LENGTH);
				break;
			}
		}
		return copy;
	}

	public String getSerialNumber() {
		return getString(SERIAL);
	}

	public String getApplicationName() {
		return getString(APPLICATION_NAME);
	}

	public boolean isPinRequired() {
		return getValue(PIN_REQUIRED, 0) != 0;
	}

	public boolean isPinEnabled() {
		return getValue(PIN_ENABLED, 0) != 0;
	}

	public boolean isPinShared() {
		return (getValue(ROLE, 0) & SHARED_PIN) != 0;
	}

	public boolean isPrimary() {
		return (getValue(ROLE, 0) & PRIMARY) != 0;
	}
}
