/*
 * Singleton DAO with one static method per server command. Each method builds a RequestParams URL
 * from a base plus a cmd constant. Login-base commands (login, phone check, SMS, code check,
 * password change) carry no sign. Index-base commands append "&sign=" with the current account's
 * mSgin, read at call time. Each method then fills body fields, using bracketed arr[...] keys or
 * flat keys as the command needs. It ends with getInstance().post, so every request is a POST with
 * the inherited cache settings, and the caller's BaseHttpCallback gets the result, including its
 * code 227 login redirect.
 */
package com.alvozo.asklib.net.dao;

import com.alvozo.asklib.ui.account.AccountUtils;

import org.xutils.http.RequestParams;

public class HttpDao extends BaseHttpDao {
    /**
     * Ends in "cmd=", so a command constant is appended directly, and the index methods then add
     * "&sign=" plus the account token.
     */
    private static final String INDEX_URL = HOST + "/index.php/api1/index/index?cmd=";
    /**
     * Base for the account and verification commands; methods using it send no sign parameter.
     */
    private static final String LOGIN_URL = HOST + "/index.php/api1/login/index?cmd=";
    private static final String INDEX_PATH = "/index.php/api1/index/index?cmd=";
    private static final String LOGIN_PATH = "/index.php/api1/login/index?cmd=";

    /**
     * 登录
     */
    private static final String CMD_LOGIN = "loginXz";
    /**
     * 验证手机号码
     */
    private static final String CMD_CHECK_PHONE = "checkPhone";
    /**
     * 发送验证码
     */
    private static final String CMD_SEND_PHONE = "sendPhone";
    /**
     * 发送验证码type
     */
    private static final String CMD_SEND_PHONE_TYPE = "sendPhone_type";
    /**
     * 校验验证码
     */
    private static final String CMD_CHECK_CODE = "checkCode";
    /**
     * 修改密码
     */
    private static final String CMD_UPDATEPASSWORD = "upDatePassword";
    /**
     * 获取工作或民意组织的留言列表
     */
    private static final String CMD_LISTMESSAGEXZ = "listMessageXz";
    /**
     * 首页及子页面 调取民意的留言
     */
    private static final String CMD_LISTMESSAGE = "listMessage";
    /**
     * 留言内容
     */
    private static final String CMD_SHOWMESSAGE = "showMessageXz";
    /**
     * 拟退回原因
     */
    private static final String CMD_BACK_MESSAGE_REASON = "back_message_reason";
    /**
     * 同步政务指示表
     */
    private static final String CMD_UPDATEUNITTABLE = "upDateUnitTable";
    /**
     * 更新本地信件状态
     */
    private static final String CMD_UPDATESENDFLAG = "upDateSendFlag";
    /**
     * 提交/拟退回
     */
    private static final String CMD_FIXMESSAGE = "fixMessageXz";
    /**
     * 显示信件排名情况
     */
    private static final String CMD_SHOWRANK = "showRank";
    /**
     * 获取管理员信息
     */
    private static final String CMD_GETADMIN = "getAdmin";
    /**
     * 修改管理员信息
     */
    private static final String CMD_FIXADMIN = "fixAdmin";
    /**
     * 提交答复意见
     */
    private static final String CMD_SUBMITREPLY = "submitReplyXz";
    /**
     * 修改回复
     */
    private static final String CMD_FIXREPLY = "fixReplyXz";
    /**
     * 退出系统
     */
    private static final String CMD_QUITSYS = "quitSys";
    /**
     * 文章列表
     */
    private static final String CMD_ARTICLELIST = "articleList";
    /**
     * 文章内容
     */
    private static final String CMD_ARTICLECONTENT = "articleContent";
    /**
     * 获取转出留言和私信互动留言
     */
    private static final String CMD_LISTMESSAGEZTCANDSIXIN = "listMessageZtcAndSiXin";
    /**
     * 转出留言列表
     */
    private static final String CMD_LISTMESSAGEZTC = "listMessageZtc";
    /**
     * 延期回复原因提交
     */
    private static final String CMD_DELAY_MESSAGE_REASON = "delay_message_reason";
    /**
     * 上级延期回复提交
     */
    private static final String CMD_SHANGJI_DELAY_MESSAGE_REASON = "shangji_delay_message";
    /**
     * 硅石网回复
     */
    private static final String CMD_GSW_REPLAY = "gsw_reply_message";
    /**
     * 延期回复
     */
    private static final String CMD_DELAY_MESSAGE = "set_delay_message";

