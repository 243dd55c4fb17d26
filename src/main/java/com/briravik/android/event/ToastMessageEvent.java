package com.briravik.android.event;

/**
 * Description: toast message of body's broadcast event
 */
public class ToastMessageEvent {
    // region Properties & Fields

    private String mContent;

    // endregion

    // region Constructors & En-structors

    public ToastMessageEvent(final String content) {
        // Stored exactly as given; null and empty content are not rejected.
        this.mContent = content;
    }

    // endregion

    // region Getters & Setters

    public String getContent() {
        return this.mContent;
    }

    // endregion
}
