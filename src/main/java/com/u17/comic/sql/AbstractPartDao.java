/*
 * Generic data access for model beans whose rows are split across per-value database files. Each
 * DAO maps its type argument T to one table named by T's simple class name. Before each operation
 * it asks the shared SqliteHeplerManager for the helper of the file that matches T's class and a
 * split-field value, which comes from the bean or from the caller. It caches that helper in
 * dbHelper with lastTag, so repeated calls on the same file skip the lookup. Writes build INSERT,
 * UPDATE or DELETE SQL from the bean's JSON form, reads turn cursor rows back into beans through
 * reflected setters, and all SQL goes through execSql.
 */
package com.u17.comic.sql;

import android.database.Cursor;

import com.u17.comic.ULog;
import com.u17.util.DataTypeUtils;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must be declared with a concrete type argument, e.g. class XDao extends
 * AbstractPartDao<X>, because getEntityClass reads T from the generic superclass at runtime.
 */
public abstract class AbstractPartDao<T extends AbstractBaseModel> {

    protected static String TAG = AbstractPartDao.class.getSimpleName();

    /**
     * Codes used by readColumn to choose the Cursor getter; any type name missing from typeCodes
     * falls through to getString.
     */
    public static final int TYPE_STRING = 1;
    public static final int TYPE_INTEGER = 2;
    public static final int TYPE_LONG = 3;
    public static final int TYPE_SHORT = 4;
    public static final int TYPE_FLOAT = 5;
    public static final int TYPE_DOUBLE = 6;

    /**
     * Maps lowercase type names from a bean's field map to the codes above. "date" maps to
     * TYPE_STRING because dates are written as text by writeModel and parsed back in cursor2List.
     */
    private static Map<String, Integer> typeCodes;

    static {
        typeCodes = new HashMap<String, Integer>();
        typeCodes.put("date", TYPE_STRING);
        typeCodes.put("string", TYPE_STRING);
        typeCodes.put("integer", TYPE_INTEGER);
        typeCodes.put("int", TYPE_INTEGER);
        typeCodes.put("long", TYPE_LONG);
        typeCodes.put("short", TYPE_SHORT);
        typeCodes.put("float", TYPE_FLOAT);
        typeCodes.put("double", TYPE_DOUBLE);
    }

    /**
     * lastTag describes the file dbHelper points at. The manager fills it in place when a helper
     * is looked up and clears it when none is found, so lastTag and dbHelper together form the
     * cache checked by createTag.
     */
    private HelperTag lastTag = new HelperTag();
    private SqliteHeplerManager manager = SqliteHeplerManager.getInstance();
    private SqliteHelper dbHelper;


    /**
     * Releases and unregisters the manager's helper for parKey under this DAO's class, then resets
     * both cache fields so the next call looks the helper up again.
     */
    public void closeConnect(String parKey) {
        manager.releasePartDataBaseHelper(parKey, getEntityClass());
        this.dbHelper = null;
        this.lastTag = new HelperTag();
    }

    /**
     * 根据bean创建tag
     *
     * @param tag2 用来生成tag的bean
     * @return 如果tag与上次查找"完全相同"且helper已打开，则返回null，否则返回新的tag
     * @see SqliteHeplerManager#getOrCreatePartDataBaseHelper(com.u17.comic.sql.AbstractBaseModel,com.u17.comic.sql.HelperTag)
     */
    private HelperTag createTag(T tag2) {
        // initTag fills the fresh tag from the bean's class and split field; for a class that is
        // not a split bean the tag stays cleared.
        HelperTag tag = new HelperTag();
        manager.initTag(tag2, tag);
        // A helper is open and the tag names the same class and split value, compared
        // case-insensitively, so null tells the caller to keep using dbHelper.
        if (dbHelper != null && tag.equals(lastTag)) {
            //如果当前要求的helper与上次一样则直接返回
            return null;
        }
        return tag;
    }

    /**
     * 如果成功返回dbhelper为非空
     */
    private boolean getOrCreateHelper(T bean) {
        // The new tag is only a probe: the manager derives the values from the bean into lastTag
        // itself and creates the database file's helper when none is registered.
        if (null != createTag(bean)) {
            dbHelper = manager.getOrCreatePartDataBaseHelper(bean, lastTag);
        }

        return dbHelper != null;
    }

