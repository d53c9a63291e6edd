/*
 * Builds the Xianqu requests (a fixed ad URL, a list, per-id LANMU lists, category lists, video
 * details and related items) and passes each one, with the caller's callback, to the inherited
 * get. Arguments are concatenated without encoding.
 */
package com.alvozo.client.net.dao;

import android.util.Log;

import com.alvozo.z.net.callback.HttpCallback;

public class XianquHttpDao extends BaseHttpDao {

    /**
     * getRolling always sends this exact string, with the pid fixed inside it.
     */
    private static final String URL = "http://app.example/api/ad/index3?pid=408";

    /**
     * This URL ends in "?", and getXianqu adds nothing after it.
     */
    private static final String URL_XIANQU = "http://app.example/api2/index/getrongcountylist?";

    //地方栏目列表
    private static final String URL_XIANQU_LANMU = "http://app.example/api2/index/getrongcountyvideolist?id=";

    //获取资讯的列表
    private static final String URL_LANMU_LIST = "http://app.example/api2/index/getrongcountycatelist?";

    //获取地方视频,栏目信息页中视频播放时的数据
    private static final String URL_XIANQU_VIDEO_DETAILS = "http://app.example/api2/index/getrongcountycateinfo?ar_id=";

    private static final String URL_XIANQU_RELATIVE_NEWS = "http://app.example/api2/index/getrongcountycorrelation?";


    private static XianquHttpDao sInstance;

    public static XianquHttpDao getInstance(){
        if (sInstance == null) {
            sInstance = new XianquHttpDao();
        }
        return sInstance;
    }

    private XianquHttpDao(){

    }

    public void getRolling(HttpCallback callback){
        get(URL,callback);
    }

    public void getXianqu(HttpCallback callback){
        get(URL_XIANQU,callback);
    }

    public void getXianquLanmu(String id,HttpCallback callback){
        get(URL_XIANQU_LANMU+id,callback);
    }

    /**
     * pageid is sent as ar_id, so "4" and "20" give "cate_id=4&ar_id=20".
     */
    public void getList(String arcateid,String pageid,HttpCallback callback){
        get(URL_LANMU_LIST+"cate_id="+arcateid+"&ar_id="+pageid,callback);
    }

    public void getVideoDetails(String arId,HttpCallback callback){
        Log.v("111",arId);
        get(URL_XIANQU_VIDEO_DETAILS+arId,callback);
    }

    /**
     * Arguments arrive as newsId then arcateid, but the URL puts ar_cateid first, so ("20", "4")
     * gives "ar_cateid=4&ar_id=20".
     */
    public void getRelativeNews(String newsId,String arcateid,HttpCallback callback){
        get(URL_XIANQU_RELATIVE_NEWS+"ar_cateid="+arcateid+"&ar_id="+newsId,callback);
    }
}
