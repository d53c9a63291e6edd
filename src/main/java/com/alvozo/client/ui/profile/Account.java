/*
 * Plain data holder for the signed-in user: eight string fields, each with a getter and a setter
 * that read or write it with no checks or conversion, so any field never set stays null.
 */
package com.alvozo.client.ui.profile;

/**
 * The signed-in client user, kept as JSON by AccountUtils.
 */
public class Account {

    private String ptuid;
    private String username;
    private String photo;
    private String nickname;
    private String phone;
    private String password;
    private String msg;
    private String type;

    /**
     * Getters return the stored reference as it is, and setters accept null and empty text alike.
     */
    public String getPtuid() {
        return ptuid;
    }

    public void setPtuid(String ptuid) {
        this.ptuid = ptuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