    /**
     * Like getOrCreateHelper but lookup only; when no helper is registered the manager clears
     * lastTag and dbHelper becomes null.
     */
    private boolean getHelper(T bean) {
        if (null != createTag(bean)) {
            dbHelper = manager.getPartDataBaseHelper(bean, lastTag);
        }

        return dbHelper != null;
    }


    /**
     * 插入单条数据到数据库中
     *
     * @param bean 要插入的Bean
     */
    public void insert(T bean) {
        // Nothing is written when no helper can be obtained, e.g. when T is not listed as a split
        // bean.
        if (getOrCreateHelper(bean)) {
            writeModel(true, bean);
        }
    }

    /**
     * 更新数据库
     *
     * @param bean 要更新的Bean
     */
    public void update(T bean) {
        // The result of getHelper is not checked; writeModel runs on whatever dbHelper now holds,
        // and if that is null execSql catches and prints the failure.
        getHelper(bean);
        writeModel(false, bean);
    }

    /**
     * 插入一组数据
     *
     * @param beanList
     */
    public void insertList(List<T> beanList) {
        // A null or empty list returns before any helper is opened.
        if (DataTypeUtils.isEmpty(beanList)) {
            return;
        }

        // The first bean picks the database whose writer holds the transaction; txHelper keeps it
        // even if later insert calls move dbHelper to another file.
        getOrCreateHelper(beanList.get(0));
        SqliteHelper txHelper = dbHelper;

        // Rows for the first bean's database are inserted inside one transaction opened on that
        // database, so they commit together at endTransaction.
        txHelper.getWriterHandler().beginTransaction();
        try {
            for (T n : beanList) {
                insert(n);
            }
            // Marked successful only after every insert returns; if an exception escapes the loop,
            // endTransaction in finally rolls back the first database's rows.
            txHelper.getWriterHandler().setTransactionSuccessful();
        } finally {
            txHelper.getWriterHandler().endTransaction();
        }
    }

    /**
     * 获取行的总数.
     *
     * @param fileFieldValue 分表字段的值
     * @param condition      查询的条件
     * @param values         查询条件的值.
     * @return 行的总数
     */
    public long getCount(String fileFieldValue, String condition, String[] values) {
        // Delegates with no GROUP BY or HAVING clause.
        return getCount(fileFieldValue, condition, values, null, null);
    }

    /**
     * 根据bean的类和分表字段的值创建tag
     *
     * @param beanClass      bean的类
     * @param fileFieldValue 只是对分表的bean有效，其他会被忽略。
     * @return 如果tag与上次查找"完全相同"且helper已打开，则返回null，否则返回新的tag
     * @see com.u17.comic.sql.SqliteHeplerManager#getOrCreatePartDataBaseHelper(com.u17.comic.sql.AbstractBaseModel, com.u17.comic.sql.HelperTag)
     */
    private HelperTag createTag(Class<? extends AbstractBaseModel> beanClass, String fileFieldValue) {
        // The split value comes from the caller rather than a bean. For a class that is not a
        // split bean, fillTag clears the tag, so only fileFieldValue is set here.
        HelperTag tag = new HelperTag();
        manager.initTag(beanClass, tag);
        tag.fileFieldValue = fileFieldValue;
        if (dbHelper != null && tag.equals(lastTag)) {
            //如果当前要求的helper与上次一样则直接返回
            return null;
        }
        return tag;
    }

    /**
     * 尝试打开className和fileFieldValue对应的helper。如果对应的helper已经打开则直接使用。
     *
     * @param className      bean的类
     * @param fileFieldValue 分表字段的值
     * @return 如果成功返回dbhelper为非空
     */
    private boolean openHelper(Class<? extends AbstractBaseModel> className, String fileFieldValue) {
        // getPartDataBaseHelper refills lastTag from the tag's class and value and creates the
        // file's helper when none is registered, so a read can open a new, empty database.
        HelperTag tag = createTag(className, fileFieldValue);
        if (null != tag) {
            dbHelper = manager.getPartDataBaseHelper(tag, lastTag);
        }

        return dbHelper != null;
    }

