package com.alvozo.asklib.net.http.bean;

/**
 * Common response envelope of the ask-politics beans: status code (227 = login expired) and message.
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
