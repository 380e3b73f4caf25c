/*
 * Shows or hides the soft keyboard through the system input method service.
 */
package com.beltato.client.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard.
 */
public class InputTools {

	/**
	 * action 1 shows the keyboard for the field, 2 hides it.
	 */
	public static void KeyBoard(EditText editText, int action) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field takes focus first because the keyboard is shown only for the focused view.
		if (action == 1) {
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else if (action == 2) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Any view in the window works here, since only its window token is used.
	 */
	public static void HideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
