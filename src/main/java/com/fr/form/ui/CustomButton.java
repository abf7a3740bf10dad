package com.fr.form.ui;

/**
 * A button of a form or a cell.
 */
public class CustomButton extends Widget {

	public boolean isEditor() {
		// A button edits no value.
		return false;
	}
}
