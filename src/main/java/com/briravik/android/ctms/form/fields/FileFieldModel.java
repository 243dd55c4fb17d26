/*
 * Keeps a file field's attachments as a comma-separated list of attachment ids in the field value.
 * renderInputHtml draws an icon with a close control for each id, then an upload button.
 * addAttachment and removeAttachment rebuild the list and write it back through setValue.
 */
package com.briravik.android.ctms.form.fields;

import com.annimon.stream.Stream;
import com.briravik.android.ctms.form.FieldModel;
import com.briravik.android.ctms.form.RowModel;
import com.briravik.android.ctms.model.CrfDesign;
import com.briravik.android.utils.RenderBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class FileFieldModel extends FieldModel {

    public static final int REQUEST_CODE_PICK_FILE = 513;

    public FileFieldModel(RowModel rowModel, CrfDesign.GroupField field) {
        super(rowModel, field);
    }

    @Override
    public void renderInputHtml(RenderBuffer stringBuffer) {
        stringBuffer.append("<div class='file-group'>");
        stringBuffer.append("<div class='images'>");

        // An empty value draws no icons, only the + upload button.
        if (!StringUtils.isEmpty(getValue())) {
            for (final String item : getValue().split(",")) {
                // Each id is escaped and placed on both the image and its close icon, so each
                // close control carries the id of its own attachment.
                stringBuffer.indent()
                        .append("<div class='img'><img src='images/document_icon.png' width='80' height='80' data-attachment-id=\"%s\"/><i class='fa fa-times-circle attachment-close' data-id='%s' data-attachment-id=\"%s\"></i></div>",
                                StringEscapeUtils.escapeHtml4(item), getUniqueId(), StringEscapeUtils.escapeHtml4(item));
            }
        }

        stringBuffer.append("<button class='file-upload-btn' name='%s' data-type='file'>+</button>", getUniqueId());
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
    }

    public void addAttachment(String attachmentId) {
        // Splitting an empty value yields one blank entry, which the filter below drops. So adding
        // "7" to "" stores "7", and adding it to "3,5" stores "3,5,7".
        List<String> items = new ArrayList<>(Arrays.asList(getValue().split(",")));
        // An id already in the list is not added again, and a new id always goes to the end.
        if (!items.contains(attachmentId)) {
            items.add(attachmentId);
        }

        setValue(StringUtils.join(Stream.of(items).filter(m -> !StringUtils.isEmpty(m)).toList(), ","));
    }

    public void removeAttachment(String attachmentId) {
        List<String> items = new ArrayList<>(Arrays.asList(getValue().split(",")));
        // List.remove(Object) drops only the first matching entry. An absent id leaves the list as
        // it was, but the value is still rewritten without blank entries, so "3,,5" becomes "3,5".
        items.remove(attachmentId);
        setValue(StringUtils.join(Stream.of(items).filter(m -> !StringUtils.isEmpty(m)).toList(), ","));
    }
}
