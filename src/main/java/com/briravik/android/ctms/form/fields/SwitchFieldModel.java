/*
 * Renders an on/off field as one checkbox with value 1 and a label taken from the design's switch
 * label. getValue and setValue both turn a blank value into "0", so the field reads "0" until
 * something non-blank is set.
 */
package com.briravik.android.ctms.form.fields;

import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class SwitchFieldModel extends FieldModel {
    /**
     * Read once in the constructor from the design's field options, then escaped at render time.
     */
    private String switchLabel;

    public SwitchFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
        switchLabel = field.getField().getFieldOptions().getSwitchLabel();
    }

    @Override
    public void renderInputHtml(RenderBuffer stringBuffer) {
        // The box is checked only when the value is "1". Any other non-blank value, such as "yes",
        // renders unchecked.
        stringBuffer.append("<label><input name=\"%s\" type='checkbox' value='1' %s %s>%s</label>",
                getUniqueId(),
                getValue().equalsIgnoreCase("1") ? "checked" : "",
                isAutoCalculateField() ? "readonly='readonly'" : "",
                StringEscapeUtils.escapeHtml4(switchLabel));
    }

    @Override
    public String getValue() {
        String value = super.getValue();

        // isBlank covers null, empty and whitespace-only values, and all of them read as "0".
        if (StringUtils.isBlank(value)) {
            value = "0";
        }

        return value;
    }

    @Override
    public void setValue(String value, boolean updateView) {
        // A blank value is stored as "0", and updateView is passed through unchanged.
        super.setValue(StringUtils.isBlank(value) ? "0" : value, updateView);
    }
}
