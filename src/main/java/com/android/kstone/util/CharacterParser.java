/*
 * Turns Chinese text into toneless lower-case pinyin through pinyin4j, with ü written as v. One
 * shared instance holds the output format, set once in the private constructor. The static
 * readings helper is also used by PinYin4j with its own format, so the lookup and its
 * null-for-non-Chinese rule live in one place.
 */
package com.android.kstone.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin (lower case, no tones), through pinyin4j.
 */
public class CharacterParser {
	/**
	 * Created eagerly when the class loads. The format it holds is never changed after
	 * construction.
	 */
	private static final CharacterParser INSTANCE = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	/** The pinyin of each Chinese character (its first reading), other characters as they are. */
	public String getSpelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] readings = readings(c, format);
			// Characters with several readings contribute only their first; letters, digits and
			// punctuation are copied unchanged. So a mixed text like "A1" plus a Chinese character
			// keeps "A1" as it is.
			sb.append(readings == null ? String.valueOf(c) : readings[0]);
		}
		return sb.toString();
	}

	/** The readings of one character, or null when it is not a Chinese character. */
	static String[] readings(char c, HanyuPinyinOutputFormat format) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// pinyin4j may answer null or an empty array for a non-Chinese character. Both become
			// null here, so callers test a single case.
			return readings == null || readings.length == 0 ? null : readings;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// The checked exception only signals an invalid format combination. The formats used
			// here are fixed, so it is rethrown unchecked rather than handled.
			throw new IllegalStateException(e);
		}
	}
}
