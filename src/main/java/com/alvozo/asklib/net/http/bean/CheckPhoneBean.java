package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Answer of the phone number check.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CheckPhoneBean extends BaseBean {

}
