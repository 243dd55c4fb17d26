/*
 * An immutable event carrying a field model's uniqueId and its new visibility. Both fields are
 * final and set once in the constructor, so a posted instance cannot change.
 */
package com.briravik.android.ctms.events;

/**
 * 通知 XWebView 字段模型的可见性已变化; serialized as {"uniqueId":..,"visible":..} for updateModelVisible.
 */
public final class NotifyXWebViewModelVisibilityChangedEvent {

	private final String uniqueId;
	private final boolean visible;

	public NotifyXWebViewModelVisibilityChangedEvent(String uniqueId, boolean visible) {
		this.uniqueId = uniqueId;
		this.visible = visible;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public boolean isVisible() {
		return visible;
	}
}
