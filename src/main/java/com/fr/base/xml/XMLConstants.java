/*
 * Shared string constants: XML tag names for fonts, images, objects, backgrounds, borders and
 * formats, plus a separator text.
 */
package com.fr.base.xml;

public class XMLConstants {

    /**
     * Private, so the class is never instantiated from outside.
     */
    private XMLConstants() {}

    public static final String FRFont_TAG = "FRFont";
    public static final String Image_TAG = "IM";
    public static final String Deprecated_Image_TAG = "Image";
    public static final String OBJECT_TAG = "O";
    public static final String OLD_OBJECT_TAG = "Object";
    public static final String Background_TAG = "Background";
    public static final String Border_TAG = "Border";
    public static final String FORMAT_TAG = "Format";
    public static final String SeparatorText = ",,.,,";
}
