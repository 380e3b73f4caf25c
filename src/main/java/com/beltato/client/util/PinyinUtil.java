package com.beltato.client.util;

import android.icu.text.Transliterator;

public class PinyinUtil {

	/**
	 * The pinyin of Chinese text with a capital first letter, e.g. "张" gives "Zhang".
	 */
	public static String getPinYinFirstWordToUpperCase(String text) {
		if (StringUtils.isEmpty(text)) {
			return "";
		}
		String pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text).replace(" ", "");
		return pinyin.isEmpty() ? pinyin : Character.toUpperCase(pinyin.charAt(0)) + pinyin.substring(1);
	}
}
