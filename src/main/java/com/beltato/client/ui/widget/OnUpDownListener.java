/*
 * Callback pair notified when scrolling goes up or goes down.
 */
package com.beltato.client.ui.widget;

public interface OnUpDownListener {
    void onScrollUp();
    void onScrollDown();
}
