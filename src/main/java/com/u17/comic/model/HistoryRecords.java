/*
 * Serializable reply holder with a code, a message and a list of records whose element type is
 * left open.
 */
package com.u17.comic.model;

import java.io.Serializable;
import java.util.List;

/**
 * 营收记录
 */
public class HistoryRecords implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String message;
    /**
     * The wildcard leaves element types open, so callers must cast each record; serializing needs
     * both the list and its elements to be serializable.
     */
    private List<?> records;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<?> getRecords() {
        return records;
    }

    public void setRecords(List<?> records) {
        this.records = records;
    }
}
