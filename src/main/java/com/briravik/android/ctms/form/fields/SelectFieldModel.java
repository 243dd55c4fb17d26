/*
 * Renders a choice field as an HTML select with an empty first option, then one option per design
 * choice, then the units markup.
 */
package com.briravik.android.ctms.form.fields;

import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class SelectFieldModel extends FieldModel {
    public SelectFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
    }

    @Override
    public void renderInputHtml(RenderBuffer renderBuffer) {
        CrfDesign.Field.FieldOptions fieldOptions = getField().getFieldOptions();
        RenderBuffer.StringBuffer stringBuffer = (renderBuffer.indent().append(""));
        // The empty first option stands for no selection, so when no code matches the browser
        // shows it. An auto-calculated field gets a readonly attribute on the select.
        stringBuffer.append("<select name=\"%s\" %s><option value=''></option>", getUniqueId(), isAutoCalculateField() ? "readonly='readonly'" : "");

        for (CrfDesign.Field.Option option : fieldOptions.getOptions()) {
            // An option is selected when the value equals its code exactly. Codes and labels are
            // escaped.
            renderBuffer.append("<option value=\"%s\" %s>%s</option>", StringEscapeUtils.escapeHtml4(option.getCode()), StringUtils.equals(getValue(), option.getCode()) ? "selected='selected'" : "", StringEscapeUtils.escapeHtml4(option.getLabel()));
        }
        renderBuffer.append("</select>");

        renderUnitsHtml(renderBuffer);
    }
}