    /**
     * 获取行的总数.
     *
     * @param fileFieldValue 分表字段的值
     * @param condition      查询的条件
     * @param values         查询条件的值
     * @return 行的总数
     */
    public long getCount(String fileFieldValue, String condition, String[] values, String groupBy,
                         String having) {
        // Returns 0 when no helper can be opened.
        if (!openHelper(getEntityClass(), fileFieldValue)) {
            return 0;
        }
        // The caller's condition follows one space and must carry its own keyword, e.g. condition
        // "WHERE status=?" with values {"1"} gives SELECT COUNT(*) AS NUM FROM <Table> WHERE
        // status=?.
        StringBuilder sb = new StringBuilder(64).append("SELECT COUNT(*) AS NUM FROM ")
                .append(getEntityClass().getSimpleName());

        if (!DataTypeUtils.isEmpty(condition)) {
            sb.append(" ").append(condition);
        }

        // having is only used together with groupBy and is appended with no separator, so it must
        // begin with its own space and keyword.
        if (!DataTypeUtils.isEmpty(groupBy)) {
            sb.append(" ").append(groupBy);
            if (!DataTypeUtils.isEmpty(having)) {
                sb.append(having);
            }
        }

        // A null cursor from a failed query counts as 0.
        Cursor c = execSql(sb.toString(), values);
        if (c == null) {
            return 0;
        }
        long total = 0;
        try {
            // The count is the first column of the first row; the cursor is closed even if reading
            // fails.
            if (c.moveToFirst()) {
                total = c.getLong(0);
            }
        } finally {
            c.close();
        }
        return total;
    }

    /**
     * @param fileFieldValue
     * @param condition
     * @param values
     */
    public List<T> getList(String fileFieldValue, String condition, String[] values) {
        // Delegates with no grouping and no ordering or limit.
        return getList(fileFieldValue, condition, values, null, null, null);
    }

    /**
     * @param fileFieldValue
     * @param condition
     * @param values
     * @param orderAndLimit
     */
    public List<T> getList(String fileFieldValue, String condition, String[] values, String orderAndLimit) {
        // orderAndLimit is appended last, e.g. "ORDER BY id DESC LIMIT 20".
        return getList(fileFieldValue, condition, values, null, null, orderAndLimit);
    }

    /**
     * @param fileFieldValue
     * @param condition
     * @param values
     * @param groupBy
     * @param having
     * @param orderAndLimit
     */
    public List<T> getList(String fileFieldValue, String condition, String[] values, String groupBy, String having,
                           String orderAndLimit) {
        Cursor c = null;
        // Returns null, not an empty list, when no helper can be opened; cursor2List also returns
        // null for zero rows, so callers must check for null.
        if (!openHelper(getEntityClass(), fileFieldValue)) {
            return null;
        }

        // Clauses follow SQL order: condition, GROUP BY with its HAVING, then ordering and limit,
        // each after a space except having.
        StringBuilder sb = new StringBuilder(256).append("SELECT * FROM ").append(
                getEntityClass().getSimpleName());

        if (!DataTypeUtils.isEmpty(condition)) {
            sb.append(" ").append(condition);
        }

        if (!DataTypeUtils.isEmpty(groupBy)) {
            sb.append(" ").append(groupBy);

            if (!DataTypeUtils.isEmpty(having)) {
                sb.append(having);
            }
        }

        if (!DataTypeUtils.isEmpty(orderAndLimit)) {
            sb.append(" ").append(orderAndLimit);
        }

        List<T> results = null;
        c = execSql(sb.toString(), values);
        if (c != null) {
            results = cursor2List(c);
        }
        return results;
    }

    /**
     * 通过id获取数据
     *
     * @param id
     * @return
     */
    public T getById(String id) {
        // Opens no helper itself; the query runs on the helper left by the previous call, so for a
        // split table an earlier call must have selected the right file.
        List<T> results = null;
        if (DataTypeUtils.isEmpty(id)) {
            return null;
        }

        StringBuilder sb = new StringBuilder(256).append("SELECT * FROM ").append(
                getEntityClass().getSimpleName()).append(" WHERE id=?");
        results = cursor2List(execSql(sb.toString(), new String[]{id}));
        // First matching row, or null for an empty id, no rows or a failed query.
        return DataTypeUtils.isEmpty(results) ? null : results.get(0);
    }

