/*
 * Serializable description of an app release: version code and name, change text, download
 * address, force flag and size.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so an unset code reads as 0.
     */
    private int code;
    private String name;
    private long udapteTime;
    private String updateContent;
    /**
     * Stored as given; the bean does not check its form.
     */
    private String apkUrl;
    /**
     * A primitive boolean, so it stays false unless a setter call turns it on.
     */
    private boolean forceUpdate;
    /**
     * An int, so the largest size it can hold is 2,147,483,647; this bean does not fix the unit.
     */
    private int size;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUdapteTime(long udapteTime) {
        this.udapteTime = udapteTime;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
