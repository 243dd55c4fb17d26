/*
 * Field model for an option item whose renderInputHtml writes nothing. Constructing it only passes
 * the row and the design field on to FieldModel.
 */
package com.briravik.android.ctms.form.fields;

import android.widget.CompoundButton;

import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

public final class OptionItemFieldModel extends FieldModel {
    private CompoundButton compoundButton;

    public OptionItemFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
    }

    @Override
    public void renderInputHtml(RenderBuffer stringBuffer) {

    }
}
