package com.fr.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin of Chinese text, for sorting and finding names by their first letters.
 */
public class PinYinUtils {

	private PinYinUtils() {
	}

	/**
	 * @return the first letter of the pinyin of each Chinese character of the text, with the other
	 * characters as they are; for example 报表a gives bba
	 */
	public static String pinyinFirstLetters(String text) {
		// Null text gives "", not null.
		if (text == null) {
			return "";
		}
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			// A character with no pinyin gives null or an empty array and is kept as it is. Where
			// there are several readings, only the first counts.
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(text.charAt(i));
			letters.append(pinyin == null || pinyin.length == 0 ? text.charAt(i) : pinyin[0].charAt(0));
		}
		return letters.toString();
	}
}
