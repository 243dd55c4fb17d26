/*
 * Renders a text block as one span whose alignment class and inline font styles come from the
 * design, with the displayed text HTML-escaped.
 */
package com.briravik.android.ctms.form.elements;

import com.briravik.android.ctms.form.ElementModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import org.apache.commons.text.StringEscapeUtils;

public class TextBlockElementModel extends ElementModel {
    public TextBlockElementModel(RowModel rowModel, CrfDesign.GroupField element) {
        super(rowModel, element);
    }

    @Override
    public void renderHtml(RenderBuffer renderBuffer) {
        // Alignment is read through getGroupField, while every other style comes through
        // getElement. The alignment value becomes a class suffix, so "center" gives
        // element-align-center.
        String textAlign = getGroupField().getStyle().getAlignSelf();
        // Font size and line height pass through integerToPixel first. Colour and weight are
        // inserted as given, and only the text content is escaped.
        renderBuffer.append("<span data-id='%s' class='zn-label crf-element element-align-%s' style='display: %s; color: %s; font-size: %s; font-weight: %s; line-height: %s'>%s</span>",
                getUniqueId(), textAlign, isVisible() ? "" : "none", getElement().getStyle().getColor(),
                integerToPixel(getElement().getStyle().getFontSize()), getElement().getStyle().getFontWeight(),
                integerToPixel(getElement().getStyle().getLineHeight()), StringEscapeUtils.escapeHtml4(getElement().getValue()));
    }
}