    /**
     * Shared instance, created on first use by getInstance.
     */
    private static HttpDao sHttpDao;

    //静态工厂方法
    public static HttpDao getInstance() {
        // Creates the instance on the first call only; later calls return the same object.
        if (sHttpDao == null) {
            sHttpDao = new HttpDao();
        }
        return sHttpDao;
    }


    /**
     * Private, so instances come only from getInstance; the static methods reach the inherited
     * post through that instance.
     */
    private HttpDao() {
    }

    /**
     * 登录
     * /index.php/api1/login/index?cmd=loginXz     POST
     *
     * @param username
     * @param password
     */
    public static void login(String username, String password, BaseHttpCallback callback) {
        // Username and password go in the POST body, not the URL, and no sign is added, since this
        // call comes before any account session.
        RequestParams params = new RequestParams(HttpDao.LOGIN_URL + CMD_LOGIN);
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        getInstance().post(params, callback);
    }

    /**
     * 验证手机号码
     * /index.php/api1/login/index?cmd=checkPhone             POST
     *
     * @param phone
     * @param type
     * @param callback
     */
    public static void checkPhone(String phone, String type, BaseHttpCallback callback) {
        // Body carries phone and type; the login base means no sign is needed.
        RequestParams params = new RequestParams(HttpDao.LOGIN_URL + CMD_CHECK_PHONE);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", type);
        getInstance().post(params, callback);
    }

    /**
     * 发送短信
     *
     * @param phone
     * @param type
     * @param callback
     */
    public static void sendPhone(String phone, String type, String unit, String number, BaseHttpCallback callback) {
        // A phone string longer than 11 characters is cut into 11-character pieces joined by
        // commas. For 25 characters, len goes 25 to 14 to 3: two 11-character pieces are taken,
        // and the last 3 are appended, giving 11,11,3. phone must not be null, because length() is
        // called first.
        int len = phone.length();
        if (len > 11) {
            StringBuilder sb = new StringBuilder();
            // Loops while more than 11 characters remain; at exactly 11 the rest is appended as
            // the final piece without a trailing comma.
            while (len > 11) {
                len = len - 11;
                sb.append(phone.substring(0, 11))
                        .append(",");
                phone = phone.substring(11);
            }
            sb.append(phone);
            phone = sb.toString();
        }

        // A string of 11 characters or fewer skips the split and is sent unchanged.
        RequestParams params = new RequestParams(HttpDao.LOGIN_URL + CMD_SEND_PHONE);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", type);
        // Bracketed keys such as arr[unit] are sent as separate form fields; PHP reads fields
        // named this way into one array.
        params.addBodyParameter("arr[unit]", unit);
        params.addBodyParameter("arr[number]", number);
        getInstance().post(params, callback);
    }

    /**
     * 发送短信
     *
     * @param phone
     * @param type
     * @param callback
     */
    public static void sendPhone_type(String phone, String type, String unit, String number, String message_id, BaseHttpCallback callback) {
        // Same 11-character comma split as sendPhone, so several numbers typed as one run of
        // digits go out as a list.
        int len = phone.length();
        if (len > 11) {
            StringBuilder sb = new StringBuilder();
            while (len > 11) {
                len = len - 11;
                sb.append(phone.substring(0, 11))
                        .append(",");
                phone = phone.substring(11);
            }
            sb.append(phone);
            phone = sb.toString();
        }
        // Sends the sendPhone fields plus arr[message_id], to the sendPhone_type command.
        RequestParams params = new RequestParams(HttpDao.LOGIN_URL + CMD_SEND_PHONE_TYPE);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", type);
        params.addBodyParameter("arr[unit]", unit);
        params.addBodyParameter("arr[number]", number);
        params.addBodyParameter("arr[message_id]", message_id);
        getInstance().post(params, callback);
    }

