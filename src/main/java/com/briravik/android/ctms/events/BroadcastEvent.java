package com.briravik.android.ctms.events;

/**
 * BroadcastEvent.
 *
 * <p>
 *     广播事件
 * </p>
 *
 */
public class BroadcastEvent {

}
