/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j, either as whole syllables or
 * as one initial per character. Characters that pinyin4j cannot convert pass through unchanged, so
 * a1 stays a1.
 */
package com.obbenex.ikair.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PingYinUtil {

	/**
	 * 全拼，小写，不带声调；非汉字原样保留
	 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 吕梁 gives lvliang.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder output = new StringBuilder();
		try {
			for (char c : inputString.toCharArray()) {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// For a character with several readings, only the first returned reading is used;
				// a null or empty array means the character has no pinyin.
				output.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return output.toString();
	}

	/**
	 * 每个字的拼音首字母，小写；非汉字原样保留
	 */
	public static String converterToFirstSpell(String chines) {
		StringBuilder output = new StringBuilder();
		for (char c : chines.toCharArray()) {
			// Each character is converted on its own and cut to its first letter: 石家庄 gives shi,
			// jia, zhuang, hence sjz.
			output.append(getPingYin(String.valueOf(c)).charAt(0));
		}
		return output.toString();
	}
}
