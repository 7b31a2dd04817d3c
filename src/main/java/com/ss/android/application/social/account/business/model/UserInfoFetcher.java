package com.ss.android.application.social.account.business.model;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.application.social.account.business.model.callback.AccountCallback;
import com.ss.android.application.social.account.delegate.network.NetworkHelper;
import com.ss.android.application.social.account.delegate.network.TokenCodecDelegate;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches the signed-in user from the account server on its own thread: either a refresh of the
 * current session, or a login with the token of a platform's own sign-in. The callback hears onSuccess
 * with the user, or onFailure with an error code (105: the session expired).
 */
public class UserInfoFetcher extends Thread {
    /** Whether the account should be refreshed when the app comes back (set on the main page's exit). */
    public static volatile boolean needRefresh;

    public static final int ERROR_SESSION_EXPIRED = 105;
    public static final int ERROR_NO_ANSWER = 18;

    private final Context context;
    private final EventParamHelper helper;
    private final String url;
    /** Form fields of a login; null for a refresh (a plain GET). */
    private final Map<String, String> form;
    private final int tagId;
    private final int tag;
    private final AccountCallback callback;

    /** Refreshes the session's user; tagId and tag come back in the callback. */
    public UserInfoFetcher(Context context, String session, int tagId, int tag, Boolean enableAreaCode,
                           AccountCallback callback) {
        super("UserInfoFetcher");
        this.context = context.getApplicationContext();
        this.helper = null;
        String url = NetworkHelper.getInstance().getUserInfoUrl();
        if (Boolean.TRUE.equals(enableAreaCode)) {
            url = url + (url.contains("?") ? "&" : "?") + "area_code=1";
        }
        this.url = url;
        this.form = null;
        this.tagId = tagId;
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Signs in with the token that a platform's own sign-in gave (platform, token, secret, expiry
     * in seconds, the user's id on the platform); changeId comes back in the callback.
     */
    public UserInfoFetcher(Context context, EventParamHelper helper, int changeId, String platform, String accessToken,
                           String accessTokenSecret, String expiresIn, String platformUserId, int loginType,
                           String action, int allowSubscription, String extra, AccountCallback callback) {
        super("UserInfoFetcher");
        this.context = context.getApplicationContext();
        this.helper = helper;
        this.url = NetworkHelper.getInstance().getTokenLoginUrl();
        form = new LinkedHashMap<>();
        form.put("platform", platform);
        form.put("access_token", accessToken);
        if (!TextUtils.isEmpty(accessTokenSecret)) {
            form.put("access_token_secret", accessTokenSecret);
        }
        if (!TextUtils.isEmpty(expiresIn)) {
            form.put("expires_in", expiresIn);
        }
        if (!TextUtils.isEmpty(platformUserId)) {
            form.put("uid", platformUserId);
        }
        form.put("login_type", String.valueOf(loginType));
        if (!TextUtils.isEmpty(action)) {
            form.put("action", action);
        }
        form.put("allow_subscription", String.valueOf(allowSubscription));
        if (!TextUtils.isEmpty(extra)) {
            form.put("extra", extra);
        }
        this.tagId = changeId;
        this.tag = 0;
        this.callback = callback;
    }

    @Override
    public void run() {
        int errorCode = ERROR_NO_ANSWER;
        String message = null;
        AccountInfo info = null;
        try {
            String answer = form == null ? TokenCodecDelegate.getInstance().encodeValue(url)
                    : TokenCodecDelegate.getInstance().signParams(url, form);
            if (!TextUtils.isEmpty(answer)) {
                JSONObject json = new JSONObject(answer);
                if (AbsApiThread.isSessionExpired(json)) {
                    errorCode = ERROR_SESSION_EXPIRED;
                } else if (AbsApiThread.isApiSuccess(json)) {
                    info = parseAccountInfo(json.optJSONObject("data"));
                } else {
                    JSONObject data = json.optJSONObject("data");
                    errorCode = data != null ? data.optInt("error_code", ERROR_NO_ANSWER) : ERROR_NO_ANSWER;
                    message = data != null ? data.optString("description", null) : null;
                }
            }
        } catch (Throwable t) {
            errorCode = NetworkErrorUtils.INSTANCE.getErrorCode(context, t);
            message = t.getMessage();
        }
        if (form != null) {
            reportLoginResult(info != null, message, info != null ? 0 : errorCode, helper);
        }
        if (callback == null) {
            return;
        }
        if (info != null) {
            callback.onSuccess(info, tagId, tag);
        } else {
            callback.onFailure(errorCode, tag);
        }
    }

    /** The user of an answer's data; a missing data gives an empty user. */
    public static AccountInfo parseAccountInfo(JSONObject data) {
        if (data == null) {
            return createAccountInfo(null, null);
        }
        AccountInfo info = createAccountInfo(data.optString("name", null), data.optString("screen_name", null));
        if (data.has("user_id")) {
            info.userId = data.optLong("user_id");
        }
        info.description = data.optString("description", null);
        info.avatarUrl = data.optString("avatar_url", null);
        info.mobile = data.optString("mobile", null);
        info.searchId = data.optString("search_id", null);
        info.authInfo = data.optString("auth_info", null);
        if (data.has("gender")) {
            info.gender = data.optInt("gender");
        }
        info.newUser = data.optInt("new_user");
        JSONArray connects = data.optJSONArray("connects");
        if (connects != null) {
            for (int i = 0; i < connects.length(); i++) {
                JSONObject connect = connects.optJSONObject(i);
                String platform = connect == null ? null : connect.optString("platform", null);
                if (platform == null) {
                    continue;
                }
                CoreModelItem item = new CoreModelItem(platform, 0, 0);
                item.connected = true;
                item.name = connect.optString("platform_screen_name", null);
                item.profileUrl = connect.optString("profile_image_url", null);
                info.platforms.put(platform, item);
            }
        }
        return info;
    }

    /** A user known so far only by the names that the sign-in answered. */
    public static AccountInfo createAccountInfo(String userName, String screenName) {
        AccountInfo info = new AccountInfo();
        info.userName = userName;
        info.screenName = screenName;
        return info;
    }

    /** Sends the login_result event of one login, with the API time since login_api_start_time. */
    public static void reportLoginResult(boolean success, String errorMessage, int errorCode, EventParamHelper helper) {
        EventUtils.LoginResultEvent event = new EventUtils.LoginResultEvent(helper);
        event.mLoginResult = success ? "success" : "fail";
        if (!success) {
            event.mErrorCode = errorCode;
            event.mErrorString = errorMessage;
        }
        if (helper != null) {
            event.mLoginType = helper.getString("login_type");
            long start = helper.getLong("login_api_start_time", 0L);
            if (start > 0) {
                event.mApiDuration = System.currentTimeMillis() - start;
            }
            long continueStart = helper.getLong("login_api_continue_start_time", 0L);
            if (continueStart > 0) {
                event.mApiContinueDuration = System.currentTimeMillis() - continueStart;
            }
        }
        StatisticSender.INSTANCE.send(event);
    }
}