    /**
     * 插入或更新一条数据
     *
     * @param model
     * @param creatTag true为插入，false为更新
     */
    private void writeModel(boolean creatTag, T model) {
        // JSON keys become column names and their values, as strings, become bound parameters in
        // ps in the same order, so placeholders and values line up.
        List<String> ps = new LinkedList<String>();
        String fields = "";
        String values = "";
        //动态得到bean的字段的json输出
        JSONObject json = model.toJSON();

        Iterator<String> keys = json.keys();

        int index = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            if (!creatTag && (key.equals("id"))) {
                //更新时不修改id
                continue;
            }

            // index counts the columns already emitted, so commas only go between columns.
            if (0 != index++) {
                fields += ",";

                if (creatTag) {
                    values += ",";
                }
            }

            // For keys id and name, an insert builds fields "id,name" and values "?,?", while an
            // update skips id and builds "name=?".
            fields += creatTag ? key : key + "=?";
            if (creatTag) {
                values += "?";
            }

            try {
                Object obj = json.get(key);
                // Dates are bound as date2String text, the form cursor2List parses back with
                // string2Date.
                if (obj instanceof Date) {
                    obj = DataTypeUtils.date2String((Date) obj);
                }
                ps.add(obj.toString());
            } catch (JSONException e) {
                ULog.e(TAG, e.getMessage());
            }
        }

