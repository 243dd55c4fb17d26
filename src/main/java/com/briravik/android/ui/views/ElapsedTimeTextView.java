/*
 * A text view that shows how long ago a start time was, refreshed each time a SecondAlarmEvent is
 * posted on the default EventBus. It subscribes while attached to a window and unsubscribes on
 * detach. Each event reads whatever start time was last set through either setter.
 */
package com.briravik.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.briravik.android.AppContext;
import com.briravik.android.event.SecondAlarmEvent;
import com.briravik.android.utils.DateUtils;

import java.sql.Date;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ElapsedTimeTextView extends AppCompatTextView {
    /**
     * Start time in epoch milliseconds. A value of 0 means unset and is shown as "--".
     */
    private long mStartTime = 0;

    public ElapsedTimeTextView(Context context) {
        super(context);
    }

    public ElapsedTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElapsedTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Blank or unparseable strings reset the start time to 0 instead of keeping the previous
     * value.
     */
    public void setStartTime(String startTime) {
        if (StringUtils.isBlank(startTime)) {
            mStartTime = 0;
            return;
        }

        Date date = DateUtils.parseDateTime(startTime);
        if (date == null) {
            mStartTime = 0;
            return;
        }

        mStartTime = date.getTime();
    }

    public void setStartTime(long startTimeMillSeconds) {
        mStartTime = startTimeMillSeconds;
    }

    @Subscribe
    public void onSecondAlarmEvent(final SecondAlarmEvent event) {
        String elapsedTime;
        if (mStartTime == 0) {
            elapsedTime = "--";
        } else {
            elapsedTime = DateUtils.formatElapsedString(mStartTime);
        }

        final String elapsedTimeText = elapsedTime;
        // The event may arrive on the posting thread, so the text is set on the UI thread.
        AppContext.runOnUiThread(() -> setText(elapsedTimeText));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
