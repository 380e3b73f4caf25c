/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves.
 * Written from the app's calls only: a push shown as a notification.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private final String title;
	private final String content;
	private final String customContent;

	XGPushShowedResult(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