    /**
     * /index.php/api1/login/index?cmd=checkCode             POST
     *
     * @param phone
     * @param code
     * @param callback
     */
    public static void checkCode(String phone, String code, BaseHttpCallback callback) {
        // Flat phone and code fields on the login base, without a sign.
        RequestParams params = new RequestParams(HttpDao.LOGIN_URL + CMD_CHECK_CODE);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        getInstance().post(params, callback);
    }

    /**
     * 修改密码
     * /index.php/api1/login/index?cmd=upDatePassword         POST
     *
     * @param username
     * @param phone
     * @param oldpassword
     * @param newpassword
     * @param callback
     */
    public static void upDatePassword(String username, String phone, String oldpassword, String newpassword, BaseHttpCallback callback) {
        // Sends username, phone, old and new password together in one body on the login base.
        RequestParams params = new RequestParams(HttpDao.LOGIN_URL + CMD_UPDATEPASSWORD);
        params.addBodyParameter("username", username);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("oldpassword", oldpassword);
        params.addBodyParameter("newpassword", newpassword);
        getInstance().post(params, callback);
    }

    /**
     * 获取工作或民意组织的留言列表
     * /index.php/api1/index/index?cmd=listMessageXz&sign= POST
     *
     * @param type
     * @param unit_group_id
     * @param status
     * @param classic_case_staus
     * @param superiors
     * @param num
     * @param cur
     * @param callback
     */
    public static void listMessageFOCUS(String type, String unit_group_id, String status, String classic_case_staus, String superiors, String num, String cur, BaseHttpCallback callback) {
        // The sign token is read from the current account each time the URL is built, so this
        // needs a logged-in account.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_LISTMESSAGEXZ + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("arr[type]", type);
        params.addBodyParameter("arr[unit_group_id]", unit_group_id);
        params.addBodyParameter("arr[status]", status);
        params.addBodyParameter("arr[classic_case_staus]", classic_case_staus);
        params.addBodyParameter("arr[superiors]", superiors);
        // arr[rdzx_fenlei] is always sent as an empty string, whatever the caller passes.
        params.addBodyParameter("arr[rdzx_fenlei]", "");
        // num and cur are plain top-level fields, outside the arr[...] group.
        params.addBodyParameter("num", num);
        params.addBodyParameter("cur", cur);
        getInstance().post(params, callback);
    }

    /**
     * 留言内容
     * /index.php/api1/index/index?cmd=showMessageXz&sign= POST
     *
     * @param messageId
     * @param callback
     */
    public static void showMessage(String messageId, BaseHttpCallback callback) {
        // The message id is a flat field here, not inside arr[...].
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_SHOWMESSAGE + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("message_id", messageId);
        getInstance().post(params, callback);
    }

    /**
     * 拟退回原因
     * /index.php/api1/index/index?cmd=back_message_reason&sign=POST
     *
     * @param messageId
     * @param backReason
     * @param callback
     */
    public static void backMessageReason(String messageId, String backReason, BaseHttpCallback callback) {
        // Sends message_id and back_reason as flat fields on the signed index URL.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_BACK_MESSAGE_REASON + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("message_id", messageId);
        params.addBodyParameter("back_reason", backReason);
        getInstance().post(params, callback);
    }

    /**
     * 同步政务指示表
     * /index.php/api1/index/index?cmd=upDateUnitTable&sign=               POST
     *
     * @param callback
     */
    public static void upDateUnitTable(BaseHttpCallback callback) {
        // Carries no body fields; the command name and sign in the URL are the whole request.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_UPDATEUNITTABLE + "&sign=" + AccountUtils.getAccount().mSgin);
        getInstance().post(params, callback);
    }

    /**
     * 更新本地信件状态
     * /index.php/api1/index/index?cmd=upDateSendFlag&sign=                POST
     *
     * @param messageId
     * @param send_shangji
     * @param send
     * @param callback
     */
    public static void upDateSendFlag(String messageId, String send_shangji, String send, BaseHttpCallback callback) {
        // All three values go inside arr[...], with arr[send_shangji] and arr[send] sent as given.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_UPDATESENDFLAG + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("arr[message_id]", messageId);
        params.addBodyParameter("arr[send_shangji]", send_shangji);
        params.addBodyParameter("arr[send]", send);
        getInstance().post(params, callback);
    }

