/*
 * Renders a single-choice field as radio inputs, one per design option. All of them share the
 * field's unique id as their name, so the browser allows only one selection. The layout reuses the
 * checkbox-group classes.
 */
package com.briravik.android.ctms.form.fields;

import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class RadioFieldModel extends FieldModel {
    public RadioFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
    }

    @Override
    public void renderInputHtml(RenderBuffer stringBuffer) {
        CrfDesign.Field.FieldOptions fieldOptions = getField().getFieldOptions();
        // Block layout applies only when option-is-block equals 1; otherwise the -inline suffix is
        // added.
        boolean isBlock = Objects.equals(fieldOptions.getOptionIsBlock(), 1);
        // All the markup goes to the buffer returned by indent().append("").
        RenderBuffer.StringBuffer checkboxGroupBuffer = stringBuffer.indent().append("");
        checkboxGroupBuffer.append("<div class='checkbox-group checkbox-group%s'>", isBlock ? "" : "-inline");
        for (CrfDesign.Field.Option option : fieldOptions.getOptions()) {
            // An option is checked only when the whole value equals its code. StringUtils.equals
            // is null-safe, so a null value checks no option.
            checkboxGroupBuffer.append("<div class='pretty p-icon p-round p-pulse'><input type='radio' name='%s' value=\"%s\" %s %s /><div class='state p-info'><i class=\"icon mdi mdi-check\"></i><label>%s</label></div></div>",
                    getUniqueId(),
                    StringEscapeUtils.escapeHtml4(option.getCode()),
                    StringUtils.equals(getValue(), option.getCode()) ? "checked" : "",
                    isAutoCalculateField() ? "readonly='readonly'" : "",
                    StringEscapeUtils.escapeHtml4(option.getLabel()));
        }
        checkboxGroupBuffer.append("</div>");
    }
}
