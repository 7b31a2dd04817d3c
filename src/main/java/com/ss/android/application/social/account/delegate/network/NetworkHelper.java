package com.ss.android.application.social.account.delegate.network;

import android.net.Uri;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;

/**
 * The account (passport) endpoints on the API host of HostConfig, and the checks that tell
 * whether a URL is one of them.
 */
public class NetworkHelper {
    private static final String API_PATH = "/passport/mobile/";
    private static final String AUTH_PATH = "/passport/auth/";
    private static final String BIND_PATH = "/passport/bind/";
    private static final String PROFILE_PATH = "/passport/user/";
    private static final String TOKEN_PATH = "/passport/token/";

    private static final NetworkHelper INSTANCE = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    public String getRenewTokenUrl() {
        return HostConfig.buildIUrl(TOKEN_PATH + "renew/");
    }

    /** The web sign-in page of platform; WebOAuthActivity reads the platform query back. */
    public String getOAuthUrl(String platform) {
        return HostConfig.buildIUrl(AUTH_PATH + "login/?platform=" + Uri.encode(platform));
    }

    /** Unbinds the given platform from the signed-in account. */
    public String getUnbindUrl(String platform) {
        return HostConfig.buildIUrl(BIND_PATH + "unbind/?platform=" + Uri.encode(platform));
    }

    /** The signed-in user's account (name, avatar, bound platforms). */
    public String getUserInfoUrl() {
        return HostConfig.buildIUrl(PROFILE_PATH + "info/");
    }

    /** Signs in with the token that a platform's own sign-in gave. */
    public String getTokenLoginUrl() {
        return HostConfig.buildIUrl(AUTH_PATH + "login_by_token/");
    }

    /** Sends a login code by SMS; the path the account SDK's request helper signs with app_language. */
    public String getSendCodeUrl() {
        return HostConfig.buildIUrl(API_PATH + "send_code/v1/");
    }

    /** Signs in with an e-mail address and its password. */
    public String getEmailLoginUrl() {
        return HostConfig.buildIUrl(API_PATH + "email/login/");
    }

    /** Ends the signed-in session. */
    public String getLogoutUrl() {
        return HostConfig.buildIUrl(API_PATH + "logout/");
    }

    public String getImageUploadUrl() {
        return HostConfig.buildIUrl(PROFILE_PATH + "upload_image/");
    }

    public String getUploadImageUrl() {
        return getImageUploadUrl();
    }

    /** Where a profile change (name, avatar, description) is posted. */
    public String getProfileExtra() {
        return HostConfig.buildIUrl(PROFILE_PATH + "update/");
    }

    public String getUpdateUserInfoUrl() {
        return getProfileExtra();
    }

    public boolean isAccountApiUrl(String url) {
        return isOnPath(url, API_PATH);
    }

    public boolean isAccountAuthUrl(String url) {
        return isOnPath(url, AUTH_PATH);
    }

    public boolean isAccountBindUrl(String url) {
        return isOnPath(url, BIND_PATH);
    }

    public boolean isAccountProfileUrl(String url) {
        return isOnPath(url, PROFILE_PATH);
    }

    public boolean isAccountTokenUrl(String url) {
        return isOnPath(url, TOKEN_PATH);
    }

    private static boolean isOnPath(String url, String pathPrefix) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return HostConfig.iHost.equals(uri.getHost()) && path != null && path.startsWith(pathPrefix);
    }
}
