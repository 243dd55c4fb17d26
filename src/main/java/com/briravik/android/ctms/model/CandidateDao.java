/*
 * Keeps, per name, a newest-first list of distinct values in a local SQLite table. updateCandidate
 * reads the current list through getCandidates, puts the new value in front, and writes the whole
 * list back as one comma-joined string. getCandidates splits that string again. Both methods use
 * the database helper built in the constructor.
 */
package com.briravik.android.ctms.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.annimon.stream.Stream;
import com.briravik.android.AppContext;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CandidateDao {

    private SystemDBHelper systemDBHelper;

    public CandidateDao(Context context) {
        this.systemDBHelper = new SystemDBHelper(context);
    }

    /**
     * A blank name or value is ignored. Re-entering an existing value moves it to the front:
     * stored "b,a" plus new "a" gives the set {a, b}, which is saved as "a,b".
     */
    public void updateCandidate(String name, String value) {
        if (StringUtils.isBlank(name) || StringUtils.isBlank(value)) {
            return;
        }
        value = value.trim();
        if (!StringUtils.isBlank(value)) {
            // newest value first, followed by the previously stored candidates
            LinkedHashSet<String> candidates = new LinkedHashSet<>();
            candidates.add(value);
            candidates.addAll(getCandidates(name));
            // Commas are the separator, so a value that contains one is read back as several
            // candidates.
            String joinedValue = StringUtils.join(Stream.of(candidates).filter(m -> !StringUtils.isBlank(m)).toList(), ",");
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("value", joinedValue);
            SQLiteDatabase db = systemDBHelper.getWritableDatabase();
            // replace runs SQLite INSERT OR REPLACE, so a row that conflicts with an existing one
            // on a unique key overwrites it.
            db.replace("candidate", null, contentValues);
        }
    }

    public LinkedHashSet<String> getCandidates(String name) {
        SQLiteDatabase db = systemDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select value from candidate where name = ?",
                new String[]{name}
        );
        try {
            String candidates = "";
            // With no row, the empty string splits into one blank entry, which the filter then
            // removes, giving an empty set.
            if (cursor.moveToNext()) {
                candidates = cursor.getString(0);
            }
            Set<String> result = new LinkedHashSet<>(Arrays.asList(candidates.split(",")));
            return new LinkedHashSet<>(Stream.of(result).filter(m -> !StringUtils.isBlank(m)).toList());
        } finally {
            AppContext.silentlyDo(cursor::close);
        }
    }
}
