/*
 * Owns one database file for a list of model classes loaded by name, with writer and reader
 * handles. The constructor resolves the class names, then opens the database through DbOpenHelper
 * with or without dbPath. release closes both handles, and the getters open them again on the next
 * call.
 */
package com.u17.comic.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.u17.comic.ULog;

import java.util.LinkedList;
import java.util.List;

/**
 * 每个Helper对应一个数据库文件，一个数据库文件可以包含多个表
 * 每个表对应一个bean
 */
public class SqliteHelper {

    static final String TAG = SqliteHelper.class.getSimpleName();


    String dbName; //数据库文件名

    /**
     * Classes whose names fail to load are logged and skipped.
     */
    public List<Class<? extends AbstractBaseModel>> mBeanList;

    private SQLiteDatabase writer;
    private SQLiteDatabase reader;

    private DbOpenHelper openHelper;

    int version;

    public SqliteHelper(Context context,String dbName, String dbPath, String[] beanNames, int version) {

        ULog.i(TAG, "new SqliteHelper");

        mBeanList = new LinkedList<Class<? extends AbstractBaseModel>>();
        this.version = version;
        this.dbName = dbName;

        if (beanNames != null) {
            for (String str : beanNames) {
                try {
                    mBeanList.add((Class<? extends AbstractBaseModel>) Class.forName(str));
                } catch (ClassNotFoundException e) {
                    ULog.d(TAG,e.getMessage().toString());
                }

            }
        }

        // A null dbPath selects the DbOpenHelper constructor without a path; otherwise dbPath is
        // passed on.
        if(dbPath == null) {
            openDatabase(context);
        } else {
            openNamedDatabase(context, dbPath);
        }

    }

    private synchronized void openDatabase(Context context) {
        // When no class name resolved, no DbOpenHelper is created and nothing is opened.
        if (mBeanList != null && mBeanList.size() > 0) {
            openHelper = new DbOpenHelper(this,context);
            writer = openHelper.getWritableDatabase();
        }
    }

    private synchronized void openNamedDatabase(Context context, String dbPath) {
        if (mBeanList != null && mBeanList.size() > 0) {
            openHelper = new DbOpenHelper(this, context, dbPath);
            writer = openHelper.getWritableDatabase();
        }
    }

    /**
     * Opens the writer on demand after release has set it to null.
     */
    public synchronized SQLiteDatabase getWriterHandler() {
        if (writer == null)
            writer = openHelper.getWritableDatabase();
        return writer;
    }

    /**
     * The reader is also obtained through getWritableDatabase.
     */
    public synchronized SQLiteDatabase getReaderHandler() {
        if (reader == null)
            reader = openHelper.getWritableDatabase();
        return reader;
    }

    /**
     * Nulls both handles after closing, so the next getter call opens them again through the same
     * openHelper.
     */
    public synchronized void release() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    public void deleteAllTables() {
        openHelper.dropAllTables(getWriterHandler());
    }

}
