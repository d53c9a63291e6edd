/*
 * Wraps the search hits as a list of nested Data rows, each with message_id, title, number and an
 * int status; xUtils builds it through JsonResponseParser and the class adds no logic.
 */
package com.alvozo.client.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Ask-politics message search answer.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class WlwzSearchBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One message found.
     */
    public static class Data {

        private String message_id;
        private String title;
        /**
         * number is text, so leading zeros or non-digits are kept as given.
         */
        private String number;
        /**
         * The only int field; 0 on a fresh instance, and no range of values is checked here.
         */
        private int status;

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

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