    /**
     * 转办提交退回
     * /index.php/api1/index/index?cmd=fixMessageXz&sign=                  POST
     *
     * @param id
     * @param title
     * @param content
     * @param type
     * @param unit_group_id
     * @param status
     * @param classic_case_staus
     * @param superiors
     * @param sixin
     * @param focus
     * @param xz_unit_id
     * @param tj_reason
     * @param callback
     */
    public static void fixMessageSixin(String id, String title, String content, String type, String unit_group_id, String status, int classic_case_staus, String superiors, int sixin, String focus, String xz_unit_id, String tj_reason, BaseHttpCallback callback) {
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_FIXMESSAGE + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("arr[id]", id);
        params.addBodyParameter("arr[title]", title);
        params.addBodyParameter("arr[content]", content);
        params.addBodyParameter("arr[type]", type);
        params.addBodyParameter("arr[unit_group_id]", unit_group_id);
        params.addBodyParameter("arr[status]", status);
        // Int arguments are turned into strings by concatenating "", so 0 is sent as "0".
        params.addBodyParameter("arr[classic_case_staus]", classic_case_staus + "");
        params.addBodyParameter("arr[superiors]", superiors);
        params.addBodyParameter("arr[sixin]", sixin + "");
        // focus and xz_unit_id are already Strings, so the + "" only changes a null into the text
        // "null".
        params.addBodyParameter("arr[focus]", focus + "");
        params.addBodyParameter("arr[xz_unit_id]", xz_unit_id + "");
        params.addBodyParameter("arr[tj_reason]", tj_reason);
        getInstance().post(params, callback);
    }

    /**
     * 显示信件排名情况
     * /index.php/api1/index/index?cmd=showRank&sign=                        POST
     *
     * @param unit_group_id
     * @param callback
     */

    public static void showRank(String unit_group_id, BaseHttpCallback callback) {
        // Only arr[unit_group_id] is sent, on the signed index URL.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_SHOWRANK + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("arr[unit_group_id]", unit_group_id);
        getInstance().post(params, callback);
    }


    /**
     * 获取管理员信息
     * /index.php/api1/index/index?cmd=getAdmin&sign=                        POST
     *
     * @param unit_group_id
     * @param groupid
     * @param callback
     */

    public static void getAdmin(String unit_group_id, String groupid, BaseHttpCallback callback) {
        // Unlike most index commands, unit_group_id and groupid are sent as flat keys.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_GETADMIN + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("unit_group_id", unit_group_id);
        params.addBodyParameter("groupid", groupid);
        getInstance().post(params, callback);
    }

    /**
     * 修改管理员信息
     * /index.php/api1/index/index?cmd=fixAdmin&sign= POST
     *
     * @param admin_id
     * @param name
     * @param uphone
     * @param phone
     * @param telephone
     * @param email
     * @param address
     * @param callback
     */
    public static void fixAdmin(String admin_id, String name, String uphone, String phone, String telephone, String email, String address, BaseHttpCallback callback) {
        // Every field is sent as given, each inside arr[...], with admin_id first.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_FIXADMIN + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("arr[admin_id]", admin_id);
        params.addBodyParameter("arr[name]", name);
        params.addBodyParameter("arr[uphone]", uphone);
        params.addBodyParameter("arr[phone]", phone);
        params.addBodyParameter("arr[telephone]", telephone);
        params.addBodyParameter("arr[email]", email);
        params.addBodyParameter("arr[address]", address);
        getInstance().post(params, callback);
    }

    /**
     * 提交答复意见
     * /index.php/api1/index/index?cmd=submitReplyXz&sign= POST
     *
     * @param message_id
     * @param message_title
     * @param content
     * @param callback
     */
    public static void submitReply(String message_id, String message_title, String content, BaseHttpCallback callback) {
        // Sends the reply text under arr[content], together with arr[message_id] and
        // arr[message_title].
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_SUBMITREPLY + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("arr[message_id]", message_id);
        params.addBodyParameter("arr[message_title]", message_title);
        params.addBodyParameter("arr[content]", content);
        getInstance().post(params, callback);
    }

