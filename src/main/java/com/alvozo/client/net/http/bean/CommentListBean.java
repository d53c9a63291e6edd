package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Comment list answer of an activity or of a comment's replies.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CommentListBean {

    private List<CommentBean> list;

    public List<CommentBean> getList() {
        return list;
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }
}
