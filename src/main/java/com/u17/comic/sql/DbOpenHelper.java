/*
 * Builds the schema for one SqliteHelper: onCreate makes a table from each listed bean's field
 * map, and an upgrade drops those tables and creates them again.
 */
package com.u17.comic.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Creates one table per bean of its SqliteHelper, named after the bean's simple class name, with
 * upper-case column names as the DAOs read them.
 */
class DbOpenHelper extends MySQLiteOpenHelper {

    private final SqliteHelper helper;

    DbOpenHelper(SqliteHelper helper, Context context) {
        super(context, helper.dbName, null, helper.version);
        this.helper = helper;
    }

    DbOpenHelper(SqliteHelper helper, Context context, String dbPath) {
        super(context, dbPath, helper.dbName, null, helper.version);
        this.helper = helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<? extends AbstractBaseModel> bean : helper.mBeanList) {
            Map<String, String> fields;
            try {
                // Each bean class needs a no-argument constructor; if one cannot be built, table
                // creation stops with IllegalArgumentException.
                fields = bean.newInstance().toFieldMap();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            // A bean with one String name field becomes CREATE TABLE IF NOT EXISTS Bean(NAME
            // TEXT,ID INTEGER PRIMARY KEY), with its own fields first and the inherited id last.
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(bean.getSimpleName()).append("(");
            int index = 0;
            for (Map.Entry<String, String> field : fields.entrySet()) {
                String type = field.getValue();
                String column = field.getKey().toUpperCase();
                if (index++ != 0) {
                    sb.append(",");
                }
                sb.append(column).append(" ");
                // Integer and int fields both arrive as "integer" and are caught by
                // startsWith("int"); date, string and any other type name fall through to TEXT.
                if (type.startsWith("int") || type.equals("long") || type.equals("short")) {
                    sb.append("INTEGER");
                } else if (type.equals("float") || type.equals("double")) {
                    sb.append("REAL");
                } else {
                    sb.append("TEXT");
                }
                if (column.equals("ID")) {
                    // id is an Integer, so this yields ID INTEGER PRIMARY KEY, which SQLite fills
                    // in itself when an insert leaves id out.
                    sb.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sb.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored rows are not migrated: an upgrade deletes every row in these tables.
        dropAllTables(db);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    void dropAllTables(SQLiteDatabase db) {
        for (Class<? extends AbstractBaseModel> bean : helper.mBeanList) {
            db.execSQL("DROP TABLE IF EXISTS " + bean.getSimpleName());
        }
    }
}
