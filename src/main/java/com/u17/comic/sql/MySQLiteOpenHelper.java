/*
 * Abstract open-helper facade that wraps either the platform SQLiteOpenHelper or an
 * SQLiteOpenHelperBase opening a database under a base directory, depending on which constructor
 * runs. Callers get databases and close through it, while subclasses supply onCreate, onUpgrade
 * and onOpen.
 */
package com.u17.comic.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class MySQLiteOpenHelper {


    /**
     * Only one of the two helper fields is set per instance; the other stays null.
     */
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        platformHelper = new SQLiteOpenHelperWrapper(this, context, name, factory, version);

    }

    public MySQLiteOpenHelper(Context context, String baseDIR, String name, SQLiteDatabase.CursorFactory factory, int version) {

        compatHelper = new SQLiteOpenHelperBaseWrapper(this, context, baseDIR, name, factory, version);
    }

    /**
     * Field initializers run before any constructor body, so these null defaults never overwrite
     * the helper a constructor assigns.
     */
    private SQLiteOpenHelper platformHelper = null;
    private SQLiteOpenHelperBase compatHelper = null;

    public synchronized SQLiteDatabase getWritableDatabase() {

        // The base-directory helper is checked first; with neither set, the method returns null.
        if (compatHelper != null) {
            return compatHelper.getWritableDatabase();
        }

        if (platformHelper != null) {
            return platformHelper.getWritableDatabase();
        }

        return null;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {

        if (compatHelper != null) {
            return compatHelper.getReadableDatabase();
        }

        if (platformHelper != null) {
            return platformHelper.getReadableDatabase();
        }

        return null;
    }

    /**
     * Returns after closing the base-directory helper, since only one of the two is ever set.
     */
    public synchronized void close() {

        if (compatHelper != null) {
            compatHelper.close();
            return;
        }

        if (platformHelper != null) {
            platformHelper.close();
        }
    }

    public abstract void onCreate(SQLiteDatabase sqLiteDatabase);

    public abstract void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2);

    public abstract void onOpen(SQLiteDatabase sqLiteDatabase);
}
