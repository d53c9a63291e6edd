/*
 * Response type that adds nothing to BaseBean and is parsed with JsonResponseParser.
 */
package com.alvozo.client.net.http.bean3;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UntilBean extends BaseBean {

}
