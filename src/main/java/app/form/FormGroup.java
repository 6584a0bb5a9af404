package app.form;

/**
 * A group of form sections that a flow shows; each holds its security section.
 */
public abstract class FormGroup {

	private final SecuritySection securitySection = new SecuritySection();

	public SecuritySection getSecuritySection() {
		return securitySection;
	}
}
