package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Answer of a password change.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UpdatePasswordBean extends BaseBean {

}
