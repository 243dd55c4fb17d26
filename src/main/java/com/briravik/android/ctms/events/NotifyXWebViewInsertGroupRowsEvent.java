/*
 * Event carrying a group id and the HTML of rows to insert into that group. Unlike the group-HTML
 * event, it extends BaseEvent, and neither string is validated.
 */
package com.briravik.android.ctms.events;

public final class NotifyXWebViewInsertGroupRowsEvent extends BaseEvent {

	private String groupId;
	private String html;

	public void setGroupId(final String name) {
		this.groupId = name;
	}

	public void setHtml(final String html) {
		this.html = html;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getHtml() {
		return html;
	}

	public NotifyXWebViewInsertGroupRowsEvent(String groupId, String html) {
		this.groupId = groupId;
		this.html = html;
	}
}
