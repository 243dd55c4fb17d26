/*
 * Renders a free-text field as a three-row textarea holding the escaped value, followed by the
 * units markup.
 */
package com.briravik.android.ctms.form.fields;

import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import org.apache.commons.text.StringEscapeUtils;

public final class ParagraphFieldModel extends FieldModel {
    public ParagraphFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
    }

    @Override
    public void renderInputHtml(RenderBuffer renderBuffer) {
        // An auto-calculated field gets the readonly class and data-auto-calculate 1; others get
        // an empty class slot and 0. The textarea itself carries no readonly attribute.
        renderBuffer.append("<textarea class='ime-input %s' name='%s' data-id='%s' rows='3' data-auto-calculate='%d'>%s</textarea>",
                isAutoCalculateField() ? "readonly" : "",
                getUniqueId(),
                getUniqueId(),
                isAutoCalculateField() ? 1 : 0,
                StringEscapeUtils.escapeHtml4(getValue()));

        renderUnitsHtml(renderBuffer);
    }
}
