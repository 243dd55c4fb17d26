/*
 * Works out one pattern from the field options and seeds a Calendar from the current value. It
 * then opens the platform DatePickerDialog and/or TimePickerDialog, and each callback edits that
 * same Calendar before formatting it back into the field.
 */
package com.briravik.android.ctms.form.helper;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import com.briravik.android.ctms.form.fields.DateTimeFieldModel;
import com.briravik.android.ctms.model.CrfDesign;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Picks a date, a time, or a date then a time, per the field's showDate/showTime, and sets the
 * value in the same patterns as DateTimeFieldModel.setToday.
 */
public final class DataTimePickerHelper {

    public static void showDatePickerDialog(DateTimeFieldModel fieldModel) {
        CrfDesign.Field.FieldOptions options = fieldModel.getField().getFieldOptions();
        boolean showDate = Objects.equals(options.getShowDate(), 1);
        boolean showTime = Objects.equals(options.getShowTime(), 1);
        // A field with neither flag equal to 1, including nulls, is treated as date plus time.
        if (!showDate && !showTime) {
            showDate = showTime = true;
        }
        // For example, showDate=1 with showTime unset gives "yyyy-MM-dd". The same format object
        // both parses the old value and formats the new one.
        String pattern = showDate && showTime ? "yyyy-MM-dd HH:mm" : showDate ? "yyyy-MM-dd" : "HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            // parse needs only a matching prefix, so extra trailing text still parses. A value
            // that does not fit the pattern at all leaves the calendar at now.
            calendar.setTime(format.parse(fieldModel.getValue()));
        } catch (ParseException e) {
            // no valid value yet: start at now
        }
        Context context = fieldModel.getContext();
        // withTime copies showTime because showTime is reassigned above, and a lambda can capture
        // only effectively final locals.
        boolean withTime = showTime;
        // The time picker opens at the calendar's hour and minute in 24-hour mode, and its
        // callback keeps whatever date is already set. That is why the date step runs first when
        // both are shown.
        Runnable pickTime = () -> new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            fieldModel.setValue(format.format(calendar.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        if (!showDate) {
            pickTime.run();
            return;
        }
        new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            // The dialog's month is zero-based, like Calendar's, so it is set unchanged. Hour and
            // minute keep their seeded values until the time step.
            calendar.set(year, month, dayOfMonth);
            if (withTime) {
                pickTime.run();
            } else {
                fieldModel.setValue(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
