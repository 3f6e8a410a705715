/*
 * Gives generic SQLite access for one entity class. Each method reaches the database through
 * getDatabase and names the table after that class. Writes turn the bean into a JSONObject and
 * bind its non-null fields; reads build new beans from cursor columns by calling their setters
 * through reflection. Callers that batch work must call startTransation, commit and endTransation
 * in that order, with endTransation in a finally block, as insertList does.
 */
package com.u17.comic.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u17.util.DataTypeUtils;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DAO for beans kept in the default database or in a single-bean file. The table is the entity
 * class's simple name; a subclass must extend this class directly with a concrete type argument.
 * Conditions carry their own keyword, e.g. "WHERE comicId=?".
 */
public abstract class AbstractBaseDao<T extends AbstractBaseModel> {

    @SuppressWarnings("unchecked")
    protected Class<T> getEntityClass() {
        // Resolved again on every call. A class that extends a subclass gets a plain Class as its
        // generic superclass, so the cast throws ClassCastException.
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private SQLiteDatabase getDatabase() {
        return SqliteHeplerManager.getInstance().getNotPartDataBaseHelper(getEntityClass()).getWriterHandler();
    }

    private String table() {
        return getEntityClass().getSimpleName();
    }

    public void insert(T bean) {
        writeModel(true, bean);
    }

    public void update(T bean) {
        writeModel(false, bean);
    }

    public void delete(T bean) {
        // A bean without an id binds NULL, and id=NULL is never true in SQL, so no row is deleted.
        getDatabase().execSQL("DELETE FROM " + table() + " WHERE id=?", new Object[]{bean.getId()});
    }

    public void delete(String condition, String[] values) {
        getDatabase().execSQL("DELETE FROM " + table() + " " + condition, values);
    }

    public void insertList(List<T> beanList) {
        // Returns before any transaction opens, so an empty list touches nothing.
        if (DataTypeUtils.isEmpty(beanList)) {
            return;
        }
        startTransation();
        try {
            for (T bean : beanList) {
                insert(bean);
            }
            // Reached only when every insert succeeded; if one throws, endTransation runs without
            // the success mark and SQLite rolls all of them back.
            commit();
        } finally {
            endTransation();
        }
    }

    public T getById(String id) {
        List<T> results = getList("WHERE id=?", new String[]{id});
        return DataTypeUtils.isEmpty(results) ? null : results.get(0);
    }

    /**
     * All rows, or null when there are none.
     */
    public List<T> getList() {
        return getList(null, null);
    }

    public List<T> getList(String condition, String[] values) {
        String sql = "SELECT * FROM " + table();
        if (!DataTypeUtils.isEmpty(condition)) {
            sql += " " + condition;
        }
        return cursor2List(getDatabase().rawQuery(sql, values));
    }

    public Long getCount(String condition, String[] values) {
        String sql = "SELECT COUNT(*) FROM " + table();
        if (!DataTypeUtils.isEmpty(condition)) {
            sql += " " + condition;
        }
        Cursor c = getDatabase().rawQuery(sql, values);
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    public void startTransation() {
        getDatabase().beginTransaction();
    }

    public void commit() {
        getDatabase().setTransactionSuccessful();
    }

    public void endTransation() {
        getDatabase().endTransaction();
    }

    /**
     * Insert writes every non-null field; update writes all but id and matches the row by id.
     */
    private void writeModel(boolean insert, T model) {
        List<Object> params = new LinkedList<Object>();
        StringBuilder fields = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        // toJSON leaves out null fields, so an update never clears a column, and an insert without
        // an id lets the INTEGER PRIMARY KEY column choose one.
        JSONObject json = model.toJSON();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!insert && key.equals("id")) {
                continue;
            }
            if (fields.length() > 0) {
                fields.append(",");
                marks.append(",");
            }
            // JSON keys are field names such as comicId; SQLite column names ignore case, so they
            // match the upper-case COMICID columns.
            fields.append(insert ? key : key + "=?");
            marks.append("?");
            try {
                Object value = json.get(key);
                // Built in the same pass as the column list, so each value lines up with its ?
                // mark; Dates go in as text, which cursor2List parses back.
                params.add(value instanceof Date ? DataTypeUtils.date2String((Date) value) : value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        String sql;
        if (insert) {
            sql = "INSERT INTO " + table() + "(" + fields + ") VALUES(" + marks + ")";
        } else {
            // A bean with comicId 7 and id 3 becomes UPDATE T SET comicId=? WHERE id=? bound to
            // [7, 3].
            params.add(model.getId());
            sql = "UPDATE " + table() + " SET " + fields + " WHERE id=?";
        }
        getDatabase().execSQL(sql, params.toArray());
    }

    /**
     * Fills one new bean per row through its set<Field> methods; null for no rows.
     */
    private List<T> cursor2List(Cursor c) {
        try {
            // Returns null, not an empty list, when no rows match; the finally block still closes
            // the cursor.
            if (c.getCount() == 0) {
                return null;
            }
            List<T> list = new ArrayList<T>();
            while (c.moveToNext()) {
                T bean = getEntityClass().newInstance();
                for (Map.Entry<String, String> field : bean.toFieldMap().entrySet()) {
                    // Field-map keys are capitalized, such as ComicId, and upper-cased to COMICID
                    // to find the column; absent columns and SQL NULLs are skipped, so the bean
                    // keeps its default.
                    int index = c.getColumnIndex(field.getKey().toUpperCase());
                    if (index == -1 || c.isNull(index)) {
                        continue;
                    }
                    String type = field.getValue();
                    Class<?> cls;
                    Object value;
                    // Integer and int fields both map to "integer", so the setter is looked up
                    // with int.class and must take a primitive int, as setId(int) does.
                    if (type.startsWith("int")) {
                        cls = int.class;
                        value = c.getInt(index);
                    } else if (type.equals("long")) {
                        cls = long.class;
                        value = c.getLong(index);
                    } else if (type.equals("short")) {
                        cls = short.class;
                        value = c.getShort(index);
                    } else if (type.equals("float")) {
                        cls = float.class;
                        value = c.getFloat(index);
                    } else if (type.equals("double")) {
                        cls = double.class;
                        value = c.getDouble(index);
                    } else if (type.equals("date")) {
                        cls = Date.class;
                        value = DataTypeUtils.string2Date(c.getString(index), 1L);
                    } else {
                        cls = String.class;
                        value = c.getString(index);
                    }
                    // getMethod finds only public setters; a missing one throws
                    // NoSuchMethodException, which is rethrown below as IllegalStateException.
                    Method m = bean.getClass().getMethod("set" + field.getKey(), cls);
                    m.invoke(bean, value);
                }
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
    }
}
