/*
 * Models one response that carries a state string, a msg string and four lists, newslist,
 * movielist, photolist and districtlist, all of the nested Item type. The xUtils HttpResponse
 * annotation names JsonResponseParser as the converter. Item carries one flat set of fields shared
 * by all four lists, so whichever fields a given entry lacks stay null or 0. DistrictItem is a
 * second nested shape with its own dw and xwcid fields. Each accessor stores or returns the value
 * as given, with no copying or checks.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MainHotBean {
    /**
     * state and msg are plain Strings. Nothing here interprets them, so checking them before
     * reading the lists is up to the caller.
     */
    private String state;
    private String msg;
    /**
     * All four lists share the Item type, even though a separate DistrictItem class sits beside
     * it. Changing a list's element type changes what its getter returns and what any type-driven
     * parser builds for it.
     */
    private List<Item> newslist;
    private List<Item> movielist;
    private List<Item> photolist;
    private List<Item> districtlist;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setNewslist is called; the other
     * three list getters behave the same way.
     */
    public List<Item> getNewslist() {
        return newslist;
    }

    public void setNewslist(List<Item> newslist) {
        this.newslist = newslist;
    }

    public List<Item> getMovielist() {
        return movielist;
    }

    public void setMovielist(List<Item> movielist) {
        this.movielist = movielist;
    }

    public List<Item> getPhotolist() {
        return photolist;
    }

    public void setPhotolist(List<Item> photolist) {
        this.photolist = photolist;
    }

    public List<Item> getDistrictlist() {
        return districtlist;
    }

    public void setDistrictlist(List<Item> districtlist) {
        this.districtlist = districtlist;
    }

    /**
     * Static, so code outside MainHotBean, including a parser, can create it with new
     * MainHotBean.Item() without an enclosing MainHotBean instance.
     */
    public static class Item {
        private String id;
        private String ar_id;
        private String ar_title;
        private String ar_pic;
        private String ar_pic1;
        private String ar_pic2;
        /**
         * ar_time and ar_length are long, so an entry that lacks them reads 0, and that 0 cannot
         * be told apart from a real zero.
         */
        private long ar_time;
        private String ar_ly;
        private String ar_volume;
        private String ar_type;
        private long ar_length;
        /**
         * Item has ar_userid, cname and photo, which BaseNewsBean lacks. It also lacks
         * BaseNewsBean's ar_cateid and stick, so the two types do not match field for field.
         */
        private String ar_userid;
        private String ar_wl;
        private String cname;
        private String photo;
        private String ar_userpic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getAr_pic1() {
            return ar_pic1;
        }

        public void setAr_pic1(String ar_pic1) {
            this.ar_pic1 = ar_pic1;
        }

        public String getAr_pic2() {
            return ar_pic2;
        }

        public void setAr_pic2(String ar_pic2) {
            this.ar_pic2 = ar_pic2;
        }

        public long getAr_time() {
            return ar_time;
        }

        public void setAr_time(long ar_time) {
            this.ar_time = ar_time;
        }

        public String getAr_ly() {
            return ar_ly;
        }

        public void setAr_ly(String ar_ly) {
            this.ar_ly = ar_ly;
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

        public String getAr_userid() {
            return ar_userid;
        }

        public void setAr_userid(String ar_userid) {
            this.ar_userid = ar_userid;
        }

        public String getAr_wl() {
            return ar_wl;
        }

        public void setAr_wl(String ar_wl) {
            this.ar_wl = ar_wl;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getAr_userpic() {
            return ar_userpic;
        }

        public void setAr_userpic(String ar_userpic) {
            this.ar_userpic = ar_userpic;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Declared after its accessors; field order in the source has no effect on them, and when
         * unset it reads null.
         */
        private String state;
    }

    /**
     * Static nested shape with ten String fields. It does not extend Item and shares only ar_id,
     * ar_pic, ar_volume, ar_wl, ar_title and ar_type with it by name.
     */
    public static class DistrictItem {

        private String ar_id;
        private String ar_pic;
        private String ar_volume;
        private String ar_wl;
        private String ar_title;
        /**
         * xwcid is a String here, while NewsDetailsBean declares a field of the same name as int,
         * so values moved between them need conversion.
         */
        private String xwcid;
        private String ar_type;
        /**
         * dwid, dwname and dwlogo match the same-named String fields of NewsDetailsBean, so those
         * three can be copied across without conversion.
         */
        private String dwid;
        private String dwname;
        private String dwlogo;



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

        public String getXwcid() {
            return xwcid;
        }

        public void setXwcid(String xwcid) {
            this.xwcid = xwcid;
        }

        public String getAr_pic() {
            return ar_pic;
        }

        public void setAr_pic(String ar_pic) {
            this.ar_pic = ar_pic;
        }

        public String getAr_type() {
            return ar_type;
        }

        public void setAr_type(String ar_type) {
            this.ar_type = ar_type;
        }

        public String getAr_wl() {
            return ar_wl;
        }

        public void setAr_wl(String ar_wl) {
            this.ar_wl = ar_wl;
        }

        public String getAr_volume() {
            return ar_volume;
        }

        public void setAr_volume(String ar_volume) {
            this.ar_volume = ar_volume;
        }

        public String getDwid() {
            return dwid;
        }

        public void setDwid(String dwid) {
            this.dwid = dwid;
        }

        public String getDwname() {
            return dwname;
        }

        public void setDwname(String dwname) {
            this.dwname = dwname;
        }

        public String getDwlogo() {
            return dwlogo;
        }

        public void setDwlogo(String dwlogo) {
            this.dwlogo = dwlogo;
        }


    }
}
