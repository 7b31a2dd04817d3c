/*
 * Statistic event models whose public fields become event parameters under their @SerializedName
 * keys, the key names Gson uses when it serializes a field. Classes extending StatisticEvent name
 * their event through getTagName. Classes extending ChainedStatisticParams carry groups of
 * parameters. AppActiveEvent also turns itself into an EventUtils.EnterLaunchEvent through toV3.
 * DeviceStatusEvent does not fill its device fields directly. It chains a mapping step onto the
 * inherited mCurrentJson observable, so the network, push and login lookups run only when a JSON
 * object passes through that step.
 */
package com.ss.android.framework.statistic.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * Holds only nested types; each nested class is an independent event or parameter group with no
 * shared state.
 */
public class AppEvents {
    public static class SettingInstantSwitchEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "Setting Instant Switch";
        }
        @SerializedName("Switch Value")
        public String mSwitchValue;
    }

    /**
     * Parameters describing the view being shown; every key is prefixed "View".
     */
    public static class ViewInfoEvent extends ChainedStatisticParams {
        @SerializedName("View")
        public String mView;
        @SerializedName("View Article Type")
        public int mViewArticleType;
        @SerializedName("View Channel Parameter")
        public String mViewChannelParameter;
        @SerializedName("View Channel")
        public String mViewChannel;
        @SerializedName("View Source ID")
        public long mViewSourceId;
        @SerializedName("View Tab")
        public String mViewTab;
    }

    /**
     * The same shape as ViewInfoEvent, but for the source the user came from, with the "Source"
     * prefix and an extra section field.
     */
    public static class SourceInfoEvent extends ChainedStatisticParams {
        @SerializedName("Source Tab")
        public String mSourceTab;
        @SerializedName("Source Article Type")
        public int mSourceArticleType;
        @SerializedName("Source Channel Parameter")
        public String mSourceChannelParameter;
        @SerializedName("Source Channel")
        public String mSourceChannel;
        @SerializedName("Source Section")
        public String mSourceSection;
        @SerializedName("Source Source ID")
        public long mSourceSourceId;
        @SerializedName("Source")
        public String mSource;
    }

    public static class DeviceStatusEvent extends ChainedStatisticParams {
        @SerializedName("Event Index")
        public long mEventIndex;
        /**
         * Boxed Boolean, unlike the primitive fields, so an unset value stays null rather than
         * false.
         */
        @SerializedName("Network is Connected")
        public Boolean mIsConnected;
        @SerializedName("Network is Available")
        public Boolean mIsAvailable;
        @SerializedName("Notification Status")
        public int mNotificationStatus;
        @SerializedName("Login Status")
        public int mLoginStatus;

        /**
         * Does nothing when context is null. Otherwise it replaces mCurrentJson with a mapped
         * observable, so it must be called before the chain is consumed to take effect. Calling it
         * twice stacks two identical mapping steps.
         */
        public void addNetworkInfo(Context context) {
            if (context != null) {
                // The mapping function keeps only the application context, not the context passed
                // in, because it may run later.
                final Context app = context.getApplicationContext();
                mCurrentJson = mCurrentJson.map(new Func1<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject object) {
                        try {
                            object.put("Network Access", NetworkUtils.getNetworkAccessType(app));
                            object.put("Network Radio", NetworkErrorUtils.getNetworkRadio(app));
                            object.put("Network Carrier", NetworkErrorUtils.getNetworkCarrier(app));
                            // Connectivity failures are caught on their own, so the push and login
                            // keys below are still written; in that case both "Network is ..."
                            // keys are simply left out.
                            try {
                                ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService("connectivity");
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                // Both flags come out false when there is no active network,
                                // instead of throwing.
                                object.put("Network is Available", activeNetwork != null && activeNetwork.isAvailable());
                                object.put("Network is Connected", activeNetwork != null && activeNetwork.isConnected());
                            } catch (Throwable th) {
                            }
                            PushService pushService = ServiceManager.getServiceOrNull(PushService.class);

                            // Written as an int flag, 1 when app push is enabled and 0 otherwise,
                            // matching the int type of mNotificationStatus.
                            object.put("Notification Status", pushService.isAppPushEnable() ? 1 : 0);
                            // Login status is encoded as 1 when logged in and 0 otherwise.
                            int i = 0;
                            AccountDataManager mAccountDataManager = AccountDataManager.getInstance();
                            if (mAccountDataManager.isLogin()) {
                                i = 1;
                            }
                            object.put("Login Status", i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return object;
                    }
                });
            }
        }
    }

    /**
     * Uses the snake_case keys that GroupImpressionEvent in EventNames reads back out of a JSON
     * object, for example "log_pb", "article_class", "root_gid" and "media_id".
     */
    public static class ArticleImpressionEvent extends ChainedStatisticParams {
        @SerializedName("theme")
        public String mTheme;
        @SerializedName("enter_from")
        public String mEnterFrom;
        @SerializedName("topic_class")
        public int mTopicClass;
        @SerializedName("impr_id")
        public String mImprId;
        @SerializedName("article_class")
        public String mArticleClass;
        @SerializedName("log_pb")
        public String mLogPb;
        @SerializedName("root_gid")
        public long mRootGid;
        @SerializedName("topic_id")
        public String mTopicId;
        @SerializedName("repost_level")
        public int mRepostLevel;
        @SerializedName("article_sub_class")
        public String mArticleSubClass;
        @SerializedName("is_wtt")
        public int mIsWtt;
        @SerializedName("media_id")
        public String mMediaId;

        @Override
        public Observable<JSONObject> getObservable() {
            return super.getObservable();
        }
    }

    public static class PageStayEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "Page Stay";
        }
        @SerializedName("Page")
        public String mPage;
        @SerializedName("Stay Time")
        public double mStayTime;
    }

    /**
     * Apart from its tag and fields, the only behaviour it adds is answering true to
     * triggerEventReport, as AppActiveEvent also does.
     */
    public static class AppStayEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "App Stay";
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }
        @SerializedName("Page Stay Sum")
        public double mPageStaySum;
        @SerializedName("Leave Page")
        public String mLeavePage;
        @SerializedName("Stay Time")
        public double mStayTime;
    }

    public static class AppActiveEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "App Active";
        }

        @Override
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return buildLaunchEvent(helper);
        }

        /**
         * Resolves the launch method by looking mAppLaunchBy up in LAUNCH_METHOD_MAP. When the
         * lookup gives an empty result but the raw value is non-empty, the raw value is reported
         * as-is. For example, a label that is missing from the map passes through unchanged. A
         * null or empty mAppLaunchBy leaves whatever getMappedValue returned.
         */
        public EventUtils.EnterLaunchEvent buildLaunchEvent(EventParamHelper helper) {
            EventUtils.EnterLaunchEvent event = new EventUtils.EnterLaunchEvent();
            String launchMethod = EventUtils.getMappedValue(EventUtils.EnterLaunchEvent.LAUNCH_METHOD_MAP, mAppLaunchBy);
            if (TextUtils.isEmpty(launchMethod) && !TextUtils.isEmpty(mAppLaunchBy)) {
                launchMethod = mAppLaunchBy;
            }
            event.mLaunchMethod = launchMethod;
            event.mBadgeNumber = mBadgeNumber;
            // Links the built event back to this one.
            event.mOriginEvent = this;
            return event;
        }

        @Override
        public boolean triggerEventReport() {
            return true;
        }
        @SerializedName("Badge Number")
        public int mBadgeNumber;
        @SerializedName("App Launch By")
        public String mAppLaunchBy;
        @SerializedName("Enter Page")
        public String mEnterPage;
        @SerializedName("Elapsed Time")
        public double mElapsedTime;
    }

    public static class AppExitEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "App Exit";
        }
        @SerializedName("Page Stay Sum")
        public double mPageStaySum;
        @SerializedName("Exit Page")
        public String mExitPage;
        @SerializedName("Stay Time")
        public double mStayTime;
    }

    public static class AppEnterEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "App Enter";
        }
        @SerializedName("Enter Page")
        public String mEnterPage;
    }

    public static class AppRegisterEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "App Register";
        }
    }
}
