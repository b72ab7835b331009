/*
 * Turns Chinese text into pinyin with pinyin4j, one character at a time, giving either full
 * readings or one letter per character. Every public variant goes through spell and the shared
 * format, so all output is lower case, toneless, with v for ü.
 */
package com.jalnerix.nms.sip.product.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：Chinese characters become their first pinyin reading (lower case, no tone, ü as v);
 * any other character is kept as it is.
 */
public class PinYin4J {

	/**
	 * The static block below configures this before any method can run, and every call then reads
	 * it.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 首字母（简拼），e.g. "平安福" gives "paf".
	 */
	public static String createFirstSpell(String chinese) {
		return spell(chinese, true);
	}

	/**
	 * 全拼，e.g. "平安福" gives "pinganfu".
	 */
	public static String createSpell(String chinese) {
		return spell(chinese, false);
	}

	/**
	 * 首字母（简拼）, as createFirstSpell.
	 */
	public static String converterToFirstSpell(String chinese) {
		return spell(chinese, true);
	}

	private static String spell(String chinese, boolean firstOnly) {
		StringBuilder sb = new StringBuilder();
		// Null input gives an empty string instead of an exception.
		if (chinese == null) {
			return sb.toString();
		}
		for (char c : chinese.toCharArray()) {
			String[] readings;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// Only an invalid format combination raises this checked exception, so it is
				// rethrown unchecked.
				throw new IllegalStateException(e);
			}
			if (readings == null || readings.length == 0) {
				sb.append(c);
			} else {
				// Only the first reading is used. For "平" the reading "ping" gives "p" here, or
				// all of "ping" for the full spelling.
				sb.append(firstOnly ? readings[0].substring(0, 1) : readings[0]);
			}
		}
		return sb.toString();
	}
}
