/*
 * Wraps a reply as code, msg and data. Only msg and data have setters, so code stays as it was
 * parsed.
 */
package com.welrerel.uulive.http.wrap;

/**
 * Server envelope: {"code":1,"msg":"...","data":...}. Code 1 is success.
 */
public class BaseHttpResult<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
