package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Answer of the SMS code check.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CheckCodeBean extends BaseBean {

}
