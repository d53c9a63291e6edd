/*
 * Adds no members; it reuses every BaseNewsBean field under a distinct type converted through
 * JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MainPagerNewsBean extends BaseNewsBean {


}
