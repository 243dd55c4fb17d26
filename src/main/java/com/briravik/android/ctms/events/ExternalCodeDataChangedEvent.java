/*
 * Event carrying a session id, a map of string data stored by reference, and a database-update
 * flag. Lombok @Data generates the accessors, equals, hashCode and toString, and strips the m
 * prefix from accessor names.
 */
package com.briravik.android.ctms.events;

import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * ExternalCodeDataChangedEvent.java
 * <p>
 * ExternalCodeDataChangedEvent
 * 外部编码数据发生变化时传递的事件
 */
@Data
@Accessors(prefix = "m")
public class ExternalCodeDataChangedEvent {


	private String mSessionId;
	private Map<String, String> mData;
	private boolean mIsUpdateDatabase;

	public ExternalCodeDataChangedEvent(String sessionId, Map<String, String> data) {
		// The flag defaults to false when only session and data are given.
		this(sessionId, data, false);
	}

	public ExternalCodeDataChangedEvent(String sessionId, Map<String, String> data, boolean isUpdateDatabase) {
		this.mSessionId = sessionId;
		this.mData = data;
		this.mIsUpdateDatabase = isUpdateDatabase;
	}

}
