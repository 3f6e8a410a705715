/*
 * Key for one split database: the bean class name, the name of its split field and that field's
 * value, which AbstractPartDao caches to tell whether its open helper still matches.
 */
package com.u17.comic.sql;

public class HelperTag {
    public String fileFiled; //分表字段
    public String className;
    public String fileFieldValue; //对应bean的分表字段的值


    public HelperTag() {}

    public void clear() {
        this.fileFiled = null;
        this.fileFieldValue = null;
        this.className = null;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof HelperTag) {
            HelperTag tag = (HelperTag) o;
            // fileFiled is ignored. Class name and split value compare case-insensitively, so
            // values "A" and "a" name the same file.
            if (this.className.equalsIgnoreCase(tag.className) && this.fileFieldValue.equalsIgnoreCase(tag.fileFieldValue)) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    @Override
    public Object clone() {
        HelperTag tag = new HelperTag();
        tag.fileFieldValue = fileFieldValue;
        tag.fileFiled = fileFiled;
        tag.className = className;
        return tag;

    }

}
