/*
 * Serializable holder for a result code and message with plain accessors; code is a primitive int
 * and reads 0 until set.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 获取Json结果
 */
public class JsonResult implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 5177022944707502292L;
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
