/*
 * Renders a CRF text field as an HTML input for the form web view, then lets the FieldModel base
 * append its units after it.
 */
package com.briravik.android.ctms.form.fields;

import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import org.apache.commons.text.StringEscapeUtils;

public final class TextFieldModel extends FieldModel {
    public TextFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
    }

    /**
     * The value is HTML-escaped because it sits inside a double-quoted attribute, where a quote or
     * angle bracket would break the markup. The uniqueId fills both name and data-id.
     * Auto-calculated fields get the extra readonly class and data-auto-calculate=1; other fields
     * get an empty class slot and 0.
     */
    @Override
    public void renderInputHtml(RenderBuffer renderBuffer) {
        // Like NumberFieldModel's input: entry goes through the IME dialog, so the input is read-only.
        renderBuffer.append("<input class='ime-input %s' name='%s' data-id='%s' type='text' value=\"%s\" readonly='readonly' data-auto-calculate='%d'/>",
                isAutoCalculateField() ? "readonly" : "",
                getUniqueId(),
                getUniqueId(),
                StringEscapeUtils.escapeHtml4(getValue()),
                isAutoCalculateField() ? 1 : 0);

        renderUnitsHtml(renderBuffer);
    }
}
