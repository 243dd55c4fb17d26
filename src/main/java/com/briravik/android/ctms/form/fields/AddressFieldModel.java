/*
 * Stores an address as one dash-separated string in the field value and shows it through read-only
 * text inputs. getAddress splits that string into province, city, area and street. renderInputHtml
 * shows a combined province-city-area input and, when the design's address detail option is 1, a
 * separate street input. hasValue counts "--", which is what Address.toString gives when all three
 * parts are empty, as no value.
 */
package com.briravik.android.ctms.form.fields;

import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;
import com.briravik.android.utils.TextUtils;

import org.apache.commons.text.StringEscapeUtils;

public class AddressFieldModel extends FieldModel {
    public AddressFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
    }

    @Override
    public void renderInputHtml(RenderBuffer renderBuffer) {
        Address address = getAddress();

        renderBuffer.append("<div class='address-group'>");
        // This input shows only province-city-area through Address.toString, so the street never
        // appears in it.
        renderBuffer.append("<input type='text' name='%s' value=\"%s\" class='pca' data-type='address' readonly='readonly'/>",
                getUniqueId(), StringEscapeUtils.escapeHtml4(getAddress().toString()), getField().getFieldType());

        // The street input is written only when the address detail option equals exactly 1.
        if (getField().getFieldOptions().getAddressDetail() == 1) {
            renderBuffer.append("<input type='text' name='%s' value=\"%s\" class='street' data-type='address' readonly='readonly'/>",
                    getUniqueId(), StringEscapeUtils.escapeHtml4(address.street), getField().getFieldType());
        }
        // Units markup goes inside the address-group div, before the div is closed.
        renderUnitsHtml(renderBuffer);
        renderBuffer.append("</div>");
    }

    @Override
    public boolean hasValue() {
        return super.hasValue() && !getValue().equalsIgnoreCase("--");
    }

    public Address getAddress() {
        // All four parts start as empty strings, so segments missing from the value read as ""
        // rather than null.
        Address address = new Address();

        address.province = "";
        address.city = "";
        address.area = "";
        address.street = "";

        // The limit of 4 keeps any dashes after the third inside the street. For example,
        // "A-B-C-No. 5-2" gives province A, city B, area C and street "No. 5-2".
        String[] items = getValue().split("-", 4);

        if (items.length > 0) {
            address.province = items[0];
        }
        if (items.length > 1) {
            address.city = items[1];
        }
        if (items.length > 2) {
            address.area = items[2];
        }
        // Because the split limit is 4, items holds at most four entries, so this loop only
        // appends items[3].
        if (items.length > 3) {
            for (int i = 3; i < items.length; i++) {
                address.street += items[i];
            }
        }

        return address;
    }

    /**
     * Mutable holder for the four address parts. getStreet and toString pass their parts through
     * safeString, while the province, city and area getters return the raw fields.
     */
    public static final class Address {
        private String province;
        private String city;
        private String area;
        private String street;

        public void setArea(final String area) {
            this.area = area;
        }

        public void setCity(final String city) {
            this.city = city;
        }

        public void setProvince(final String province) {
            this.province = province;
        }

        public void setStreet(final String street) {
            this.street = street;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        @Override
        public String toString() {
            // Joins only province, city and area with dashes; the street is left out. For example,
            // parts "A", "B" and "C" give "A-B-C".
            return TextUtils.safeString(province) + "-" + TextUtils.safeString(city) + "-" + TextUtils.safeString(area);
        }

        public String getStreet() {
            return TextUtils.safeString(street);
        }
    }
}
