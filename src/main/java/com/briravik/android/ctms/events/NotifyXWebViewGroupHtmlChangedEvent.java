/*
 * Event pairing a group name with that group's new HTML. The constructor sets both strings, and
 * setters can replace either one. Neither value is validated or copied.
 */
package com.briravik.android.ctms.events;

/**
 * NotifyXWebViewGroupHtmlChangedEvent.java
 * <p>
 * NotifyXWebViewGroupHtmlChangedEvent
 * 通知 XWebView 分组的 HTML 已变化
 */
public final class NotifyXWebViewGroupHtmlChangedEvent {


	private String name;
	private String html;

	public void setHtml(final String html) {
		this.html = html;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getHtml() {
		return html;
	}

	public NotifyXWebViewGroupHtmlChangedEvent(String name, String html) {
		this.name = name;
		this.html = html;
	}
}
