package com.briravik.android.event;

/**
 * Description: 网络连接改变事件
 */
public final class NetworkConnectivityChangedEvent {
    // region Properties & Fields

    protected boolean mIsAvailable;

    // endregion

    // region Constructors & En-structors

    public NetworkConnectivityChangedEvent(final boolean isAvailable) {
        // The flag is only written here, so it stays fixed for the event's lifetime.
        this.mIsAvailable = isAvailable;
    }

    // endregion

    // region Getters & Setters

    public boolean IsAvailable() {
        return mIsAvailable;
    }

    // endregion

}
