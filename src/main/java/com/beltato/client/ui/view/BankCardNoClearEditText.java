/*
 * Reformats the text on every change into digits grouped by four and separated by spaces, dropping
 * any other character.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * 银行卡号输入框：每4位数字用空格分开显示，如 "6222 0000 1111 2"。
 */
public class BankCardNoClearEditText extends ClearEditText {

	public BankCardNoClearEditText(Context context) {
		super(context);
	}

	public BankCardNoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void afterTextChanged(Editable s) {
		String digits = s.toString().replaceAll("\\D", "");
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// For example, digits "622200001" become "6222 0000 1". After a replace, this method
			// runs again with matching text, and that pass updates the clear icon through the
			// parent.
			if (i > 0 && i % 4 == 0) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		if (!formatted.toString().equals(s.toString())) {
			s.replace(0, s.length(), formatted);
			return;
		}
		super.afterTextChanged(s);
	}
}
