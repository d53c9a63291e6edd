/*
 * Holds the answer that describes one administrator. BaseBean supplies the shared fields, and
 * getData() returns the nested Data with the id, name, three phone numbers, email and address. The
 * reply is parsed by JsonResponseParser, as named in @HttpResponse.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Unit administrator details answer.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PersonalInfoBean extends BaseBean {

    /**
     * Null until set, so callers check it before reading Data.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The administrator's unit and contacts.
     */
    public static class Data {

        /**
         * A primitive int, so it reads 0 when never set, while every string field reads null.
         */
        private int admin_id;
        private String name;
        /**
         * Three separate numbers are kept: uphone, phone and telephone. Each has its own getter
         * and setter, and none falls back to another when empty.
         */
        private String uphone;
        private String phone;
        private String telephone;
        private String email;
        private String address;

        public int getAdmin_id() {
            return admin_id;
        }

        public void setAdmin_id(int admin_id) {
            this.admin_id = admin_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUphone() {
            return uphone;
        }

        public void setUphone(String uphone) {
            this.uphone = uphone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
