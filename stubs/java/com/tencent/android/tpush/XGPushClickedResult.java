/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves.
 * Written from the app's calls only: a tap on (or the clearing of) a push notification.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String title;
	private final String content;
	private final String customContent;
	private final long actionType;

	XGPushClickedResult(String title, String content, String customContent, long actionType) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
		this.actionType = actionType;
	}

	/** 0: opened, 2: cleared */
	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent
				+ ", actionType=" + actionType + "]";
	}
}
