/*
 * Renders a date/time field as a read-only text input plus a calendar button and a today button,
 * each tagged with the field's unique id. The showDate and showTime options choose both the
 * localised button captions and, in setToday, the format written into the value.
 */
package com.briravik.android.ctms.form.fields;

import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.DateUtils;
import com.briravik.android.utils.LocalizationUtils;
import com.briravik.android.utils.RenderBuffer;

import org.apache.commons.text.StringEscapeUtils;

public class DateTimeFieldModel extends FieldModel {
    public DateTimeFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
    }

    @Override
    public void renderInputHtml(RenderBuffer stringBuffer) {
        stringBuffer.append("<div class='time-group'>");
        stringBuffer.append("<div class='iInput'>");
        // The input shares the calendarDialog class with the calendar button below it, and its
        // value is HTML-escaped.
        stringBuffer.indent(1).append("<input name='%s' type='text' value=\"%s\" class='calendarDialog' data-id='%s' readonly='readonly'>",
                getUniqueId(),
                StringEscapeUtils.escapeHtml4(getValue()),
                getUniqueId());
        stringBuffer.append("</div>");
        stringBuffer.append("<div class='iBtn'>");
        String selectDateString;
        String setNowString;
        // Only the date-only case picks its own caption pair. Every other combination, including
        // both flags off, uses the same pair as the time-only case.
        if ((getField().getFieldOptions().getShowDate() == 1) && (getField().getFieldOptions().getShowTime() == 1)) {
            selectDateString = LocalizationUtils._T("选择时间");
            setNowString = LocalizationUtils._T("现在");
        } else if (getField().getFieldOptions().getShowDate() == 1) {
            selectDateString = LocalizationUtils._T("选择日期");
            setNowString = LocalizationUtils._T("今天");
        } else if (getField().getFieldOptions().getShowTime() == 1) {
            selectDateString = LocalizationUtils._T("选择时间");
            setNowString = LocalizationUtils._T("现在");
        } else {
            selectDateString = LocalizationUtils._T("选择时间");
            setNowString = LocalizationUtils._T("现在");
        }
        // Both buttons carry the same data-id as the input, which ties them to this field.
        stringBuffer.indent(1).append("<button class='calendar-button calendarDialog' data-id='%s'><i class='fa fa-calendar'></i>&nbsp;%s</button>", getUniqueId(), selectDateString);
        stringBuffer.indent(1).append("<button class='today-button' data-id='%s'><i class='fa fa-calendar-check-o'></i>&nbsp;%s</button>", getUniqueId(), setNowString);
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
    }

    /**
     * Sets the value to the current moment in a format chosen by the flags. Date-only gives
     * yyyy-MM-dd and time-only gives HH:mm. Both flags on, or neither, gives yyyy-MM-dd HH:mm.
     */
    public void setToday() {
        if (getField().getFieldOptions().getShowDate() == 1 && getField().getFieldOptions().getShowTime() == 1) {
            setValue(DateUtils.format(DateUtils.now(), "yyyy-MM-dd HH:mm"));
        } else if (getField().getFieldOptions().getShowDate() == 1) {
            setValue(DateUtils.format(DateUtils.now(), "yyyy-MM-dd"));
        } else if (getField().getFieldOptions().getShowTime() == 1) {
            setValue(DateUtils.format(DateUtils.now(), "HH:mm"));
        } else {
            setValue(DateUtils.format(DateUtils.now(), "yyyy-MM-dd HH:mm"));
        }
    }
}
