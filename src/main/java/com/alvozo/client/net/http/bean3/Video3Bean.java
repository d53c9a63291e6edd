/*
 * Narrows BaseBean's untyped payload: getData overrides it with a List<VideoBean> return, so code
 * holding a BaseBean gets the list as Object while code holding a Video3Bean gets it typed; code
 * comes from BaseBean.
 */
package com.alvozo.client.net.http.bean3;

import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Fragmented-video answer: the videos related to a video.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class Video3Bean extends BaseBean {

    private List<VideoBean> data;

    @Override
    public List<VideoBean> getData() {
        return data;
    }

    public void setData(List<VideoBean> data) {
        this.data = data;
    }
}
