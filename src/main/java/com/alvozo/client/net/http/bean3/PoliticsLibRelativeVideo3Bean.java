/*
 * Response model with two groups, letter and mayor, each holding a person's zk_id, zk_name,
 * zk_photo and zk_job plus a list of Bean entries. AffairsListFragment renders letter into its
 * first list header and mayor into its second. It shows zk_photo, zk_name and zk_job, and only the
 * first two Bean entries of each list. It passes a tapped Bean's fields to the video detail screen
 * as intent extras.
 */
package com.alvozo.client.net.http.bean3;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Tells xUtils to turn the response body into this type with JsonResponseParser.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PoliticsLibRelativeVideo3Bean {

    /**
     * Rendered into the fragment's first header, whose collection row opens id "38".
     */
    private Data letter;
    /**
     * Rendered into the fragment's second header, whose collection row opens id "39".
     */
    private Data mayor;

    public Data getLetter() {
        return letter;
    }

    public void setLetter(Data letter) {
        this.letter = letter;
    }

    public Data getMayor() {
        return mayor;
    }

    public void setMayor(Data mayor) {
        this.mayor = mayor;
    }

    /**
     * Shared shape for both groups, so the fragment can fill either header with the same view
     * lookups.
     */
    public static class Data{

        private String zk_id;
        private String zk_name;
        private String zk_photo;
        private String zk_job;
        /**
         * The fragment reads only indices 0 and 1 and skips a slot whose entry is null.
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
    * One video entry. The fragment shows ar_title, CName and ar_pic in a header slot. On tap it
    * forwards ar_id, ar_type, ar_title, ar_cateid, ar_userpic, ar_ly, ar_pic and ar_time as
    * extras.
    */
   public static class Bean {
       private String ar_id;
       private String ar_title;
       private String ar_pic;
       private String ar_ly;
       private String ar_onclick;
       private String ar_volume;
       private String ar_type;
       private String ar_cateid;
       /**
        * Held as a long and passed on as the long extra "time", not as a string.
        */
       private long ar_time;
       private long  ar_length;
       private String ar_userid;
       private String ar_userpic;
       private String ar_wl;
       /**
        * Accessed as getCName/setCName; the fragment shows it under the video title.
        */
       private String CName;
       private String ar_movieurl;
       private String shareurl;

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
