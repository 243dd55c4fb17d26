/*
 * Renders a timer block as a button with the timerDialog and zn-btn classes, whose data-counter
 * attribute carries the element's counter.
 */
package com.briravik.android.ctms.form.elements;

import com.briravik.android.ctms.form.ElementModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import org.apache.commons.text.StringEscapeUtils;

public class TimerBlockElementModel extends ElementModel {
    public TimerBlockElementModel(RowModel rowModel, CrfDesign.GroupField element) {
        super(rowModel, element);
    }

    @Override
    public void renderHtml(RenderBuffer renderBuffer) {
        // A null counter becomes 60. Otherwise the counter's intValue is written, so a stored 90
        // yields data-counter='90'. Display none hides the button without dropping it from the
        // markup.
        renderBuffer.append("<button data-id='%s' class='crf-element timerDialog zn-btn' data-counter='%s' style='display: %s;'><i class=\"fa fa-clock-o\" aria-hidden=\"true\"></i>&nbsp;&nbsp;%s</span>",
                getUniqueId(), String.valueOf(getElement().getCounter() == null ? 60 : getElement().getCounter().intValue()), isVisible() ? "" : "none",
                StringEscapeUtils.escapeHtml4(getElement().getValue()));
    }
}
