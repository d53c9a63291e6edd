/*
 * Holds a rank result that xUtils parses from the response through the annotated parser, with the
 * payload under data as a nested Bean of two string fields.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RankBean extends BaseBean {

    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    public static class Bean {

        /**
         * Both values are kept as strings exactly as set, so callers must parse them before any
         * arithmetic.
         */
        private String reply_rate;
        private String satisfaction_degree;

        public String getReply_rate() {
            return reply_rate;
        }

        public void setReply_rate(String reply_rate) {
            this.reply_rate = reply_rate;
        }

        public String getSatisfaction_degree() {
            return satisfaction_degree;
        }

        public void setSatisfaction_degree(String satisfaction_degree) {
            this.satisfaction_degree = satisfaction_degree;
        }
    }
}
