/*
 * Renders an image block of the form as a single HTML img tag written into the shared
 * RenderBuffer. The source, alt text and sizing come from the element's design and style.
 */
package com.briravik.android.ctms.form.elements;

import com.briravik.android.ctms.form.ElementModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class ImageBlockElementModel extends ElementModel {
    public ImageBlockElementModel(RowModel rowModel, CrfDesign.GroupField element) {
        super(rowModel, element);
    }

    @Override
    public void renderHtml(RenderBuffer stringBuffer) {
        // When the style leaves the width blank, a fixed 90% width attribute is used. Otherwise
        // the style value is HTML-escaped and quoted, so "200px" becomes width="200px".
        String width = getElement().getStyle().getWidth();

        if (StringUtils.isBlank(width)) {
            width = "width='90%'";
        } else {
            width = "width=\"" + StringEscapeUtils.escapeHtml4(width) + "\"";
        }

        String height = getElement().getStyle().getHeight();

        // A blank height adds an empty string to the tag, so the image carries only a width
        // attribute.
        if (StringUtils.isBlank(height)) {
            height = "";
        } else {
            height = "height=\"" + StringEscapeUtils.escapeHtml4(height) + "\"";
        }

        // A hidden element is still written, with display none, so the tag is always present and
        // only its display differs. The source and the alt text are both escaped.
        stringBuffer.append("<img data-id='%s' class='crf-element' style='display: %s' src=\"%s\" alt=\"%s\" %s %s/>",
                getUniqueId(), isVisible() ? "" : "none", StringEscapeUtils.escapeHtml4(getElement().getSrc()),
                StringEscapeUtils.escapeHtml4(getElement().getValue()), width, height);
    }
}
