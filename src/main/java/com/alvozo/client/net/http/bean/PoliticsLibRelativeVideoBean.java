/*
 * Models a nested response in three levels. The outer object holds a single Data, Data carries
 * four zk_ String properties and a List of Bean, and each Bean holds the properties of one list
 * entry. The xUtils @HttpResponse annotation names JsonResponseParser for the outer type only; the
 * nested classes are reached through getData and then Data.getList. A caller walks data, then
 * list, then each Bean, and must allow for null at every step, because nothing here creates a
 * default Data or list.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PoliticsLibRelativeVideoBean {

    /**
     * Stays null until setData is called, so calling getData().getList() on a bean that was never
     * filled throws NullPointerException.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class, so a Data can exist without an enclosing PoliticsLibRelativeVideoBean.
     * Its zk_ fields repeat four of the names in PoliticsLibBean; zk_myorder is the one it lacks.
     */
    public static class Data {
        private String zk_id;
        private String zk_name;
        private String zk_photo;
        private String zk_job;
        /**
         * getList and setList pass this reference through without copying it. Changes made through
         * the returned list therefore show up in this Data, and setting null leaves getList
         * returning null.
         */
        private List<Bean> list;

        public String getZk_id() {
            return zk_id;
        }

        public void setZk_id(String zk_id) {
            this.zk_id = zk_id;
        }

        public String getZk_name() {
            return zk_name;
        }

        public void setZk_name(String zk_name) {
            this.zk_name = zk_name;
        }

        public String getZk_photo() {
            return zk_photo;
        }

        public void setZk_photo(String zk_photo) {
            this.zk_photo = zk_photo;
        }

        public String getZk_job() {
            return zk_job;
        }

        public void setZk_job(String zk_job) {
            this.zk_job = zk_job;
        }

        public List<Bean> getList() {
            return list;
        }

        public void setList(List<Bean> list) {
            this.list = list;
        }
    }

    /**
     * One entry of Data's list. Being static, it can be created without an outer instance.
     */
    public static class Bean {
        private String ar_id;
        /**
         * CName starts with a capital C, unlike the lower-case cname in
         * PoliticsLibRelativeNewsBean and VideoDetailsBean. Its accessors are getCName and
         * setCName.
         */
        private String CName;
        private String ar_title;
        private String ar_pic;
        private String ar_ly;
        private String ar_onclick;
        private String ar_volume;
        private String ar_type;
        /**
         * ar_length is a long here but a String in VideoBean, so copying between the two types
         * needs a conversion. When unset it reads 0.
         */
        private long ar_length;
        private String ar_userpic;
        private String ar_wl;
        private String ar_movieurl;
        private String shareurl;
        private String ar_cateid;
        /**
         * ar_time is a long and reads 0 when never set. The ar_userid field below has no
         * counterpart in VideoBean.
         */
        private long ar_time;
        private String ar_userid;

        public String getAr_userid() {
            return ar_userid;
        }

        public void setAr_userid(String ar_userid) {
            this.ar_userid = ar_userid;
        }

        public String getCName() {
            return CName;
        }

        public void setCName(String CName) {
            this.CName = CName;
        }

        public String getAr_id() {
            return ar_id;
        }

        public void setAr_id(String ar_id) {
            this.ar_id = ar_id;
        }

        public String getAr_title() {
            return ar_title;
        }

        public void setAr_title(String ar_title) {
            this.ar_title = ar_title;
        }

        public String getAr_pic() {
            return ar_pic;
        }

        public void setAr_pic(String ar_pic) {
            this.ar_pic = ar_pic;
        }

        public String getAr_ly() {
            return ar_ly;
        }

        public void setAr_ly(String ar_ly) {
            this.ar_ly = ar_ly;
        }

        public String getAr_onclick() {
            return ar_onclick;
        }

        public void setAr_onclick(String ar_onclick) {
            this.ar_onclick = ar_onclick;
        }

        public String getAr_volume() {
            return ar_volume;
        }

        public void setAr_volume(String ar_volume) {
            this.ar_volume = ar_volume;
        }

        public String getAr_type() {
            return ar_type;
        }

        public void setAr_type(String ar_type) {
            this.ar_type = ar_type;
        }

        public long getAr_length() {
            return ar_length;
        }

        public void setAr_length(long ar_length) {
            this.ar_length = ar_length;
        }

        public String getAr_userpic() {
            return ar_userpic;
        }

        public void setAr_userpic(String ar_userpic) {
            this.ar_userpic = ar_userpic;
        }

        public String getAr_wl() {
            return ar_wl;
        }

        public void setAr_wl(String ar_wl) {
            this.ar_wl = ar_wl;
        }

        public String getAr_movieurl() {
            return ar_movieurl;
        }

        public void setAr_movieurl(String ar_movieurl) {
            this.ar_movieurl = ar_movieurl;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public String getAr_cateid() {
            return ar_cateid;
        }

        public void setAr_cateid(String ar_cateid) {
            this.ar_cateid = ar_cateid;
        }

        public long getAr_time() {
            return ar_time;
        }

        public void setAr_time(long ar_time) {
            this.ar_time = ar_time;
        }
    }
}