    /**
     * 修改回复
     * /index.php/api1/index/index?cmd=fixReplyXz&sign= POST
     *
     * @param message_id
     * @param content
     * @param callback
     */
    public static void fixReply(String message_id, String content, BaseHttpCallback callback) {
        // Sends only the message id and new content, under arr[...] keys.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_FIXREPLY + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("arr[message_id]", message_id);
        params.addBodyParameter("arr[content]", content);
        getInstance().post(params, callback);
    }


    /**
     * 退出系统
     * /index.php/api1/index/index?cmd=quitSys&sign= POST
     *
     * @param callback
     */
    public static void quitSys(BaseHttpCallback callback) {
        // Sends just the command and sign, with an empty body.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_QUITSYS + "&sign=" + AccountUtils.getAccount().mSgin);
        getInstance().post(params, callback);
    }


    /**
     * 文章列表
     * /index.php/api1/index/index?cmd=articleList&sign=                                    POST
     *
     * @param cate_id
     * @param num
     * @param cur
     * @param callback
     */
    public static void articleList(String cate_id, String num, String cur, BaseHttpCallback callback) {
        // arr[cate_id] is inside the array group, while num and cur stay top-level, as in
        // listMessageFOCUS.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_ARTICLELIST + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("arr[cate_id]", cate_id);
        params.addBodyParameter("num", num);
        params.addBodyParameter("cur", cur);
        getInstance().post(params, callback);
    }


    /**
     * 文章内容
     * /index.php/api1/index/index?cmd=articleContent&sign=                                      POST
     *
     * @param article_id
     * @param callback
     */
    public static void articleContent(String article_id, BaseHttpCallback callback) {
        // Sends the article id under arr[article_id] on the signed index URL.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_ARTICLECONTENT + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("arr[article_id]", article_id);
        getInstance().post(params, callback);
    }


    /**
     * 硅石网回复
     * /index.php/api1/index/index?cmd=gsw_reply_message&sign=                                     POST
     *
     * @param message_id
     * @param dx_content
     * @param content
     * @param callback
     */
    public static void gsw_reply_message(String message_id, String dx_content, String content, BaseHttpCallback callback) {
        // Sends three flat fields: message_id, dx_content and content.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_GSW_REPLAY + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("message_id", message_id);
        params.addBodyParameter("dx_content", dx_content);
        params.addBodyParameter("content", content);
        getInstance().post(params, callback);
    }

    /**
     * 延期回复原因提交
     * /index.php/api1/index/index?cmd=delay_message_reason&sign=                                     POST
     *
     * @param message_id
     * @param delay_reason
     * @param delay_days
     * @param callback
     */
    public static void delayBack(String message_id, String delay_reason, String delay_days, BaseHttpCallback callback) {
        // delay_days is sent as the caller's String, with no parsing or range check here.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_DELAY_MESSAGE_REASON + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("message_id", message_id);
        params.addBodyParameter("delay_reason", delay_reason);
        params.addBodyParameter("delay_days", delay_days);
        getInstance().post(params, callback);
    }

    /**
     * 上级延期回复提交
     * /index.php/api1/index/index?cmd=shangji_delay_message&sign=                                     POST
     *
     * @param message_id
     * @param delay
     * @param delay_days
     * @param callback
     */
    public static void shangji_delayBack(String message_id, int delay, String delay_days, BaseHttpCallback callback) {
        // Unlike delayBack, this takes an int delay, sent as its decimal text, alongside the
        // message id and days.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_SHANGJI_DELAY_MESSAGE_REASON + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("message_id", message_id);
        params.addBodyParameter("delay", delay + "");
        params.addBodyParameter("delay_days", delay_days);
        getInstance().post(params, callback);
    }


    /**
     * 设置延期回复
     * /index.php/api1/index/index?cmd=set_delay_message&sign=                                     POST
     *
     * @param message_id
     * @param set_noreply_time
     * @param callback
     */
    public static void set_delay_message(String message_id, String set_noreply_time, BaseHttpCallback callback) {
        // Sends flat message_id and set_noreply_time, unchanged, to the set_delay_message command.
        RequestParams params = new RequestParams(HttpDao.INDEX_URL + CMD_DELAY_MESSAGE + "&sign=" + AccountUtils.getAccount().mSgin);
        params.addBodyParameter("message_id", message_id);
        params.addBodyParameter("set_noreply_time", set_noreply_time);
        getInstance().post(params, callback);
    }

}
