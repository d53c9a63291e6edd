/*
 * Builds video list, LANMU and click URLs and hands each one, with the caller's callback, to the
 * inherited get through a single lazily created instance; ids are concatenated without encoding.
 */
package com.alvozo.client.net.dao;

import com.alvozo.z.net.callback.HttpCallback;

public class VideoHttpDao extends BaseHttpDao {

    private static final String URL = "http://app.example/index.php/Api/Index/vediolst";

    /**
     * getShortVideoList sends its page argument under the ar_id key of this URL.
     */
    private static final String URL_SHORT_VIDEO = "http://app.example/api3/index/getshortvideolist";

    /**
     * URL_VIDEO_LANMU and URL_VIDEO_LANMU3 differ only in the api2 and api3 path segment, and both
     * are sent without parameters.
     */
    private static final String URL_VIDEO_LANMU = "http://app.example/api2/index/demandvideo";

    private static final String URL_VIDEO_LANMU3 = "http://app.example/api3/index/demandvideo";

    /**
     * The query string already ends in "id=", so sendClick appends the id directly; id "9" gives
     * "onclick?type=4&id=9".
     */
    private static final String URL_VIDEO_CLICK = "http://app.example/api/index/onclick?type=4&id=";

    private static VideoHttpDao sInstance;

    public static VideoHttpDao getInstance(){
        if (sInstance == null) {
            sInstance = new VideoHttpDao();
        }
        return sInstance;
    }

    private VideoHttpDao(){

    }

    /**
     * cateId goes out as ar_cateid and arId as ar_id.
     */
    public void getList(String cateId,String arId,HttpCallback callback){
        get(URL+"?ar_cateid="+cateId+"&ar_id="+arId,callback);
    }

    /**
     * 获取视频资讯
     * @param page
     * @param callback
     */
    public void getShortVideoList(String page,HttpCallback callback){
        get(URL_SHORT_VIDEO+"?ar_id="+page,callback);
    }

    /**
     * 拿去视频栏目的列表
     * @param callback
     */
    public void getVideoLanMu(HttpCallback callback){
        get(URL_VIDEO_LANMU,callback);
    }

    /**
     * 视频栏目的列表（第三版首页）
     * @param callback
     */
    public void getVideoLanMu3(HttpCallback callback){
        get(URL_VIDEO_LANMU3,callback);
    }

    /**
     * 点击量发布
     * @param id
     * @param callback
     */
    public void sendClick(String id,HttpCallback callback){
        get(URL_VIDEO_CLICK+id,callback);
    }

}
