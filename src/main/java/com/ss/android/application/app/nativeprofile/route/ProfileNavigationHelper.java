/*
 * Static helpers for profile verification badges. openProfileLink maps a social type to an auth
 * type code, chooses the matching configured link, logs a VIP button click and opens the link in
 * the web view activity supplied by WebViewDelegate. showPunsterDialog shows an alert whose title
 * depends on whether the viewer owns the profile.
 */
package com.ss.android.application.app.nativeprofile.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.alert.AlertSpec;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.VerifyLinkConfig;
import com.ss.android.application.app.nativeprofile.ProfileSettingsStore;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.common.util.CommonParamUtils;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.utils.app.ParamBuilder;

public class ProfileNavigationHelper {

    public static void openProfileLink(String social_type, final String clickBy, final String authorId, boolean ownerIsMe) {
        // Used both as the Context for the event and as the Intent's origin, so it must be
        // non-null whenever a link exists.
        Activity activity = AppData.getInstance().getCurrentActivity();

        String link = getLinkForAuthType(social_type);
        // Without a link, nothing is logged or opened.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // The click is logged before the web view class is looked up, so it is logged even when
        // that lookup fails.
        reportProfileClick(activity, clickBy, authorId, getAuthLevel(social_type), ownerIsMe);
        Intent in;
        // getService may throw; any exception aborts without navigating.
        try {
            in = new Intent(activity, ServiceManager.getService(WebViewDelegate.class).getActivityClass());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        CommonParamUtils.apply(new ParamBuilder(link));
        in.setData(Uri.parse(link));
        activity.startActivity(in);
    }

    private static void reportProfileClick(Context context, String clickBy, String authorId, int vip_type, boolean ownerIsMe) {
        EventUtils.VipButtonClickEvent event = new EventUtils.VipButtonClickEvent();
        event.click_by = clickBy;
        event.userId = authorId;
        event.vip_type = vip_type;
        // The owner field is "me" or "others".
        event.owner = ownerIsMe ? "me" : "others";
        StatisticSender.send(context, event);
    }

    /**
     * A null config gives an empty link for every type. Codes "10", "11" and "201" choose the
     * normal, super and comment-creator links; "12" and any other code give an empty string.
     */
    private static String getLinkForAuthType(String socialType) {
        VerifyLinkConfig config = ProfileSettingsStore.getInstance().getVerifyLink();
        if (config == null) {
            return "";
        }
        String authType = UserTypeUtils.getAuthorVerifyInfo(socialType).auth_type;
        if (TextUtils.equals(authType, "12")) {
            return "";
        } else if (TextUtils.equals(authType, "10")) {
            return config.mNomalLink;
        } else if (TextUtils.equals(authType, "11")) {
            return config.mSuperLink;
        } else if (TextUtils.equals(authType, "201")) {
            return config.mCommentCreaterLink;
        }
        return "";
    }

    /**
     * Uses the same codes as getLinkForAuthType, mapped to levels; for example "10" gives 0, "11"
     * gives 1, "201" gives 2, and "12" or an unknown code gives -1.
     */
    private static int getAuthLevel(String social_type) {
        String authType = UserTypeUtils.getAuthorVerifyInfo(social_type).auth_type;
        if (TextUtils.equals(authType, "12")) {
            return -1;
        } else if (TextUtils.equals(authType, "10")) {
            return 0;
        } else if (TextUtils.equals(authType, "11")) {
            return 1;
        } else if (TextUtils.equals(authType, "201")) {
            return 2;
        }
        return -1;
    }

    /**
     * The activity must be non-null, since its resources supply the title and message and it hosts
     * the alert.
     */
    public static void showPunsterDialog(Activity activity, boolean ownerIsMe) {
        AlertSpec spec = new AlertSpec();
        spec.type = "8";
        spec.title = activity.getResources().getString(ownerIsMe ? R.string.profile_punster_dialog_title_self : R.string.profile_punster_dialog_title_others);
        spec.message = activity.getResources().getString(R.string.profile_punster_dialog_message);
        spec.button0Title = "Got it";
        AppData.getInstance().getAlertManager().onAlertShow(spec, activity);
    }
}
