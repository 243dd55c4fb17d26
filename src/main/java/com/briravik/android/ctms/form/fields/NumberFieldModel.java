/*
 * Renders a number field either as a circular selection button or as a read-only numeric input,
 * followed in both cases by the units markup.
 */
package com.briravik.android.ctms.form.fields;

import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class NumberFieldModel extends FieldModel {
    public NumberFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
    }

    @Override
    public void renderInputHtml(RenderBuffer renderBuffer) {
        // The button form applies only when the group contains annotation 1 and the field is not
        // auto-calculated.
        if (getGroup().containsAnnotation(1) && !isAutoCalculateField()) {
            String btnText = StringEscapeUtils.escapeHtml4(getValue());

            // A blank value shows "+" with btn-default, and any other value shows itself with
            // btn-danger. A stored value of "+" therefore also gets btn-default.
            if (StringUtils.isBlank(btnText)) {
                btnText = "+";
            }
            renderBuffer.append("<button class='btn %s btn-circle order-choice-select' data-id='%s'>%s</button>", (btnText.equals("+") ? "btn-default" : "btn-danger"), getUniqueId(), btnText);
        } else {
            // An auto-calculated field gets an extra readonly class and data-auto-calculate 1,
            // others get 0. The readonly attribute is written in both cases.
            renderBuffer.append("<input class='ime-input %s' name='%s' data-id='%s' type='number' value=\"%s\" readonly='readonly' data-auto-calculate='%d'/>",
                    isAutoCalculateField() ? "readonly" : "",
                    getUniqueId(),
                    getUniqueId(),
                    StringEscapeUtils.escapeHtml4(getValue()),
                    isAutoCalculateField() ? 1 : 0);
        }

        renderUnitsHtml(renderBuffer);
    }
}
