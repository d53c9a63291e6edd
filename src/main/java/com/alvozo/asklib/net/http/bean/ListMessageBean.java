/*
 * Holds the answer of a message list request, whose parser is the JsonResponseParser named in
 * @HttpResponse: the inherited code and msg plus data, a list of Bean entries. Bean gathers one
 * message's text fields and its numeric flags. Each accessor only stores or returns its field,
 * with no checks or conversions, so any meaning given to the numbers lives in the code that reads
 * them.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Message list answer of the unit side.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ListMessageBean extends BaseBean {

    /**
     * Holds the list object handed to setData, not a copy, and stays null when never set, so an
     * absent list and an empty one differ.
     */
    private List<Bean> data;

    public List<Bean> getData() {
        return data;
    }

    public void setData(List<Bean> data) {
        this.data = data;
    }

    /**
     * One message with its handling state.
     */
    public static class Bean {

        private String message_id;
        private String title;
        private String jianjie;
        /**
         * These int flags read 0 when never set, so a flag that was absent cannot be told apart
         * from one set to 0.
         */
        private int type;
        private int status;
        /**
         * delay, delay_days, jianyi_delay_time and read_num are Strings although some look
         * numeric, so callers that need a number must parse them themselves and handle null.
         */
        private String delay;
        private String delay_days;
        private String delay_reason;
        private String jianyi_delay_time;
        private String read_num;
        private int rdzx_fenlei;
        private int focus;
        /**
         * An int here, while MessageBean.Message keeps its xz_flag as a String; the two types are
         * separate, and this code copies no values between them.
         */
        private int xz_flag;
        private int superiors;
        private int send;
        /**
         * Plain int; no check ties it to any unit list, and it reads 0 when never set.
         */
        private int unit_group_id;
        private int sixin;
        /**
         * A long, so a value above 2147483647 fits; 0 means it was never set.
         */
        private long create_time;

        public String getMessage_id() {
            return message_id;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJianjie() {
            return jianjie;
        }

        public void setJianjie(String jianjie) {
            this.jianjie = jianjie;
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

        public String getDelay() {
            return delay;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }

        public String getDelay_days() {
            return delay_days;
        }

        public void setDelay_days(String delay_days) {
            this.delay_days = delay_days;
        }

        public String getDelay_reason() {
            return delay_reason;
        }

        public void setDelay_reason(String delay_reason) {
            this.delay_reason = delay_reason;
        }

        public String getJianyi_delay_time() {
            return jianyi_delay_time;
        }

        public void setJianyi_delay_time(String jianyi_delay_time) {
            this.jianyi_delay_time = jianyi_delay_time;
        }

        public String getRead_num() {
            return read_num;
        }

        public void setRead_num(String read_num) {
            this.read_num = read_num;
        }

        public int getRdzx_fenlei() {
            return rdzx_fenlei;
        }

        public void setRdzx_fenlei(int rdzx_fenlei) {
            this.rdzx_fenlei = rdzx_fenlei;
        }

        public int getFocus() {
            return focus;
        }

        public void setFocus(int focus) {
            this.focus = focus;
        }

        public int getXz_flag() {
            return xz_flag;
        }

        public void setXz_flag(int xz_flag) {
            this.xz_flag = xz_flag;
        }

        public int getSuperiors() {
            return superiors;
        }

        public void setSuperiors(int superiors) {
            this.superiors = superiors;
        }

        public int getSend() {
            return send;
        }

        public void setSend(int send) {
            this.send = send;
        }

        public int getUnit_group_id() {
            return unit_group_id;
        }

        public void setUnit_group_id(int unit_group_id) {
            this.unit_group_id = unit_group_id;
        }

        public int getSixin() {
            return sixin;
        }

        public void setSixin(int sixin) {
            this.sixin = sixin;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
    }
}
