/*
 * Extends BaseBean with one list, radiolist, of FMBean entries; the list is stored and returned as
 * the same object and is null until set.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;
import com.alvozo.z.net.http.bean.BaseBean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class FMListBean extends BaseBean {


    private List<FMBean> radiolist;


    public List<FMBean> getRadiolist() {
        return radiolist;
    }

    public void setRadiolist(List<FMBean> radiolist) {
        this.radiolist = radiolist;
    }

}
