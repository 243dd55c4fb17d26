/*
 * Keeps a subject's field values in memory as strings, keyed by field code and by per-record
 * unique ids; GroupModel probes its code__ordinal keys to rebuild repeatable records.
 */
package com.briravik.android.ctms.form;

import com.briravik.android.ctms.model.CrfFieldDataItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectModel {
    /**
     * setData(item) and set store each value twice, under a per-record key and under the bare
     * code; the bare-code entry holds the last value written.
     */
    private Map<String, String>  mDatabase = new HashMap<>();

    public Map<String, String> getDatabase() {
        return mDatabase;
    }

    public String get(String uniqueId, String defaultValue) {
        // Presence is tested with containsKey, so a key stored with a null value returns null, not
        // defaultValue.
        if(mDatabase.containsKey(uniqueId)) {
            return mDatabase.get(uniqueId);
        }
        return defaultValue;
    }

    public void setData(List<CrfFieldDataItem> crfFieldDataItems) {
        // A null list is ignored.
        if(crfFieldDataItems == null) {
            return;
        }

        for(CrfFieldDataItem crfFieldDataItem : crfFieldDataItems) {
            setData(crfFieldDataItem);
        }
    }

    public void setData(CrfFieldDataItem crfFieldDataItem) {
        if(crfFieldDataItem == null) {
            return;
        }

        // A later item with the same code replaces the bare-code entry.
        mDatabase.put(crfFieldDataItem.getUniqueId(), crfFieldDataItem.getValue());
        mDatabase.put(crfFieldDataItem.getCode(), crfFieldDataItem.getValue());
    }

    public void setData(Map<String, String> data) {
        if(data == null) {
            return;
        }
        // Incoming entries replace existing values for the same keys.
        mDatabase.putAll(data);
    }

    public void set(String code, int ordinal, String value) {
        // Example: set("a", 2, v) writes both a and a__2, the key form GroupModel scans for.
        mDatabase.put(code, value);
        mDatabase.put(code + "__" + ordinal, value);
    }
}
