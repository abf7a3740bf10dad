package com.fr.form.ui;

/**
 * A button placed freely, as on an image board.
 */
public class FreeButton extends CustomButton {
}
