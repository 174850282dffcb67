/*
 * Gson fills these fields by name from the login reply, and the getters and setters read and
 * change them directly with no checks. Keys missing from the reply leave fields null.
 */
package com.fenrelin.start.entity;

/** The logged-in user, as the login reply's data. */
public class UserInfoBean {
    private String wx_user_id;
    private String nickname;
    private String avatar;
    private String mobile;

    public String getWx_user_id() { return wx_user_id; }

    public void setWx_user_id(String wx_user_id) { this.wx_user_id = wx_user_id; }

    public String getNickname() { return nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile) { this.mobile = mobile; }
}
