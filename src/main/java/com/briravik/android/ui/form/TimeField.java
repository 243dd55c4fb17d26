/*
 * Time-of-day field storing "HH:mm" text, edited with a 24-hour picker. interceptValue keeps
 * mCalendar in step with the stored value, so the picker opens at that time, or at the current
 * time when no valid value is set.
 */
package com.briravik.android.ui.form;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.briravik.android.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class TimeField extends TextField {

    private Calendar mCalendar;

    public TimeField(String code, String label) {
        super(code, label);
    }

    @Override
    public void onFieldClicked(View view) {
        Calendar calendar = mCalendar;
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        new TimePickerDialog(view.getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Zero-padded, e.g. 9 and 5 become "09:05", which matches TIME_PATTERN on the way
                // back through interceptValue.
                setValue(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    public static final String TIME_PATTERN = "[0-9]{2}:[0-9]{2}";

    @Override
    protected String interceptValue(String time) {
        // Only two-digit "HH:mm" text passes; "9:05" or blank is rejected. ":00" is appended
        // before parsing, and a rejected or unparsable value clears both the calendar and the
        // stored value.
        if (!StringUtils.isBlank(time) && time.matches(TIME_PATTERN)) {
            mCalendar = Calendar.getInstance();
            try {
                mCalendar.setTime(DateUtils.parseTime(time + ":00"));
            } catch (ParseException e) {
                mCalendar = null;
                time = null;
            }
        } else {
            mCalendar = null;
            time = null;
        }
        return time;
    }
}
