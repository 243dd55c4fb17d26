/*
 * Builds a dialog of stacked single-line inputs, prefilled from the field's current Address, and
 * on confirm writes the joined parts back through setValue. Cancel dismisses the dialog without
 * touching the value.
 */
package com.briravik.android.ctms.form.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.briravik.android.ctms.form.fields.AddressFieldModel;
import com.briravik.android.utils.LocalizationUtils;

import java.util.Objects;

/**
 * Asks for province, city, area (and the street when the field has addressDetail) and sets the
 * value as "province-city-area[-street]", the form AddressFieldModel.getAddress reads.
 */
public final class AddressPickerHelper {

    public static void showAddressPickerDialog(AddressFieldModel fieldModel) {
        Context context = fieldModel.getContext();
        AddressFieldModel.Address address = fieldModel.getAddress();
        // Objects.equals treats a null addressDetail as not equal, so the street input appears
        // only when the option is exactly 1.
        boolean withStreet = Objects.equals(fieldModel.getField().getFieldOptions().getAddressDetail(), 1);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Inputs are added in display order, which is also the order of the parts in the joined
        // value.
        EditText province = addInput(layout, LocalizationUtils._T("省"), address.getProvince());
        EditText city = addInput(layout, LocalizationUtils._T("市"), address.getCity());
        EditText area = addInput(layout, LocalizationUtils._T("区/县"), address.getArea());
        // street stays null when the option is off, and the confirm handler checks for that before
        // reading it.
        EditText street = withStreet ? addInput(layout, LocalizationUtils._T("详细地址"), address.getStreet()) : null;
        new AlertDialog.Builder(context)
                .setTitle(fieldModel.getField().getLabel())
                .setView(layout)
                .setNegativeButton(LocalizationUtils._T("取消"), null)
                .setPositiveButton(LocalizationUtils._T("确定"), (dialog, which) -> {
                    // Province, city and area are always joined even when blank, so an empty city
                    // gives "P--A" and the first three slots keep their positions. The street is
                    // appended only when it is non-empty, which gives two shapes: "P-C-A" and
                    // "P-C-A-S".
                    String value = text(province) + "-" + text(city) + "-" + text(area);
                    if (street != null && !text(street).isEmpty()) {
                        value += "-" + text(street);
                    }
                    fieldModel.setValue(value);
                })
                .show();
    }

    private static EditText addInput(LinearLayout layout, String hint, String value) {
        EditText editText = new EditText(layout.getContext());
        editText.setHint(hint);
        // A null part passed to setText shows as an empty box.
        editText.setText(value);
        editText.setSingleLine();
        layout.addView(editText);
        return editText;
    }

    /** The "-" separator is dropped from the entries so the parts read back apart. */
    private static String text(EditText editText) {
        // trim also means an entry of only spaces counts as empty for the street check.
        return editText.getText().toString().replace("-", "").trim();
    }
}
