/*
 * Keeps the text formatted as up to eleven digits split 3-4-4 by dashes, and returns the digits
 * alone through getPhoneNumber.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * 手机号输入框：按 3-4-4 分段显示，如 "138-0013-8000"；getPhoneNumber() 只返回数字。
 */
public class PhoneClearEditText extends ClearEditText {

	public PhoneClearEditText(Context context) {
		super(context);
	}

	public PhoneClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getPhoneNumber() {
		return getText().toString().replaceAll("\\D", "");
	}

	@Override
	public void afterTextChanged(Editable s) {
		String digits = s.toString().replaceAll("\\D", "");
		if (digits.length() > 11) {
			digits = digits.substring(0, 11);
		}
		StringBuilder formatted = new StringBuilder(digits);
		// The dash at 7 goes in first so index 3 still points to the right place: "13800138000"
		// becomes "1380013-8000" and then "138-0013-8000".
		if (digits.length() > 7) {
			formatted.insert(7, '-');
		}
		if (digits.length() > 3) {
			formatted.insert(3, '-');
		}
		// The replace runs this watcher again, and on that pass the text matches, so the clear
		// icon is updated there.
		if (!formatted.toString().equals(s.toString())) {
			s.replace(0, s.length(), formatted);
			return;
		}
		super.afterTextChanged(s);
	}
}
