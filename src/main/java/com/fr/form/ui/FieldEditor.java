package com.fr.form.ui;

/**
 * A widget that edits a value.
 */
public abstract class FieldEditor extends Widget {

	public boolean isEditor() {
		return true;
	}
}
