package com.beltato.client.util;

import android.view.View;

public class ViewUtils {

	/**
	 * Sets the visibility of a view that may be null, only when it changes.
	 */
	public static void setVisibility(View view, int visibility) {
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}
}
