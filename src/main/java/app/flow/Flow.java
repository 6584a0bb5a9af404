package app.flow;

import app.form.FormGroup;

/**
 * A flow the session runs: the form group it shows, and whether the PIN entered last failed.
 */
public class Flow {

	public FormGroup formGroup;
	public boolean pinFailed;

	public Flow(FormGroup formGroup) {
		this.formGroup = formGroup;
	}
}
