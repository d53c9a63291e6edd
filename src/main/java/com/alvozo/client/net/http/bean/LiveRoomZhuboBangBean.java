/*
 * Holds one paged answer for the ranking: page and allpage place it among the pages, and list
 * carries the ranked rows as nested Bean objects. The HttpResponse annotation makes xUtils build
 * it through JsonResponseParser; the class itself only stores and returns values, with no checks.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * One page of the anchors ranking.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveRoomZhuboBangBean {

    /**
     * Zero on a fresh instance; nothing here ties it to allpage or keeps it in any range.
     */
    private int page;
    private int allpage;
    private List<Bean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getAllpage() {
        return allpage;
    }

    public void setAllpage(int allpage) {
        this.allpage = allpage;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller editing it changes this bean; null
     * until set.
     */
    public List<Bean> getList() {
        return list;
    }

    public void setList(List<Bean> list) {
        this.list = list;
    }

    /**
     * One ranked anchor.
     */
    public static class Bean {

        private String nickname;
        private String avatar;
        private String total_money;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }
    }
}
