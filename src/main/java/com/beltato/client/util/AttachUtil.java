/*
 * Static checks for whether a list, scroll view or web view sits at its top; each returns true for
 * a null view, and the scroll views also for a non-positive vertical scroll offset.
 */
package com.beltato.client.util;

import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class AttachUtil {


    public static boolean isAdapterViewAttach(AbsListView listView) {
        // An empty list counts as at top; otherwise the first child's top must be at or below the
        // list's top edge.
        return listView == null || listView.getChildCount() <= 0 || listView.getChildAt(0).getTop() >= 0;
    }
    public static boolean isScrollViewAttach(ScrollView scrollView) {
        return scrollView == null || scrollView.getScrollY() <= 0;
    }
    public static boolean isWebViewAttach(WebView webView) {
        return webView == null || webView.getScrollY() <= 0;
    }
}
