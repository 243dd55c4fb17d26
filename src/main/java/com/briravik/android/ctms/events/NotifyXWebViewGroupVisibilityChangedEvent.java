/*
 * An immutable event carrying a group's localId and its new visibility. Both fields are final and
 * set once in the constructor, so a posted instance cannot change.
 */
package com.briravik.android.ctms.events;

/**
 * 通知 XWebView 分组的可见性已变化; serialized as {"localId":..,"visible":..} for updateGroupVisible.
 */
public final class NotifyXWebViewGroupVisibilityChangedEvent {

	private final String localId;
	private final boolean visible;

	public NotifyXWebViewGroupVisibilityChangedEvent(String localId, boolean visible) {
		this.localId = localId;
		this.visible = visible;
	}

	public String getLocalId() {
		return localId;
	}

	public boolean isVisible() {
		return visible;
	}
}
