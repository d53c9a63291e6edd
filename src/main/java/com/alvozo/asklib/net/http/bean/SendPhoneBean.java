package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Answer of an SMS send request.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SendPhoneBean extends BaseBean {

}
