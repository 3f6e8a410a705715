package com.u17.comic.model;

import java.io.Serializable;

/**
 * Serializable login reply holding a code, a message, a token and a second result code.
 */
public class SdoLoginResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a reply whose code was never set reads as 0, the same as an explicit 0;
     * sdoResultCode behaves the same way.
     */
    private int code;
    private String message;
    private String token;
    private int sdoResultCode;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSdoResultCode() {
        return sdoResultCode;
    }

    public void setSdoResultCode(int sdoResultCode) {
        this.sdoResultCode = sdoResultCode;
    }
}
