package com.u17.comic.sql;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every bean kept in a table. The columns are the instance fields of the bean and of this
 * class (id); the DAOs map them by reflection.
 */
public abstract class AbstractBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private List<Field> getFields() {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * Field name to value; null fields are left out.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            for (Field f : getFields()) {
                Object value = f.get(this);
                if (value != null) {
                    json.put(f.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Capitalized field name, e.g. "ComicId", to its type name: string, integer, long, short,
     * float, double or date.
     */
    public Map<String, String> toFieldMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Field f : getFields()) {
            Class<?> t = f.getType();
            String type;
            if (t == Integer.class || t == int.class) {
                type = "integer";
            } else if (t == String.class) {
                type = "string";
            } else if (t == Date.class) {
                type = "date";
            } else {
                type = t.isPrimitive() ? t.getName() : t.getSimpleName().toLowerCase();
            }
            String name = f.getName();
            map.put(Character.toUpperCase(name.charAt(0)) + name.substring(1), type);
        }
        return map;
    }

    public Set<String> toFieldSet() {
        return toFieldMap().keySet();
    }
}
