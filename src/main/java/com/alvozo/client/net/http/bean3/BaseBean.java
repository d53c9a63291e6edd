package com.alvozo.client.net.http.bean3;

/**
 * Common response envelope of the bean3 responses: status code; subclasses supply the data payload.
 */
public class BaseBean {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The payload; subclasses that carry one override this with its type.
     */
    public Object getData() {
        return null;
    }
}
