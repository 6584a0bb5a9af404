package app.response;

/**
 * The code of an error a client or a parser reported.
 */
public class ErrorInfo {

	private final int code;

	public ErrorInfo(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
