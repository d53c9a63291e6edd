/*
 * Holds the login answer, parsed by JsonResponseParser as named in @HttpResponse. Unlike the beans
 * built on BaseBean, it declares its own code and message, with code kept as a string.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.client.ui.profile.Account;
import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Login answer: code "0" on success, a message and the signed-in user.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AccountBean {

    private String code;
    private String message;
    /**
     * Null until set, so callers check it before using the account.
     */
    private Account user;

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

    public Account getUser() {
        return user;
    }

    public void setUser(Account user) {
        this.user = user;
    }
}
