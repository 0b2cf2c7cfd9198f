// Stand-in for the Weibo SDK (com.sina.weibo.sdk, native-only and needs Weibo): the token of a login.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String accessToken;
    private final String uid;

    public Oauth2AccessToken(String accessToken, String uid) {
        this.accessToken = accessToken;
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }
}
