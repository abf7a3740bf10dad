package com.fr.form.ui;

/**
 * A group of buttons, one for each option of its dictionary; its value is those picked.
 */
public class ButtonGroup extends WriteUnableRepeatEditor {

	public int[] getValueType() {
		// This takes text, a data binding or a formula, in WidgetValue's codes.
		return new int[]{1, 2, 3};
	}
}
