/*
 * Opens the app's local SQLite database at schema version 2 and creates its user, audit_log and
 * candidate tables when they are missing.
 */
package com.briravik.android.ctms.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SystemDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 2;

    public SystemDBHelper(Context context) {
        super(context, "clinify3_user.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user (user_id int primary key, payload text);");
        db.execSQL("create table if not exists audit_log (payload text, local int, error int)");
        db.execSQL("create table if not exists candidate (name text primary key, value text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading reruns the if-not-exists creates, so existing tables and rows are kept and
        // only missing tables are added.
        onCreate(db);
    }
}
