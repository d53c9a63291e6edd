/*
 * Holds the handy-service answer as two lists. data holds groups, each a HandyserviceBean with a
 * name and a list of HandyserviceListBean services. seachdata holds matching services directly,
 * without groups. Both lists use the same inner service type, so code that shows one service can
 * take it from either list. Parsing goes through JsonResponseParser.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Handy-service answer: the service groups and the services matching a search.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HandyserviceDataBean {

    /**
     * Null, not empty, when never set; the same holds for seachdata.
     */
    private List<HandyserviceBean> data;
    private List<HandyserviceBean.HandyserviceListBean> seachdata;

    public List<HandyserviceBean> getData() {
        return data;
    }

    public void setData(List<HandyserviceBean> data) {
        this.data = data;
    }

    public List<HandyserviceBean.HandyserviceListBean> getSeachdata() {
        return seachdata;
    }

    public void setSeachdata(List<HandyserviceBean.HandyserviceListBean> seachdata) {
        this.seachdata = seachdata;
    }

    /**
     * One group of services.
     */
    public static class HandyserviceBean {

        private String name;
        /**
         * The services of this group; null until set.
         */
        private List<HandyserviceListBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<HandyserviceListBean> getList() {
            return list;
        }

        public void setList(List<HandyserviceListBean> list) {
            this.list = list;
        }

        /**
         * One service: name, icon and page URL.
         */
        public static class HandyserviceListBean {

            /**
             * name, logo and url are strings that read null until set.
             */
            private String name;
            private String logo;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
