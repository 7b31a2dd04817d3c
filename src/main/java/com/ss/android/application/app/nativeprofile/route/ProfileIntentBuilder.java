/*
 * Fluent builder that collects profile extras in a Bundle under fixed keys and hands them to the
 * MineNavigator service, which either opens the profile or builds an Intent. Each with-method
 * overwrites its key and returns the same builder, so calls can come in any order and the last
 * value for a key wins. When no MineNavigator is registered, open does nothing and buildIntent
 * returns null.
 */
package com.ss.android.application.app.nativeprofile.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.i18n.business.mine.service.MineNavigator;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public class ProfileIntentBuilder {
    private Context context;
    /**
     * Passed as is to the navigator by open and buildIntent.
     */
    private Bundle extras;

    private ProfileIntentBuilder(Context context) {
        this.context = context;
        extras = new Bundle();
    }

    /**
     * The only entry point, since the constructor is private; each call starts with an empty
     * bundle.
     */
    public static ProfileIntentBuilder create(Context context) {
        return new ProfileIntentBuilder(context);
    }

    public ProfileIntentBuilder withUserId(long userId) {
        extras.putLong("user_id", userId);
        return this;
    }

    /**
     * ProfileManager passes the same id to both user_id and media_id.
     */
    public ProfileIntentBuilder withMediaId(long mediaId) {
        extras.putLong("media_id",mediaId);
        return this;
    }

    public ProfileIntentBuilder withAvatarUrl(String avatarUrl) {
        extras.putString("avatar_url",avatarUrl);
        return this;
    }

    public ProfileIntentBuilder withUserName(String userName) {
        extras.putString("user_name",userName);
        return this;
    }


    public ProfileIntentBuilder withTargetTab(String targetTab) {
        extras.putString("target_tab",targetTab);
        return this;
    }

    public ProfileIntentBuilder withLogPb(String logPb) {
        extras.putString("log_pb",logPb);
        return this;
    }

    public void open(EventParamHelper eventParamHelper) {
        MineNavigator mineNavigator = ServiceManager.getServiceOrNull(MineNavigator.class);
        if (mineNavigator != null){
            mineNavigator.navigate(context,extras,eventParamHelper);
        }
    }

    /**
     * Returns null when no navigator service is registered, so callers must check the result.
     */
    public Intent buildIntent(EventParamHelper eventParamHelper) {
        MineNavigator mineNavigator = ServiceManager.getServiceOrNull(MineNavigator.class);
        if (mineNavigator != null){
            return mineNavigator.buildIntent(context,extras,eventParamHelper);
        }
        return null;
    }

}
