/*
 * Sends form requests to an inquiry service where one base URL chooses the operation through its
 * cmd query value. Each method builds xUtils RequestParams, adds body fields and hands them to the
 * inherited post. The list calls share a paging pair: num is the page size and cur is the current
 * page taken from the caller.
 */
package com.alvozo.client.net.dao;

import android.text.TextUtils;

import com.alvozo.z.net.callback.HttpCallback;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ProblemHttpDao extends BaseHttpDao {
    private static ProblemHttpDao sInstance;

    /**
     * 基础路径
     */
    private static final String URL_HOST = "http://inquiry.example/index.php/api1/Gsrm/index?cmd=";

    /**
     * 热点留言列表
     */
    private static final String URL_PROBLEM_HOT = URL_HOST + "listMessage_tu";

    /**
     * 留言详细信息
     */
    private static final String URL_PROBLEM_DETAIL = URL_HOST + "showMessageXz";

    /**
     * 点赞 赞踩
     */
    private static final String URL_VOTE = URL_HOST + "attitudeMessage";

    /**
     * 更新部门列表
     */
    private static final String URL_UPDATEUNITTABLE = URL_HOST + "upDateUnitTable";

    /**
     * 提交留言
     */
    private static final String URL_ADD_MESSAGE = URL_HOST + "addMessage";

    /**
     * 问答录列表
     */
    private static final String URL_SHOUYE = URL_HOST + "shouye";

    /**
     * 问答录详情
     */
    private static final String URL_SHOW_ARTICLE = URL_HOST + "showArticle";

    /**
     * 网络问政头部
     */
    private static final String URL_WLWZ_SHOUYE = URL_HOST + "wlwz_shouye";

    /**
     * 问政列表
     */
    private static final String URL_WLWZ_LISTARTICLE_TU = URL_HOST + "listArticle_tu";

    /**
     * 问政搜索
     */
    private static final String URL_WLWZ_SEARCH = URL_HOST + "search_num";


    private ProblemHttpDao() {

    }

    public static ProblemHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new ProblemHttpDao();
        }
        return sInstance;
    }

    /**
     * 根据部门列表 进行获取留言数据
     */
    public void getProblemByDepartment(String unit_group_id, String cur, HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams(URL_PROBLEM_HOT);
        requestParams.setMethod(HttpMethod.POST);
        // Filters go in arr[...] keys. Unused filters are sent as empty strings rather than left
        // out, and status is fixed at 99 in this call.
        requestParams.addBodyParameter("arr[type]", "");
        requestParams.addBodyParameter("arr[unit_group_id]", unit_group_id);
        requestParams.addBodyParameter("arr[status]", "99");
        requestParams.addBodyParameter("arr[classic_case_staus]", "");
        requestParams.addBodyParameter("arr[superiors]", "");
        // Pages hold 15 items, and cur is taken from the caller as given.
        requestParams.addBodyParameter("num", "15");
        requestParams.addBodyParameter("cur", cur);
        post(requestParams, httpCallback);
    }


    /**
     * 留言详情
     */
    public void getProbleamDetails(String message_id, HttpCallback httpCallback) {
        RequestParams requestParams = new RequestParams(URL_PROBLEM_DETAIL);
        // The body holds only message_id. No method is set here before the params reach post.
        requestParams.addBodyParameter("message_id", message_id);
        post(requestParams, httpCallback);
    }

    /**
     * 根据状态搜索问政
     */
    public void getHotProblemList(String status, String cur, HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_PROBLEM_HOT);
        requestParams.setMethod(HttpMethod.POST);
        requestParams.addBodyParameter("arr[type]", "");
        requestParams.addBodyParameter("arr[unit_group_id]", "");
        // A null or empty status falls back to "99". For example, "" sends 99 and "2" sends 2.
        requestParams.addBodyParameter("arr[status]", TextUtils.isEmpty(status) ? "99" : status);
        requestParams.addBodyParameter("arr[classic_case_staus]", "");
        requestParams.addBodyParameter("arr[superiors]", "");
        requestParams.addBodyParameter("num", "15");
        requestParams.addBodyParameter("cur", cur);
        post(requestParams, callback);
    }

    /**
     * 获取首页最新留言
     */
    public void get3HotProblems(HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_PROBLEM_HOT);
        requestParams.setMethod(HttpMethod.POST);
        requestParams.addBodyParameter("arr[type]", "");
        requestParams.addBodyParameter("arr[unit_group_id]", "");
        requestParams.addBodyParameter("arr[status]", "99");
        requestParams.addBodyParameter("arr[classic_case_staus]", "");
        requestParams.addBodyParameter("arr[superiors]", "");
        // Always asks for 5 items at cur 0, whatever the caller holds.
        requestParams.addBodyParameter("num", "5");
        requestParams.addBodyParameter("cur", "0");
        post(requestParams, callback);
    }

    /**
     * 点赞
     */
    public void vote(String message_id, String attitude, HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_VOTE);
        requestParams.setMethod(HttpMethod.POST);
        // Both values are sent as given, with no defaulting.
        requestParams.addBodyParameter("arr[message_id]", message_id);
        requestParams.addBodyParameter("arr[attitude]", attitude);
        post(requestParams, callback);
    }

    /**
     * 获取部门列表
     */
    public void getDepartmentList(HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_UPDATEUNITTABLE);
        requestParams.setMethod(HttpMethod.POST);
        // No body fields are added; the command name in the URL is the whole request.
        post(requestParams, callback);
    }

    /**
     * 网络问政提交
     */
    public void addMessage(RequestParams requestParams, HttpCallback callback) {
        // Only the URI is replaced on the caller's params. Body fields and method must already be
        // set by the caller before this call.
        requestParams.setUri(URL_ADD_MESSAGE);
        post(requestParams, callback);
    }

    /**
     * 问答录详情
     */
    public void showArticle(String article_id, HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_SHOW_ARTICLE);
        requestParams.addBodyParameter("article_id", article_id);
        requestParams.setMethod(HttpMethod.POST);
        // Dispatches through getInstance(), which returns the shared instance, instead of calling
        // post directly.
        getInstance().post(requestParams, callback);
    }

    /**
     * 问答录列表
     */
    public void shouye(HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_SHOUYE);
        // No body fields are sent, so the list comes back unfiltered and unpaged from this side.
        requestParams.setMethod(HttpMethod.POST);
        post(requestParams, callback);
    }

    /**
     * 网络问政首页
     */
    public void wlwzShouye(HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_WLWZ_SHOUYE);
        // No body fields are sent with this request.
        requestParams.setMethod(HttpMethod.POST);
        post(requestParams, callback);
    }

    /**
     * 网络问政文章列表
     */
    public void wlwzArticleList(String cate_id, String cur, HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_WLWZ_LISTARTICLE_TU);
        requestParams.setMethod(HttpMethod.POST);
        // Filters by cate_id with the same 15-item paging as the other lists.
        requestParams.addBodyParameter("arr[cate_id]", cate_id);
        requestParams.addBodyParameter("num", "15");
        requestParams.addBodyParameter("cur", cur);
        post(requestParams, callback);
    }

    /**
     * 问政搜索
     *
     * @param number_or_title 标号或者标题
     * @param cur 当前页数
     */
    public void wlwzSearch(String number_or_title, String cur, HttpCallback callback) {
        RequestParams requestParams = new RequestParams(URL_WLWZ_SEARCH);
        requestParams.setMethod(HttpMethod.POST);
        requestParams.addBodyParameter("arr[number_or_title]", number_or_title);
        // Status is sent as an empty string, and only number_or_title is filled in as a filter.
        requestParams.addBodyParameter("arr[status]", "");
        requestParams.addBodyParameter("num", "15");
        requestParams.addBodyParameter("cur", cur);
        post(requestParams, callback);
    }

}
