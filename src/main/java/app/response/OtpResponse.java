package app.response;

/**
 * The answer to an OTP request: the one-time password, with the data the server keeps.
 */
public class OtpResponse extends ResponseData {

	private final String otp;

	public OtpResponse(int returnCode, byte[] data, String otp) {
		super(returnCode, data);
		this.otp = otp;
	}

	public String getOtp() {
		return otp;
	}
}
