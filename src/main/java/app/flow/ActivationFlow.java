package app.flow;

import app.form.FormGroup;

/**
 * The flow that activates a credential.
 */
public class ActivationFlow extends Flow {

	public ActivationFlow(FormGroup formGroup) {
		super(formGroup);
	}
}
