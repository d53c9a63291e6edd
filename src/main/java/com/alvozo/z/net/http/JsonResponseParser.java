package com.alvozo.z.net.http;

import com.alibaba.fastjson.JSON;

import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;
import java.util.List;

/** xUtils parser for @HttpResponse beans: turns the JSON body into the bean, or a List of beans. */
public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
    }

    /**
     * For a List result the item type is the List's type argument; an empty body gives null.
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        if (resultClass == List.class) {
            Type itemType = ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0);
            if (itemType instanceof Class) {
                return JSON.parseArray(result, (Class<?>) itemType);
            }
        }
        return JSON.parseObject(result, resultType);
    }
}
