/*
 * Marker event type that adds nothing to BaseEvent beyond its own distinct type.
 */
package com.briravik.android.ctms.events;

public class FormEvent extends BaseEvent {
}
