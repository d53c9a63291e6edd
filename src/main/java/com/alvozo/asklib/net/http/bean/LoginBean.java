/*
 * Holds the result of a login request, which xUtils builds from the HTTP response through the
 * parser named in the @HttpResponse annotation. The nested Bean carries the payload kept under
 * data, with two string and two int fields behind plain getters and setters.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginBean extends BaseBean {


    /**
     * Stays null until the parser or setData assigns it, so callers must check before reading the
     * nested fields.
     */
    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    public static class Bean {

        private String shangji_phone;
        private String sign;
        /**
         * Both int fields default to 0 when never set, so 0 cannot be told apart from a value that
         * was absent.
         */
        private int groupid;
        private int unit_group_id;

        public String getShangji_phone() {
            return shangji_phone;
        }

        public void setShangji_phone(String shangji_phone) {
            this.shangji_phone = shangji_phone;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getGroupid() {
            return groupid;
        }

        public void setGroupid(int groupid) {
            this.groupid = groupid;
        }

        public int getUnit_group_id() {
            return unit_group_id;
        }

        public void setUnit_group_id(int unit_group_id) {
            this.unit_group_id = unit_group_id;
        }
    }
}
