/*
 * Mutable bean for a social user profile: platform type, nickname, avatar URL, gender, province,
 * city and the MShareToken from authorization. It is filled through setters or one of two
 * all-argument constructors, the shorter of which leaves province and city null. The TYPE_
 * constants name the platform values, but no member checks that type holds one of them.
 */
package com.evvenia.gup.sharesdk.model;

/**
 * 用户信息Bean
 *
 */
public class MShareUser {
    /**
     * Values meant for the type field: 0 default, 1 QQ and 2 WeChat; setType still accepts any
     * int.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WECHAT = 2;
    /**用户类型
     * 区分用户是来自哪个平台
     */
    private int type;

    /** 用户名 昵称
     */
    private String nickName;

    /** 头像的Url
     */
    private String headerImgUrl;

    /**
     * 性别
     */
    private int gender;

    /**
     * 省
     */
    private String province;

    /**
     * 市
     */
    private String city;

    /** 授权信息 */
    private MShareToken token;

    /**
     * Leaves type and gender at 0, which equals TYPE_DEFAULT, and every object field null.
     */
    public MShareUser() {}

    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProvince() {
        return province;
    }

    public MShareToken getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Keeps a reference to the given token, so later changes to that token show through this user.
     */
    public void setToken(MShareToken token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Embeds the token's own toString, tokens included, or "null" when no token is set.
        return "MShareUser{" +
                "type=" + type +
                ", nickName='" + nickName + '\'' +
                ", headerImgUrl='" + headerImgUrl + '\'' +
                ", gender=" + gender +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", token=" + token +
                '}';
    }

    /**
     * Province and city stay null with this constructor.
     */
    public MShareUser(int type, String nickName, String headerImgUrl, int gender, MShareToken token) {
        this.type = type;
        this.nickName = nickName;
        this.headerImgUrl = headerImgUrl;
        this.gender = gender;
        this.token = token;
    }

    public MShareUser(int type, String nickName, String headerImgUrl, int gender, String province, String city, MShareToken token) {
        this.type = type;
        this.nickName = nickName;
        this.headerImgUrl = headerImgUrl;
        this.gender = gender;
        this.province = province;
        this.city = city;
        this.token = token;
    }
}
