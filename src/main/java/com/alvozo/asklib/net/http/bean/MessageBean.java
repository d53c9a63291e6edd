/*
 * Holds the answer of a message details request, whose parser is the JsonResponseParser named in
 * @HttpResponse: beside the inherited code and msg sits one Data, which joins a Message, its
 * Reply, a list of progress texts and a share URL. Message nests a list of Unit entries, so the
 * whole answer is a tree of four holder types under this one. Every accessor only stores or
 * returns its field, so nothing here fills defaults, validates values or links the Reply to its
 * Message.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Message details answer: the message, its reply, progress lines and share URL.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MessageBean extends BaseBean {

    /**
     * Null until setData runs, so a chain such as getData().getMessage().getTitle() must check
     * each step.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Message, reply, progress and share URL.
     */
    public static class Data {

        private Message message;
        /**
         * May be null on its own while message is set, since nothing here requires both; code that
         * shows the reply has to check it separately.
         */
        private Reply reply;
        /**
         * Texts come in the order the list holds them. The setter keeps the given list itself, not
         * a copy, and an absent list stays null.
         */
        private List<String> msg_prog_desc;
        /**
         * A plain String with no URL parsing or check here.
         */
        private String share_url;

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        public Reply getReply() {
            return reply;
        }

        public void setReply(Reply reply) {
            this.reply = reply;
        }

        public List<String> getMsg_prog_desc() {
            return msg_prog_desc;
        }

        public void setMsg_prog_desc(List<String> msg_prog_desc) {
            this.msg_prog_desc = msg_prog_desc;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }

    /**
     * The message with its handling state.
     */
    public static class Message {

        private String message_id;
        /**
         * Both message_id and number are Strings kept apart; nothing here derives one from the
         * other.
         */
        private String number;
        private String title;
        private String name;
        /**
         * Stored as a String exactly as given, with no format check.
         */
        private String phone;
        private int type;
        private int status;
        /**
         * A single id, while unit_IdandName_xz below holds a list of Unit entries that each carry
         * their own unit_group_id and name.
         */
        private int unit_group_id;
        /**
         * A String, unlike its list counterpart unit_IdandName_xz; no code here splits it into id
         * and name.
         */
        private String unit_IdandName_zhu;
        /**
         * Null when never set. The setter stores the list passed in, so later changes to that list
         * show through the getter.
         */
        private List<Unit> unit_IdandName_xz;
        /**
         * A String here, while ListMessageBean.Bean holds xz_flag as an int, so code moving a
         * value between them must convert it.
         */
        private String xz_flag;
        private String delay;
        /**
         * These int fields read 0 when never set; any meaning of their values is decided by the
         * code that reads them.
         */
        private int focus;
        private int sixin;
        private int classic_case_staus;
        private String back_reason;
        private int superiors;
        private int send_shangji;
        /**
         * A long, so values above 2147483647 fit; it reads 0 when never set.
         */
        private long create_time;
        /**
         * Held as a String, not a number or date, so any comparison with create_time needs parsing
         * by the caller.
         */
        private String set_noreply_time_deanline;
        /**
         * These three URLs are plain Strings; no code here checks or builds them.
         */
        private String url_show_only_message;
        private String url_fix_message_edit;
        private String url_reply_edit;
        /**
         * Counts held as ints, so each tops out at 2147483647; both read 0 when never set.
         */
        private int votes_like;
        private int votes_unlike;

        public String getMessage_id() {
            return message_id;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUnit_group_id() {
            return unit_group_id;
        }

        public void setUnit_group_id(int unit_group_id) {
            this.unit_group_id = unit_group_id;
        }

        public String getUnit_IdandName_zhu() {
            return unit_IdandName_zhu;
        }

        public void setUnit_IdandName_zhu(String unit_IdandName_zhu) {
            this.unit_IdandName_zhu = unit_IdandName_zhu;
        }

        public List<Unit> getUnit_IdandName_xz() {
            return unit_IdandName_xz;
        }

        public void setUnit_IdandName_xz(List<Unit> unit_IdandName_xz) {
            this.unit_IdandName_xz = unit_IdandName_xz;
        }

        public String getXz_flag() {
            return xz_flag;
        }

        public void setXz_flag(String xz_flag) {
            this.xz_flag = xz_flag;
        }

        public String getDelay() {
            return delay;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }

        public int getFocus() {
            return focus;
        }

        public void setFocus(int focus) {
            this.focus = focus;
        }

        public int getSixin() {
            return sixin;
        }

        public void setSixin(int sixin) {
            this.sixin = sixin;
        }

        public int getClassic_case_staus() {
            return classic_case_staus;
        }

        public void setClassic_case_staus(int classic_case_staus) {
            this.classic_case_staus = classic_case_staus;
        }

        public String getBack_reason() {
            return back_reason;
        }

        public void setBack_reason(String back_reason) {
            this.back_reason = back_reason;
        }

        public int getSuperiors() {
            return superiors;
        }

        public void setSuperiors(int superiors) {
            this.superiors = superiors;
        }

        public int getSend_shangji() {
            return send_shangji;
        }

        public void setSend_shangji(int send_shangji) {
            this.send_shangji = send_shangji;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getSet_noreply_time_deanline() {
            return set_noreply_time_deanline;
        }

        public void setSet_noreply_time_deanline(String set_noreply_time_deanline) {
            this.set_noreply_time_deanline = set_noreply_time_deanline;
        }

        public String getUrl_show_only_message() {
            return url_show_only_message;
        }

        public void setUrl_show_only_message(String url_show_only_message) {
            this.url_show_only_message = url_show_only_message;
        }

        public String getUrl_fix_message_edit() {
            return url_fix_message_edit;
        }

        public void setUrl_fix_message_edit(String url_fix_message_edit) {
            this.url_fix_message_edit = url_fix_message_edit;
        }

        public String getUrl_reply_edit() {
            return url_reply_edit;
        }

        public void setUrl_reply_edit(String url_reply_edit) {
            this.url_reply_edit = url_reply_edit;
        }

        public int getVotes_like() {
            return votes_like;
        }

        public void setVotes_like(int votes_like) {
            this.votes_like = votes_like;
        }

        public int getVotes_unlike() {
            return votes_unlike;
        }

        public void setVotes_unlike(int votes_unlike) {
            this.votes_unlike = votes_unlike;
        }
    }

    /**
     * The reply to the message.
     */
    public static class Reply {

        /**
         * A String, unlike Message.create_time, which is a long, so the two times cannot be
         * compared without parsing this one.
         */
        private String create_time_xz_ex;
        /**
         * Plain Strings, null when absent; nothing here ties them to the message's own URLs.
         */
        private String url_show_only_reply;
        private String url_fix_reply_edit;

        public String getCreate_time_xz_ex() {
            return create_time_xz_ex;
        }

        public void setCreate_time_xz_ex(String create_time_xz_ex) {
            this.create_time_xz_ex = create_time_xz_ex;
        }

        public String getUrl_show_only_reply() {
            return url_show_only_reply;
        }

        public void setUrl_show_only_reply(String url_show_only_reply) {
            this.url_show_only_reply = url_show_only_reply;
        }

        public String getUrl_fix_reply_edit() {
            return url_fix_reply_edit;
        }

        public void setUrl_fix_reply_edit(String url_fix_reply_edit) {
            this.url_fix_reply_edit = url_fix_reply_edit;
        }
    }

    /**
     * A co-handling unit.
     */
    public static class Unit {

        /**
         * Named like Message.unit_group_id, and like it an int that reads 0 when never set.
         */
        private int unit_group_id;
        private String name;

        public int getUnit_group_id() {
            return unit_group_id;
        }

        public void setUnit_group_id(int unit_group_id) {
            this.unit_group_id = unit_group_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
