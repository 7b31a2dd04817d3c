/*
 * Answers build-variant questions by comparing AppConstants.APP_ID with fixed numbers and by
 * reading the channel, debug and push switches from AppConstants. It also reports the account
 * cookie state held by SocialAccountManager. The class keeps no fields and reads the statics on
 * every call, so answers follow any later change to those values. Several checks are built from
 * the others: isApp1131Or1132Or1194Or1195Or1211 uses isApp1131Or1132 and isApp1211, and
 * isApp1124Or1125Or1195Or1245 uses isSpecialRegion.
 */
package com.ss.android.framework.statistic;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.app.AppConfigService;
import com.bytedance.i18n.business.framework.legacy.service.settings.SettingService;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.ss.android.application.social.account.manager.SocialAccountManager;

import java.util.Map;

import kotlin.Pair;

/**
 * Derives flags from AppConstants.APP_ID, the channel and account cookies.
 */
public class AppVariantChecker implements FeatureFlagService, AppConfigService, SettingService {
    /** The developer settings are on while the feature switches are. */
    @Override
    public boolean isEnabled() {
        // Defers to the interface's default method.
        return FeatureFlagService.super.isEnabled();
    }

    @Override
    public boolean isApp1131Or1132Or1194Or1195Or1211() {
        // True for exactly 1131, 1132, 1194, 1195 and 1211.
        return isApp1131Or1132() || (AppConstants.APP_ID == 1194) || (
                AppConstants.APP_ID == 1195) || isApp1211();
    }

    @Override
    public boolean isApp1113() {
        return AppConstants.APP_ID == 1113;
    }

    @Override
    public boolean isApp1131Or1132() {
        return AppConstants.APP_ID == 1131 || AppConstants.APP_ID == 1132;
    }

    @Override
    public boolean isApp1104Or1106Or1222() {
        return AppConstants.APP_ID == 1106 || AppConstants.APP_ID == 1104 || AppConstants.APP_ID == 1222;
    }

    @Override
    public boolean isApp1124Or1125Or1195Or1245() {
        // ID 1245 comes in through isSpecialRegion, so the true set is 1124, 1125, 1195 and 1245.
        return AppConstants.APP_ID == 1125 || AppConstants.APP_ID == 1124
                || isSpecialRegion() || AppConstants.APP_ID == 1195;
    }

    @Override
    public boolean isApp1194Or1195() {
        return AppConstants.APP_ID == 1194 || (
                AppConstants.APP_ID == 1195);
    }

    @Override
    public boolean isApp1116Or1117() {
        return AppConstants.APP_ID == 1116 || AppConstants.APP_ID == 1117;
    }

    @Override
    public boolean isApp1211() {
        return AppConstants.APP_ID == 1211;
    }

    @Override
    public boolean isApp1193() {
        return AppConstants.APP_ID == 1193;
    }

    /**
     * Not part of any interface; true only for 1245.
     */
    public boolean isSpecialRegion() {
        return AppConstants.APP_ID == 1245;
    }

    @Override
    public boolean isApp1197() {
        return AppConstants.APP_ID == 1197;
    }

    @Override
    public boolean isApp1239Or1240() {
        return AppConstants.APP_ID == 1239 || AppConstants.APP_ID == 1240;
    }

    @Override
    public boolean isDebugMode() {
        return AppConstants.IS_DEBUG;
    }

    /** The build's push switch (AppConstants), which the push setup reads as its Android 8.1 workaround. */
    @Override
    public boolean isPushFixEnabled() {
        return AppConstants.IS_PUSH_ENABLED;
    }

    @Override
    public boolean isApp1342Or1346() {
        return AppConstants.APP_ID == 1342 || (AppConstants.APP_ID == 1346);
    }

    /**
     * The first value is true whenever any cookie exists, even if keyValue is absent. For example,
     * cookies {"a":"1"} with key "b" give (true, null). An empty or missing map gives (false, "").
     */
    @Override
    public Pair<Boolean, String> getAccountCookie(String keyValue) {
        Map<String, String> cookiesMap = SocialAccountManager.getInstance().getCookies();
        // Unlike hasAccountCookies, this skips the AppConstants.accountEnabled check, so it
        // reports cookies even when accounts are switched off.
        boolean isTTV = false;
        String sessionId = "";
        if (cookiesMap != null && !cookiesMap.isEmpty()) {
            isTTV = true;
            sessionId = cookiesMap.get(keyValue);
        }
        return new Pair<>(isTTV, sessionId);
    }

    @Override
    public boolean hasAccountCookies() {
        // The account switch is checked first, and when it is off the cookies are not read.
        if (!AppConstants.accountEnabled) {
            return false;
        }
        Map<String, String> cookiesMap = SocialAccountManager.getInstance().getCookies();
        // A null map and an empty map both count as no cookies.
        if (cookiesMap == null || cookiesMap.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isApp1222WithChannel1184() {
        // Calling equals on the literal makes a null CHANNEL give false rather than throw.
        return (AppConstants.APP_ID == 1222 && "1184".equals(AppConstants.CHANNEL));
    }

    @Override
    public String getChannel() {
        // A null or empty channel falls back to defaultChannel; for example, "" returns the
        // default and "1184" is returned as is.
        return TextUtils.isEmpty(AppConstants.CHANNEL) ? AppConstants.defaultChannel : AppConstants.CHANNEL;
    }

    @Override
    public boolean isVariantEnabled() {
        // Always false, whatever the build.
        return false;
    }
}
