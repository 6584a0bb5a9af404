package app.response;

/**
 * The answer to a request: its return code (0 for success) and its data.
 */
public class ResponseData {

	private final int returnCode;
	private final byte[] data;

	public ResponseData(int returnCode, byte[] data) {
		this.returnCode = returnCode;
		this.data = data;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public byte[] getData() {
		return data;
	}
}
