package com.beltato.client.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.beltato.client.R;

public class StringUtils {

	/** The server marks the words a search found with these tags. */
	private static final String HIGH_LIGHT_START = "<em>";
	private static final String HIGH_LIGHT_END = "</em>";

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/** null, empty or only white space. */
	public static boolean isBlank(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/** The text without its highlight tags, coloured keyword_highlight_color where they were. */
	public static CharSequence getHighLightSpinner(Context context, String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (text == null) {
			return sb;
		}
		int color = context.getResources().getColor(R.color.keyword_highlight_color);
		int from = 0;
		int start;
		while ((start = text.indexOf(HIGH_LIGHT_START, from)) >= 0) {
			int end = text.indexOf(HIGH_LIGHT_END, start);
			if (end < 0) {
				break;
			}
			sb.append(text, from, start);
			int spanStart = sb.length();
			sb.append(text, start + HIGH_LIGHT_START.length(), end);
			sb.setSpan(new ForegroundColorSpan(color), spanStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			from = end + HIGH_LIGHT_END.length();
		}
		sb.append(text.substring(from));
		return sb;
	}

	/** The text without its highlight tags. */
	public static String getReplaceHighLightTag(String text) {
		return text == null ? null : text.replace(HIGH_LIGHT_START, "").replace(HIGH_LIGHT_END, "");
	}

	/** content as a link that opens url (content alone when url is empty). */
	public static SpannableStringBuilder getLinkString(Context context, String content, String url) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content == null ? "" : content);
		if (!isEmpty(url)) {
			sb.setSpan(new URLSpan(url), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

	/** A bank card number in groups of four digits: "6222 0212 3456 789". */
	public static String dealWithBankNo(String bankNo) {
		return bankNo == null ? null : bankNo.replaceAll("\\d{4}(?!$)", "$0 ");
	}
}
