package com.briravik.android.ctms.events;

/**
 * BaseEvent.
 *
 * <p>
 *     事件基类
 * </p>
 *
 */
public class BaseEvent {

}
