/*
 * Holds a two-level tree of modules: data is a list of MoKuai groups, each with an int
 * position_id, a position_name and a children list of Child entries, and each Child is an nname
 * and nlogo string pair. Reaching an entry means walking data, then each group's children. xUtils
 * builds it through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Module answer: the home-screen module groups with their entries.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MoKuaiBean {

    private List<MoKuai> data;

    public List<MoKuai> getData() {
        return data;
    }

    public void setData(List<MoKuai> data) {
        this.data = data;
    }

    /**
     * One module group.
     */
    public static class MoKuai {

        /**
         * 0 on a fresh instance; nothing here keeps ids unique or sorted across groups.
         */
        private int position_id;
        private String position_name;
        /**
         * Null until set; the getter returns this same list, not a copy.
         */
        private List<Child> children;

        public int getPosition_id() {
            return position_id;
        }

        public void setPosition_id(int position_id) {
            this.position_id = position_id;
        }

        public String getPosition_name() {
            return position_name;
        }

        public void setPosition_name(String position_name) {
            this.position_name = position_name;
        }

        public List<Child> getChildren() {
            return children;
        }

        public void setChildren(List<Child> children) {
            this.children = children;
        }
    }

    /**
     * One module entry: name and icon.
     */
    public static class Child {

        private String nname;
        private String nlogo;

        public String getNname() {
            return nname;
        }

        public void setNname(String nname) {
            this.nname = nname;
        }

        public String getNlogo() {
            return nlogo;
        }

        public void setNlogo(String nlogo) {
            this.nlogo = nlogo;
        }
    }
}
