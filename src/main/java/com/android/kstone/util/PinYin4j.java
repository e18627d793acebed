/*
 * Lists every toneless lower-case pinyin spelling of a text, one for each combination of its
 * characters' readings. The set is built one character at a time: each spelling so far is extended
 * by every reading of the next character, and non-Chinese characters are appended as they are.
 */
package com.android.kstone.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Every pinyin spelling of a text: one for each combination of its characters' readings.
 */
public class PinYin4j {
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinYin4j() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public Set<String> getPinyin(String src) {
		Set<String> spellings = new LinkedHashSet<String>();
		// Starting from one empty spelling lets the first character extend it. For an empty text
		// the result is a set holding only "".
		spellings.add("");
		for (char c : src.toCharArray()) {
			String[] readings = CharacterParser.readings(c, format);
			Set<String> next = new LinkedHashSet<String>();
			for (String start : spellings) {
				if (readings == null) {
					next.add(start + c);
				} else {
					// Readings that differ only in tone become equal once tones are dropped, and
					// the HashSet keeps one of them. The count multiplies: characters with 2 and 3
					// distinct readings give 6 spellings.
					for (String reading : new HashSet<String>(Arrays.asList(readings))) {
						next.add(start + reading);
					}
				}
			}
			// The previous set is replaced rather than added to, so every spelling always covers
			// all characters seen so far.
			spellings = next;
		}
		return spellings;
	}
}
