/*
 * Lazily created singleton that implements ProfileClickTracker. Both report methods add the click
 * source and position to the event helper only when those keys are missing, so values already set
 * win. Both then open the profile with the id as user id and media id. They differ only in the
 * order of the builder calls, which gives the same bundle. isFollowed and isBlocked compare the id
 * with the logged-in account id.
 */
package com.ss.android.application.app.nativeprofile.route;

import android.content.Context;

import com.bytedance.i18n.business.mine.service.ProfileClickTracker;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public class ProfileManager implements ProfileClickTracker {
    /**
     * volatile lets double-checked locking hand other threads a fully built instance.
     */
    private static volatile ProfileManager INSTANCE = null;

    private ProfileManager() {

    }

    public static ProfileManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ProfileManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (INSTANCE == null) {
                    INSTANCE = new ProfileManager();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void reportProfileClick(Context context,
                                   long userId,
                                   String pictureUrl,
                                   String userSourceName,
                                   String clickBy,
                                   String position,
                                   EventParamHelper eventParamHelper) {
        // A null helper skips the seeding, but navigation still happens.
        if (eventParamHelper != null) {
            if (!eventParamHelper.containsKey("enter_profile_click_by")) {
                eventParamHelper.put("enter_profile_click_by", clickBy);
            }
            if (!eventParamHelper.containsKey("enter_profile_position")) {
                eventParamHelper.put("enter_profile_position", position);
            }
        }
        ProfileIntentBuilder
                .create(context)
                .withUserId(userId)
                .withMediaId(userId)
                .withAvatarUrl(pictureUrl)
                .withUserName(userSourceName)
                .open(eventParamHelper);
    }

    @Override
    public void reportProfileImpression(Context context,
                                        long userId,
                                        String pictureUrl,
                                        String userSourceName,
                                        String clickBy,
                                        String position,
                                        EventParamHelper eventParamHelper) {
        if (eventParamHelper != null) {
            if (!eventParamHelper.containsKey("enter_profile_click_by")) {
                eventParamHelper.put("enter_profile_click_by", clickBy);
            }
            if (!eventParamHelper.containsKey("enter_profile_position")) {
                eventParamHelper.put("enter_profile_position", position);
            }
        }
        ProfileIntentBuilder
                .create(context)
                .withMediaId(userId)
                .withUserId(userId)
                .withAvatarUrl(pictureUrl)
                .withUserName(userSourceName)
                .open(eventParamHelper);
    }

    @Override
    public boolean isFollowed(long userId) {
        // True for id 0 and for the account's own id; for example, with account id 42,
        // isFollowed(42) and isFollowed(0) are true and isFollowed(7) is false.
        return userId == 0 || AccountDataManager.getInstance().getUserId() == userId;
    }

    @Override
    public boolean isBlocked(long userId) {
        // Only the account's own non-zero id gives true; id 0 gives false even when the account id
        // is 0.
        return AccountDataManager.getInstance().getUserId() == userId && userId != 0;
    }
}
