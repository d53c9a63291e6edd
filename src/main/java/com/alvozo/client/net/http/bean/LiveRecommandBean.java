/*
 * Holds the live home answer as four lists. livelist carries LiveItem channels with their current
 * programme. hotmovielist, hotlivelist and highlist all reuse the single Item type, so one shape
 * covers live rooms, films and anchors alike. Each list stays null until set, and parsing goes
 * through JsonResponseParser as named in @HttpResponse. Callers tell entries apart by the list
 * they came from and by Item's type and type_name.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Live home answer: channels on air, hot films, hot live rooms and the anchors ranking.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveRecommandBean {

    /**
     * The only list with its own element type; the other three share Item.
     */
    private List<LiveItem> livelist;
    private List<Item> hotmovielist;
    private List<Item> hotlivelist;
    /**
     * Uses Item like the two lists above it, so an anchor entry has the same fields as a film or a
     * live room.
     */
    private List<Item> highlist;

    public List<LiveItem> getLivelist() {
        return livelist;
    }

    public void setLivelist(List<LiveItem> livelist) {
        this.livelist = livelist;
    }

    public List<Item> getHotmovielist() {
        return hotmovielist;
    }

    public void setHotmovielist(List<Item> hotmovielist) {
        this.hotmovielist = hotmovielist;
    }

    public List<Item> getHotlivelist() {
        return hotlivelist;
    }

    public void setHotlivelist(List<Item> hotlivelist) {
        this.hotlivelist = hotlivelist;
    }

    public List<Item> getHighlist() {
        return highlist;
    }

    public void setHighlist(List<Item> highlist) {
        this.highlist = highlist;
    }

    /**
     * A channel with its current programme.
     */
    public static class LiveItem {

        private String id;
        private String groupname;
        private String name;
        /**
         * Stream address of the channel, held as plain text.
         */
        private String rtmp;
        /**
         * date and starttime are both strings, so any time arithmetic needs the caller to parse
         * them first.
         */
        private String date;
        private String starttime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRtmp() {
            return rtmp;
        }

        public void setRtmp(String rtmp) {
            this.rtmp = rtmp;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }
    }

    /**
     * A live room, film or anchor entry.
     */
    public static class Item {

        private String id;
        private String title;
        private String cover_img;
        /**
         * A string, not a numeric type, so it reads null when absent and must be parsed before any
         * arithmetic.
         */
        private String number;
        /**
         * The one int field of Item, reading 0 when absent. type_name beside it is a separate
         * string that nothing here keeps in step with it.
         */
        private int type;
        private String type_name;
        /**
         * Unlike the numeric times of other beans here, end_time is a string.
         */
        private String end_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
