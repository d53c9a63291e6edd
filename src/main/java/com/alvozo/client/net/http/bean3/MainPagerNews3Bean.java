/*
 * Holds a news list response that xUtils parses with JsonResponseParser; data carries the
 * BaseNewsBean items, and getData overrides the BaseBean accessor to return them.
 */
package com.alvozo.client.net.http.bean3;

import com.alvozo.client.net.http.bean.BaseNewsBean;
import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MainPagerNews3Bean extends BaseBean {
    private List<BaseNewsBean> data;

    @Override
    public List<BaseNewsBean> getData() {
        return data;
    }

    public void setData(List<BaseNewsBean> data) {
        this.data = data;
    }

}
