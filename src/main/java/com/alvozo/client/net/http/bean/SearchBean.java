/*
 * Adds no members to BaseNewsBean; it only attaches JsonResponseParser through the xUtils
 * @HttpResponse annotation.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SearchBean extends BaseNewsBean{
}
