/*
 * Process-wide registry of SqliteHelper instances kept in helperMap, a static map shared by all
 * callers. init reads the version, database name and bean lists from resources. It then registers
 * one shared helper for every default bean, keyed by class name, and one helper per
 * single-database bean. Split beans get one helper per split-field value, created on demand under
 * the key basePath + className + "/" + value + ".db". HelperTag carries class and value between
 * AbstractPartDao and the lookup methods, and every public method synchronizes on the singleton.
 */
package com.u17.comic.sql;

import com.u17.comic.R;
import android.content.Context;

import com.u17.util.DataTypeUtils;
import com.u17.util.FileUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SqliteHeplerManager {

    private static SqliteHeplerManager instance;

    /**
     * Keys are either a bean class name, for default and single-database beans, or a path-style
     * key for a split file.
     */
    private static Map<String, SqliteHelper> helperMap = new ConcurrentHashMap<String, SqliteHelper>();

    private String[] beanNames;
    private String[] defaultBeanNames;
    private String[] partBeanNames;
    private String[] fileFieldNames;
    private String defaultDbName;
    private String basePath;
    private String sdCardRoot;
    private Context context;
    private int version;

    /**
     * Lazily creates the singleton; init must still run with a Context before helpers can be
     * created.
     */
    public static synchronized SqliteHeplerManager getInstance() {
        if (instance == null) {
            instance = new SqliteHeplerManager();
        }
        return instance;
    }

    /**
     * 根据配置文件设置
     *
     * @param context
     * @param basePath
     */
    public synchronized void init(Context context, String basePath) {
        this.basePath = basePath;
        this.context = context;

        // 1 and "default.db" are passed to DataTypeUtils as the fallbacks for the version and
        // database name.
        version = DataTypeUtils.str2int(context.getResources().getString(R.string.db_version), 1);
        defaultDbName = DataTypeUtils.null2string(context.getResources().getString(R.string.db_name), "default.db");

        // beanNames and fileFieldNames are used as parallel arrays: entry i of the second names
        // the split field of entry i of the first.
        beanNames = context.getResources().getStringArray(R.array.part_model_beans);
        fileFieldNames = context.getResources().getStringArray(R.array.part_model_file_filed);
        defaultBeanNames = this.context.getResources().getStringArray(R.array.model_beans);
        partBeanNames = this.context.getResources().getStringArray(R.array.single_database_beans);
        sdCardRoot = FileUtils.getSDCardRootPath();

        // The default helper comes first, then the single-database helpers; both skip beans
        // already registered.
        createDefaultHelper();
        createBeanHelpers();

    }

    /**
     * 如果分表字段的值对应的helper不存在则创建。
     */
    public synchronized void  initPartDataBaseHelper(String parKey, Class<? extends AbstractBaseModel> className)  {
        // Creates the file's helper unless one is registered under the same path key.
        SqliteHelper helper = findHelper(parKey, className.getName());
        if (helper == null) {
            createHelper(parKey, className.getName());
        }
    }

    /**
     * Rebuilds the key findHelper uses, e.g. basePath "db/", class a.B and parKey "7" give
     * "db/a.B/7.db"; the helper is released and unregistered, so a later lookup creates a new one.
     */
    public synchronized void releasePartDataBaseHelper(String parKey, Class<? extends AbstractBaseModel> className) {
        String key = className.getName();
        String dbDir = basePath + key + "/";
        String dbName = parKey + ".db";
        String tmpKey = dbDir + dbName;
        SqliteHelper helper = helperMap.get(tmpKey);

        if (helper != null) {
            helper.release();
            helperMap.remove(tmpKey);
        }
    }

    private synchronized void createBeanHelpers() {
        if (!DataTypeUtils.isEmpty(partBeanNames)) {
            for (String n : partBeanNames) {
                // Only the part after the last dot names the file, e.g. "a.b.Book" is stored in
                // "Book.db" under basePath while the map key stays the full name; a name ending in
                // a dot leaves an empty part and throws.
                int pos = n.lastIndexOf(".");
                String fullClassName;
                if (pos == -1) {
                    fullClassName = n;
                } else {
                    fullClassName = n.substring(pos +1);
                }

                if (fullClassName.trim().equals("")) {
                    throw new IllegalArgumentException("single bean name write error:" + n);
                }
                SqliteHelper helper = helperMap.get(n);
                if (helper == null) {
                    helper = new SqliteHelper(context,fullClassName+".db", basePath, new String[]{n}, version);
                    helperMap.put(n, helper);
                }
            }
        }
    }


    private synchronized void createDefaultHelper()  {
        SqliteHelper helper = null;
        // The first default bean's entry shows whether the shared helper is already registered.
        if (defaultBeanNames.length > 0) {
            helper = helperMap.get(defaultBeanNames[0]);
        }

        if (helper == null) {
            helper = new SqliteHelper(context, defaultDbName, basePath, defaultBeanNames, version);

            // If the reader can't be obtained, the helper is released and built once more; a
            // second failure throws.
            if (helper.getReaderHandler() == null) {
                helper.release();
                helper = new SqliteHelper(context, defaultDbName, basePath, defaultBeanNames, version);
                if (helper.getReaderHandler() == null) {
                    throw new IllegalArgumentException("数据库初始化失败");
                }
            }
            // All default beans map to the one helper, so their tables live in one file.
            for (String n : defaultBeanNames) {
                helperMap.put(n, helper);
            }
        }
    }

    /**
     * A missing entry triggers a full init with the stored context and base path, then a second
     * lookup; the result can still be null.
     */
    public synchronized SqliteHelper getNotPartDataBaseHelper (Class<? extends AbstractBaseModel> claxx){
        String className = claxx.getName();
        SqliteHelper helper = helperMap.get(className);
        if (helper == null) {
            init(context, basePath);
            helper = helperMap.get(className);
        }
        return helper;
    }

    /**
     * 填充tag之后查找对应的helper，不存在则创建。
     *
     * @param fileFieldValue 分表字段的值
     * @param bean           bean的完整类名
     * @return
     * @see com.u17.comic.sql.SqliteHeplerManager#getOrCreatePartDataBaseHelper(com.u17.comic.sql.AbstractBaseModel, com.u17.comic.sql.HelperTag)
     */
    public synchronized SqliteHelper getPartDataBaseHelper(String fileFieldValue, String bean, HelperTag oldTag) {
        SqliteHelper helper;
        // oldTag is refilled first and is cleared for a class not listed as a split bean, while
        // the lookup and creation still use the given class and value.
        fillTag(oldTag, bean, fileFieldValue);
        helper = findHelper(fileFieldValue, bean);
        if (helper == null) {
            helper = createHelper(fileFieldValue, bean);
            if (helper == null) {
                oldTag.clear();
            }
        }

        return helper;
    }


    public synchronized SqliteHelper getPartDataBaseHelper(HelperTag tag, HelperTag oldTag) {
        return getPartDataBaseHelper(tag.fileFieldValue, tag.className, oldTag);
    }

    /**
     * Lookup only: when no helper is registered for the bean's file, oldTag is cleared and null
     * returned, so AbstractPartDao's cache cannot match on the next call.
     */
    public synchronized SqliteHelper getPartDataBaseHelper(AbstractBaseModel bean, HelperTag oldTag) {
        SqliteHelper helper;
        if (!initTag(bean, oldTag)) {
            return null;
        }
        helper = findHelper(oldTag.fileFieldValue, oldTag.className);
        if (helper == null) {
            oldTag.clear();
        }
        return helper;
    }

    /**
     * Key format shared with createHelper, removeHelper and releasePartDataBaseHelper; a null
     * value becomes "null.db" through string concatenation.
     */
    private synchronized SqliteHelper findHelper(String fileFieldValue, String beanName) {
        SqliteHelper helper;
        String bean = beanName + "/";
        String dbName = fileFieldValue + ".db";
        String key = basePath + bean + dbName;
        helper = helperMap.get(key);
        return helper;
    }

    /**
     * 根据bean填充tag，查找对应的helper，不存在则创建。
     *
     * @param bean
     * @return
     * @see com.u17.comic.sql.SqliteHeplerManager#initTag(com.u17.comic.sql.AbstractBaseModel, com.u17.comic.sql.HelperTag)
     */
    public synchronized SqliteHelper getOrCreatePartDataBaseHelper(AbstractBaseModel bean, HelperTag oldTag) {

        SqliteHelper helper;
        if (!initTag(bean, oldTag)) {
            //如果是不分表的bean,则返回空
            return null;
        }

        // When missing, the helper is created and registered; oldTag keeps the bean's class and
        // value so the caller's cache matches them next time.
        helper = findHelper(oldTag.fileFieldValue, oldTag.className);
        if (helper == null) {
            helper = createHelperForTag(oldTag);
            if (helper == null) {
                oldTag.clear();
            }
        }
        return helper;
    }

    /**
     * Looks up by the tag's class and value and creates the helper when missing.
     */
    public synchronized SqliteHelper getOrCreatePartDataBaseHelper(HelperTag tag, HelperTag old) {

        SqliteHelper helper;

        helper = findHelper(tag.fileFieldValue, tag.className);
        tag = (HelperTag) tag.clone();  //防止外部的tag被后面的操作修改
        if (helper == null) {
            helper = createHelperForTag(tag);
            if (helper == null) {
                tag.clear();
            }
        }
        return helper;
    }

    private synchronized SqliteHelper createHelperForTag(HelperTag tag) {
        if (tag == null) {
            return null;
        }
        return createHelper(tag.fileFieldValue, tag.className);
    }

    /**
     * Builds a new SqliteHelper whose file is value + ".db" in basePath + class + "/" and stores
     * it in the map, replacing any entry under that key.
     */
    private synchronized SqliteHelper createHelper(String fileFieldValue, String beanName) {

        String bean = beanName + "/";
        String key = basePath + bean;
        String dbName;

        dbName = fileFieldValue + ".db";
        SqliteHelper helper = new SqliteHelper(context, dbName, key, new String[]{beanName}, version);
        helperMap.put(key + dbName, helper);
        return helper;
    }

    /**
     * Sets the class and split field name but leaves the value null for the caller to fill; an
     * unlisted class leaves the tag cleared.
     */
    public synchronized void initTag(Class<? extends AbstractBaseModel> bean, HelperTag tag) {
        fillTag(tag, bean.getName(), null);
    }

    /**
     * The tag is cleared first, so any false return leaves it empty. The split value is read from
     * the bean's JSON under its split field name, e.g. field "uid" holding 42 gives fileFieldValue
     * "42"; a missing key makes JSONObject.get throw, which returns false.
     */
    public synchronized boolean initTag(AbstractBaseModel bean, HelperTag tag) {
        if (tag == null) {
            return false;
        }

        tag.clear();
        String className = bean.getClass().getName();
        int index = indexOfBean(className);
        if (index == -1) {
            return false;
        }

        String fileField = fileFieldNames[index];
        String fileFieldValue;

        try {
            fileFieldValue = bean.toJSON().get(fileField).toString();
        } catch (Exception e) {
            return false;
        }

        tag.className = className;
        tag.fileFieldValue = fileFieldValue;
        tag.fileFiled = fileField;
        return true;
    }


    private synchronized boolean fillTag(HelperTag tag, String className, String fileFieldValue) {
        if (tag == null) {
            return false;
        }
        int index = indexOfBean(className);
        if (index == -1) {
            tag.clear();
            return false;
        }
        tag.className = className;
        tag.fileFiled = fileFieldNames[index];
        tag.fileFieldValue = fileFieldValue;
        return true;
    }


    /**
     * Linear, case-insensitive search of the split bean names; -1 means the class is not a split
     * bean.
     */
    private synchronized int indexOfBean(String beanName) {
        for (int i = 0; i < beanNames.length; i++) {
            if (beanNames[i].equalsIgnoreCase(beanName)) {
                return i;
            }
        }
        return -1;
    }


    public synchronized boolean isPartBean(Class<? extends AbstractBaseModel> bean) {
        return indexOfBean(bean.getName()) != -1;
    }

    /**
     * Removes the entry without releasing it, so callers release first; the check afterwards
     * throws if the key is still present.
     */
    private synchronized void removeHelper(String fileFieldValue, String className) {
        String bean = className + "/";
        String key = basePath + bean;
        String dbName = fileFieldValue + ".db";

        helperMap.remove(key + dbName);
        if (helperMap.containsKey(key + dbName)) {
            throw new IllegalArgumentException("remove key from dic error");
        }
    }

    /**
     * 释放所有数据库连接，如果直接退出程序则有必要调用该方法。
     */
    public synchronized void close() {
        // Releases every registered helper but keeps them in the map, and each one opens its
        // handles again on next use.
        for (SqliteHelper h : helperMap.values()) {
            h.release();
        }
    }


    /**
     * Acts only when a helper is registered; its file is then removed at sdCardRoot + basePath +
     * class + "/" + value + ".db".
     */
    public synchronized void deletePartSqliteHelper(HelperTag tag){
        String className = tag.className;
        String fileFieldValue = tag.fileFieldValue;
        SqliteHelper helper = findHelper(fileFieldValue, className);
        if (helper != null){
            helper.release();
            removeHelper(fileFieldValue, className);
            FileUtils.removeFile(sdCardRoot + basePath + className + "/" + fileFieldValue + ".db");
        }
    }


}