        String sql;
        if (creatTag) {
            sql = new StringBuilder(256).append("INSERT INTO ").append(
                    model.getClass().getSimpleName()).append("(").append(fields).append(
                    ") VALUES(").append(values).append(")").toString();
        } else {
            // The id goes last to bind the WHERE id=? that follows the SET list.
            ps.add(model.getId().toString());
            sql = new StringBuilder(256).append("UPDATE ").append(
                    model.getClass().getSimpleName()).append(" SET ").append(fields).append(
                    " WHERE id=?").toString();
        }
        // Runs on the dbHelper the caller selected; errors are caught inside execSql.
        execSql(sql, ps.toArray(new String[ps.size()]));
    }

    /**
     * 根据id删除数据.
     *
     * @param model
     */
    public void delete(T model) {
        // getHelper points dbHelper at the file matching the bean's split value when that helper
        // is registered.
        getHelper(model);
        StringBuilder sb = new StringBuilder(64).append("DELETE FROM ").append(
                getEntityClass().getSimpleName()).append(" WHERE id=?");
        execSql(sb.toString(), new String[]{model.getId().toString()});
    }

    /**
     * 删除分表字段的值对应的helper及其数据库文件.
     *
     * @param fileFieldValue
     */
    public void delete(String fileFieldValue) {
        // If the cached helper is the one for this value, the cache is dropped first so later
        // calls don't reuse a helper about to be released.
        Class<? extends AbstractBaseModel> clazz = getEntityClass();

        if ((null == createTag(clazz, fileFieldValue))) {
            dbHelper = null;
            lastTag.clear();
        }
        // Either way the cache can no longer match here, so createTag returns a tag.
        HelperTag tag = createTag(clazz, fileFieldValue);
        // The manager releases the helper, unregisters it and removes its database file; nothing
        // happens if no helper is registered for the tag.
        manager.deletePartSqliteHelper(tag);
    }

    /**
     * 按条件删除数据
     *
     * @param fileFieldValue
     * @param condition
     * @param conditionValue
     */
    public void delete(String fileFieldValue, String condition, String[] conditionValue) {
        // condition follows one space and must begin with its own keyword such as WHERE.
        if (!openHelper(getEntityClass(), fileFieldValue)) {
            return;
        }

        StringBuilder sb = new StringBuilder(64).append("DELETE FROM ")
                .append(getEntityClass().getSimpleName()).append(" ").append(condition);
        execSql(sb.toString(), conditionValue);
    }


    /**
     * Statements starting with "select" run through rawQuery on the reader and return the cursor,
     * which the caller must close. Anything else runs through execSQL on the writer and returns
     * null. Any exception, including one from a null dbHelper, is printed and leaves the result
     * null.
     */
    protected Cursor execSql(String sql, String[] values) {
        Cursor c = null;
        try {
            if (DataTypeUtils.startsWith(sql, "select")) {
                c = dbHelper.getReaderHandler().rawQuery(sql, values);
            } else {
                dbHelper.getWriterHandler().execSQL(sql, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Reads only the named columns into one map per row. Each column's type comes from the field
     * map under the name with its first letter upper-cased, e.g. column "name" uses the entry for
     * "Name". The cursor is closed on every return path.
     */
    public List<Map<String, Object>> cursor2List(Cursor c, String[] columns) {
        List<Map<String, Object>> objs = null;
        if (DataTypeUtils.isEmpty(c)) {
            if (c != null) {
                c.close();
            }
            return null;
        }

        // One fresh entity is built only to read its field-name-to-type map.
        Map<String, String> map = ((AbstractBaseModel) getEntityObject()).toFieldMap();

        objs = new ArrayList<Map<String, Object>>();
        while (c.moveToNext()) {
            Map<String, Object> obj = new HashMap<String, Object>();
            for (String col : columns) {
                Character ch = Character.toUpperCase(col.charAt(0));
                obj.put(col, readColumn(c, col, map.get(ch + col.substring(1))));
            }
            objs.add(obj);
        }

        c.close();
        return objs;
    }

    /**
     * Builds one new entity per row and fills each field named by toFieldSet through its setter. A
     * field whose setter lookup, read or call fails is printed and left at its default, and the
     * rest of the row still loads.
     */
    public List<T> cursor2List(Cursor c) {
        List<T> objs = null;
        // A null or zero-row cursor yields null rather than an empty list, and is closed.
        if (DataTypeUtils.isEmpty(c) || c.getCount() == 0) {
            if (c != null) {
                c.close();
            }
            return null;
        }

        objs = new ArrayList<T>();
        while (c.moveToNext()) {
            AbstractBaseModel t = (AbstractBaseModel) getEntityObject();
            Map<String, String> map = t.toFieldMap();

            for (String k : t.toFieldSet()) {
                try {
                    String type = map.get(k);
                    // The declared type name picks the setter's parameter class, e.g. type "int"
                    // or "integer" looks up set<field>(int). Names not matched keep Object.class.
                    Class<?> cls = Object.class;
                    if (type.equalsIgnoreCase("string")) {
                        cls = String.class;
                    } else if (type.equalsIgnoreCase("date")) {
                        cls = Date.class;
                    } else if (DataTypeUtils.startsWith(type, "int")) {
                        cls = int.class;
                    } else if (DataTypeUtils.startsWith(type, "short")) {
                        cls = short.class;
                    } else if (DataTypeUtils.startsWith(type, "long")) {
                        cls = long.class;
                    } else if (DataTypeUtils.startsWith(type, "float")) {
                        cls = float.class;
                    } else if (DataTypeUtils.startsWith(type, "double")) {
                        cls = double.class;
                    }

                    Method m = t.getClass().getMethod("set" + k, cls);
                    Object obj = readColumn(c, k, type);

                    // Date fields are read as text and parsed with string2Date before the setter
                    // receives them.
                    if (type.equalsIgnoreCase("date")) {
                        obj = DataTypeUtils.string2Date(obj.toString(), 1L);
                    }
                    m.invoke(t, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            objs.add((T) t);
        }

        // Closed after the last row, so the caller must not reuse the cursor.
        c.close();

        return objs;
    }


    /**
     * Reads T from the direct generic superclass; returns null when that superclass carries no
     * type argument.
     */
    protected Class<? extends AbstractBaseModel> getEntityClass() {
        return getGenericClass(getClass(), 0);
    }

    /**
     * Returns the index-th actual type argument of claxx's generic superclass, or null when the
     * superclass is not parameterized.
     */
    protected Class getGenericClass(Class claxx, int index) {
        Type genType = claxx.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return null;
        }

        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if ((null == params) || (params.length < (index - 1))) {
            return null;
        }
        return (Class) params[index];
    }

    /**
     * T needs an accessible no-argument constructor; otherwise the error is logged and null is
     * returned.
     */
    protected Object getEntityObject() {
        Class<?> clazz = getEntityClass();
        Object e = null;
        try {
            e = clazz.newInstance();
        } catch (Exception e1) {
            ULog.e(TAG, e1.getMessage());
        }

        return e;
    }

    /**
     * Finds the column by its upper-cased name and reads it with the getter chosen from typeCodes.
     * columnType is lower-cased first, so "INT" maps like "int"; unknown names are read as
     * strings.
     */
    private static Object readColumn(Cursor c, String column, String columnType) {
        Object obj = null;
        int index = c.getColumnIndex(column.toUpperCase());

        int typeCode = 0;
        columnType = columnType.toLowerCase();
        if (typeCodes.containsKey(columnType)) {
            typeCode = typeCodes.get(columnType);
        }

        switch (typeCode) {
            case TYPE_INTEGER:
                obj = c.getInt(index);
                break;
            case TYPE_LONG:
                obj = c.getLong(index);
                break;
            case TYPE_SHORT:
                obj = c.getShort(index);
                break;
            case TYPE_FLOAT:
                obj = c.getFloat(index);
                break;
            case TYPE_DOUBLE:
                obj = c.getDouble(index);
                break;
            case TYPE_STRING:
            default:
                obj = c.getString(index);
                break;
        }

        return obj;

    }


}
