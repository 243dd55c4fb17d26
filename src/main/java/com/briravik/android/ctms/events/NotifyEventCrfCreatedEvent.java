package com.briravik.android.ctms.events;

import com.briravik.android.ctms.model.EventCrf;

/**
 * NotifyEventCrfCreatedEvent.
 *
 * <p>
 *     EventCrf 创建后发起该事件，携带创建的 EventCrf 对象
 * </p>
 *
 */
public class NotifyEventCrfCreatedEvent {

    /**
     * Public and non-final, so receivers can read or replace the EventCrf directly.
     */
    public EventCrf mCrf;

    public NotifyEventCrfCreatedEvent(EventCrf eventCrf) {
        this.mCrf = eventCrf;
    }
}
