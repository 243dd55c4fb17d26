/*
 * Empty event type with no fields; only its type carries meaning.
 */
package com.briravik.android.event;

public class SecondAlarmEvent {
}
