/*
 * Mutable bean for a third-party authorization: open id, access token, refresh token and expiry
 * duration. It is filled either through setters after the no-argument constructor or all at once
 * through the four-argument constructor. Nothing is validated, and the code does not fix the unit
 * of expiresIn.
 */
package com.evvenia.gup.sharesdk.model;

/**
 * 授权信息Bean
 *
 */
public class MShareToken {

    /** 第三方用户ID
     */
    private String openId;

    /** 访问Token,用于获取用户信息
     */
    private String accessToken;

    /** 刷新Token
     */
    private String refreshToken;

    /** Token的有效时长
     */
    private long expiresIn;

    public MShareToken() {}

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public String toString() {
        // Prints every field verbatim, both tokens included.
        return "MShareToken{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", expiresIn=" + expiresIn +
                '}';
    }

    /**
     * Stores the arguments as given, with no null or range checks.
     */
    public MShareToken(String openId, String accessToken, String refreshToken, long expiresIn) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }
}
