/*
 * Holds the signed-in account's profile (login flag, user id, names, avatar, description, auth
 * info, search id, pendant, gender) in one process-wide instance and mirrors it to the
 * "com.ss.spipe_setting" preferences. The constructor loads those preferences, and every getter
 * blocks in waitForLoad until loading has set loaded. Login and refresh requests go through
 * AccountContextProvider with the shared listener callback. A success posts applyAccountInfo to
 * the ThreadPools2 handler, which merges the fields, saves when something changed and notifies
 * AccountRefreshListeners asynchronously; a failure goes to handleLoginError. The changeId,
 * refreshingId and refreshedId counters and lastRefreshTime let onVisible decide when a background
 * refresh is due.
 */
package com.ss.android.application.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.topbuzzBase.service.TopBuzzImpressionManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.agilelogger.ALog;
import com.ss.android.application.app.spipe.SpipeStorage;
import com.ss.android.application.social.account.AccountContextProvider;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.model.callback.AccountCallback;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.login.UserInfo;
import com.ss.android.common.applog.AppLog;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.prefs.SharedPrefsCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

public class AccountDataManager {
    /**
     * Volatile so the unlocked null check in getInstance cannot see a partly built instance.
     */
    private static volatile AccountDataManager instance;

    private boolean isLogin = false;

    private String userName = "";
    private String screenName = "";
    private String description = "";
    private int gender;

    private String avatarUrl;

    private String authInfo;
    private String searchId;
    private String pendant;

    private long userId = 0;

    /**
     * changeId is bumped on load, clear and refreshWithFlags. refreshingId is set to changeId when
     * a refresh starts and to -1 when a callback arrives. refreshedId records the changeId of the
     * last success or session expiry. onVisible compares all three.
     */
    int changeId = 0;
    int refreshingId = 0;
    int refreshedId = 0;
    /**
     * Stamped in requestAccountRefresh when a request is sent, not when it answers; clear resets
     * it to 0.
     */
    private long lastRefreshTime = 0;

    /**
     * Monitor for loadFromPrefs and waitForLoad. The volatile loaded flag lets waitForLoad skip
     * the lock once loading is done.
     */
    Object lock = new Object();
    private volatile boolean loaded = false;

    /**
     * Copy-on-write, so a listener added or removed while notifyListeners loops does not change
     * the pass already running.
     */
    private final List<AccountRefreshListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Shared by login and every refresh request.
     */
    public AccountCallback listener = new AccountCallback() {

        @Override
        public void onSuccess(final AccountInfo accountInfo, final int errorCode, final int tag) {
            // The counters are updated on the callback's own thread before the merge is posted, so
            // an onVisible that runs in between already sees no request in flight.
            refreshedId = changeId;
            refreshingId = -1;

            ThreadPools2.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    applyAccountInfo(accountInfo, errorCode);
                }
            });
        }

        @Override
        public void onFailure(final int errorCode, final int tag) {
            // On failure refreshedId is left alone, so onVisible may retry after 25 s.
            refreshingId = -1;
            ThreadPools2.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleLoginError(errorCode);
                }
            });
        }
    };

    private AccountDataManager() {
        // Storage is emptied first so that the load(pref) call inside loadFromPrefs fills it from
        // scratch.
        ServiceManager.getServiceOrNull(SpipeStorage.class).clear();
        // On the main thread the preference read is moved to a pool thread and the constructor
        // returns at once. Getters then block on lock until it finishes. Other threads load
        // inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPools2.execute(new Runnable() {
                public void run() {
                    synchronized (lock) {
                        loadFromPrefs();
                    }
                }
            });
            return;
        }
        synchronized (this.lock) {
            loadFromPrefs();
        }
    }

    /**
     * Double-checked locking: only the first caller constructs the instance, and later calls skip
     * the class lock.
     */
    public static AccountDataManager getInstance() {
        if (instance == null) {
            synchronized (AccountDataManager.class) {
                if (instance == null) {
                    instance = new AccountDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * Waits on lock until loadFromPrefs sets loaded and calls notifyAll; the while loop keeps
     * waiting through interrupts and spurious wakeups.
     */
    private void waitForLoad() {
        if (!this.loaded) {
            synchronized (this.lock) {
                while (!this.loaded) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public void onVisible(Activity activity) {
        ALog.d("Passport", "SpipeData.onVisible(). mChangeId=" + this.changeId + " mRefreshingId=" + this.refreshingId + ",mRefreshedId="
                + this.refreshedId + " isLogin=" + isLogin());

        // A refresh runs only when none is in flight for the current changeId. Example: after load
        // changeId is 1, refreshedId is 0 and lastRefreshTime is 0, so the first onVisible
        // refreshes at once. After a success both counters are 1, so the next refresh waits
        // 1,200,000 ms (20 minutes).
        if (this.changeId != this.refreshingId) {
            // Checking loaded first keeps onVisible from blocking inside isLogin while preferences
            // are still loading.
            if (loaded && isLogin()) {
                long cur = System.currentTimeMillis();
                if (this.changeId != this.refreshedId && cur - this.lastRefreshTime > 25000
                        || this.changeId == this.refreshedId && cur - this.lastRefreshTime > 1200000) {
                    // These early returns leave refreshingId unchanged, so a later onVisible can
                    // try again.
                    if (ServiceManager.getServiceOrNull(AccountContextProvider.class).isAccountActivity(activity)) {
                        ALog.d("Passport", "SpipeData.onVisible() return. isAccountActivity. " + activity);
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        ALog.d("Passport", "SpipeData.onVisible() return. Network is not available");
                        return;
                    }
                    // Setting refreshingId to changeId makes the outer check fail until a callback
                    // resets it to -1.
                    this.refreshingId = this.changeId;
                    requestAccountRefresh(activity, ServiceManager.getServiceOrNull(SpipeStorage.class).getUser() == null ? null : ServiceManager.getServiceOrNull(SpipeStorage.class).getUser().session, this.refreshingId, 0, Boolean.FALSE);
                }
            }
        }
    }

    public void addListener(AccountRefreshListener listener) {
        // Duplicates are ignored, so one listener is called once per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountRefreshListener listener) {
        listeners.remove(listener);
    }

    public void reportAccountEvent(Context context, final EventParamHelper behavior, final String eventType, String mobile, String code, String loginErrorPromptType, final String appName, String enterLoginMethod, int forceSelectedGender, String forceSelectTopics) {
        // Both branches pass the current changeId and the shared listener, so the answer goes
        // through applyAccountInfo or handleLoginError.
        int loginOrSignUp = ServiceManager.getServiceOrNull(SpipeStorage.class).resolveLoginType(true, eventType);
        if (AppConstants.LOGIN_NAME_ENABLED) {
            Pair<Boolean, String> isLoginNameEnable = ServiceManager.getServiceOrNull(FeatureFlagService.class).resolveLoginName(eventType);
            // With name login enabled but the flag's first value false, the method returns without
            // sending any request.
            if (isLoginNameEnable.getFirst().booleanValue()) {
                ServiceManager.getServiceOrNull(AccountContextProvider.class).loginWithName(context, behavior, isLoginNameEnable.getSecond(), this.changeId, eventType, mobile, code, loginErrorPromptType, appName, loginOrSignUp, enterLoginMethod, forceSelectedGender, forceSelectTopics, listener);
                return;
            }
            return;
        }
        ServiceManager.getServiceOrNull(AccountContextProvider.class).login(context, behavior, this.changeId, eventType, mobile, code, loginErrorPromptType, appName, loginOrSignUp, enterLoginMethod, forceSelectedGender, forceSelectTopics, listener);
    }

    public void refreshWithFlags(Context context, int tag) {
        // Starts a new change generation, so refreshedId no longer matches and onVisible treats
        // the account as stale until this request succeeds.
        this.changeId++;
        this.refreshingId = this.changeId;
        requestAccountRefresh(context, ServiceManager.getServiceOrNull(SpipeStorage.class).getUser() == null ? null : ServiceManager.getServiceOrNull(SpipeStorage.class).getUser().session, this.refreshingId, tag, Boolean.FALSE);
    }

    public void refresh(Context context) {
        refreshWithSession(context, ServiceManager.getServiceOrNull(SpipeStorage.class).getUser() == null ? null : ServiceManager.getServiceOrNull(SpipeStorage.class).getUser().session);
    }

    public void refreshWithSession(Context context, String session) {
        refreshWithSessionAndFlag(context, session, null);
    }

    public void refreshWithSessionAndFlag(Context context, String session, Boolean enableFacebookAreaCode) {
        // Passes the current refreshingId as the tag and leaves every counter unchanged; only
        // lastRefreshTime is updated.
        requestAccountRefresh(context, session, this.refreshingId, 0, enableFacebookAreaCode);
    }

    public void clear(boolean isClearPrefs) {
        // Resets state only when logged in, so a second call saves nothing.
        if (isLogin) {
            this.isLogin = false;
            this.userId = 0;
            AppLog.setUserId(this.userId);
            this.userName = "";
            this.avatarUrl = "";
            this.gender = 0;
            this.screenName = "";
            this.description = "";
            this.authInfo = "";
            this.searchId = "";
            this.pendant = "";
            this.changeId++;
            // Setting all three counters equal means onVisible sees a refresh "in flight" and does
            // nothing until another request's callback resets refreshingId.
            this.refreshedId = this.refreshingId = this.changeId;
            this.lastRefreshTime = 0;
            ServiceManager.getServiceOrNull(SpipeStorage.class).refresh();
            saveToPrefs();
        }
        // The flag only controls whether listeners are told; handleLoginError passes false because
        // it sends its own failure notice.
        if (isClearPrefs) {
            notifyListenersAsync(true, 0, null);
        }
    }

    private void requestAccountRefresh(Context context, String session, int tagId, int tag, Boolean enableFacebookAreaCode) {
        this.lastRefreshTime = System.currentTimeMillis();
        ServiceManager.getServiceOrNull(AccountContextProvider.class).refreshAccount(context, session, tagId, tag, enableFacebookAreaCode, this.listener);
    }

    public void notifyListenersAsync(final boolean success, final int msg, final AccountInfo payload) {
        // The payload is changed in place before dispatch, so every listener and the caller see
        // refreshMark set to 1.
        if (ServiceManager.getServiceOrNull(FeatureFlags.class).shouldMarkAccountRefresh() && payload != null) {
            payload.refreshMark = 1;
        }
        ThreadPools2.dispatch(new Runnable() {
            @Override
            public void run() {
                notifyListeners(success, msg, payload);
            }
        });
    }

    public void applyAccountInfo(AccountInfo accountInfo, int msg) {
        // A null payload does nothing, and no listener is told.
        if (accountInfo != null) {
            boolean updateInfo = false;
            boolean success = true;
            // A present but non-positive user id counts as failure. The message is replaced with
            // the unknown-failure string, and a logged-in account is wiped without bumping
            // changeId. A null user id takes the success branch.
            if (accountInfo.userId != null && accountInfo.userId.longValue() <= 0) {
                success = false;
                msg = R.string.ss_states_fail_unknown;
                if (this.isLogin) {
                    this.isLogin = false;
                    this.userId = 0;
                    AppLog.setUserId(this.userId);
                    this.userName = "";
                    this.gender = 0;
                    this.screenName = "";
                    this.avatarUrl = "";
                    this.description = "";
                    this.authInfo = "";
                    this.searchId = "";
                    this.pendant = "";
                    updateInfo = true;
                }
            } else {

                // Login state from before this merge, handed to SpipeStorage.updateAccount.
                boolean isBefLogin = this.isLogin;
                if (!this.isLogin) {
                    this.isLogin = true;
                    try {
                        CookieSyncManager.getInstance().sync();
                    } catch (Throwable e) {

                    }
                    updateInfo = true;
                }
                // Compares the stored long with the unboxed incoming id.
                if (accountInfo.userId != null && this.userId != accountInfo.userId) {
                    updateInfo = true;
                    this.userId = accountInfo.userId.longValue();
                    AppLog.setUserId(this.userId);
                }
                // Each field is replaced only when the incoming value is non-null and differs;
                // userName also skips empty strings. For example, a null avatarUrl keeps the
                // stored one.
                if (!(accountInfo.userName == null || accountInfo.userName.isEmpty() || StringUtils.equal(this.userName, accountInfo.userName))) {
                    this.userName = accountInfo.userName;
                    updateInfo = true;
                }
                if (accountInfo.screenName != null && !StringUtils.equal(this.screenName, accountInfo.screenName)) {
                    this.screenName = accountInfo.screenName;
                    updateInfo = true;
                }
                if (!(accountInfo.gender == null || this.gender == accountInfo.gender.intValue())) {
                    this.gender = accountInfo.gender.intValue();
                    updateInfo = true;
                }
                if (!(accountInfo.description == null || StringUtils.equal(this.description, accountInfo.description))) {
                    this.description = accountInfo.description;
                    updateInfo = true;
                }
                if (!(accountInfo.avatarUrl == null || StringUtils.equal(this.avatarUrl, accountInfo.avatarUrl))) {
                    this.avatarUrl = accountInfo.avatarUrl;
                    updateInfo = true;
                }
                if (!(accountInfo.authInfo == null || StringUtils.equal(this.authInfo, accountInfo.authInfo))) {
                    this.authInfo = accountInfo.authInfo;
                    updateInfo = true;
                }
                if (!(accountInfo.searchId == null || StringUtils.equal(this.searchId, accountInfo.searchId))) {
                    this.searchId = accountInfo.searchId;
                    updateInfo = true;
                }
                if (accountInfo.pendant != null && !StringUtils.equal(this.pendant, accountInfo.pendant)) {
                    this.pendant = accountInfo.pendant;
                    updateInfo = true;
                }
                // The storage's return value replaces the accumulated flag, so it can force a save
                // or prevent one.
                updateInfo = ServiceManager.getServiceOrNull(SpipeStorage.class).updateAccount(updateInfo, accountInfo, isBefLogin);
                this.isLogin = true;
            }
            if (updateInfo) {
                saveToPrefs();
            }
            // Listeners are notified on every non-null payload, even when nothing changed, and
            // also on failure.
            notifyListenersAsync(success, msg, accountInfo);
            // Also runs on failure, when userId is 0 or unchanged.
            TopBuzzImpressionManager.INSTANCE.updateUserId(AppContext.context, this.userId);
        }
    }

    /**
     * Runs on the caller's thread. An exception from one listener is reported and the loop goes on
     * to the rest.
     */
    void notifyListeners(boolean success, int msg, AccountInfo payload) {
        Logger.debug("SpipeData", "onNotifyAccountListeners start");
        for (AccountRefreshListener listener : this.listeners) {
            Logger.debug("SpipeData", "onNotifyAccountListeners," + listener);
            if (listener != null) {
                try {
                    listener.onAccountRefresh(success, msg, payload);
                } catch (Exception e) {
                    ThrowableReporter.reportThrowable(e);
                }
            }
        }
        Logger.debug("SpipeData", "onNotifyAccountListeners end");
    }

    void handleLoginError(int errorCode) {
        boolean bClearInfo = false;
        // Codes 18 and any code not listed keep the unknown-failure message.
        int msg = R.string.ss_states_fail_unknown;
        switch (errorCode) {
            case 12:
                msg = R.string.ss_states_fail_no_connection;
                break;
            case 14:
                msg = R.string.ss_states_fail_network_timeout;
                break;
            case 15:
                msg = R.string.ss_states_fail_network_error;
                break;
            case 18:
                break;
            case 105:
                // Only this case marks the current generation as handled and wipes the account
                // through clear(false).
                this.refreshedId = this.changeId;
                bClearInfo = true;
                msg = R.string.ss_states_fail_session_expire;
                break;
            case 111:
                msg = R.string.ss_states_fail_bind_account;
                break;
            case 114:
                msg = R.string.bind_account_error_has_connected_to_other_user;
                break;
            default:
                break;
        }
        if (bClearInfo) {
            clear(false);
        }
        notifyListenersAsync(false, msg, null);
    }

    /**
     * Every getter below blocks until the initial preference load is done.
     */
    public boolean isLogin() {
        waitForLoad();

        return this.isLogin;
    }

    public String getAvatarUrl() {
        waitForLoad();

        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        setAvatarUrl(avatarUrl, true);
    }

    /**
     * Setters change memory only; the value reaches preferences at the next saveToPrefs. Listeners
     * run synchronously on the calling thread.
     */
    public void setAvatarUrl(String avatarUrl, boolean notify) {
        this.avatarUrl = avatarUrl;
        if (notify) {
            notifyListeners(true, 0, null);
        }
    }

    public String getUserName() {
        waitForLoad();

        return userName;
    }

    public String getAuthInfo() {
        waitForLoad();
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        // Null becomes "", so getAuthInfo returns null only if the field was never set.
        if (authInfo == null) {
            this.authInfo = "";
        } else {
            this.authInfo = authInfo;
        }

        notifyListeners(true, 0, null);
    }

    public String getSearchId() {
        waitForLoad();
        return searchId;
    }

    public String getDescription() {
        waitForLoad();

        return description;
    }

    public void setUserName(String name) {
        setUserName(name, true);
    }

    public void setUserName(String name, boolean notify) {
        this.userName = name;
        // Both names get the same value.
        this.screenName = name;
        if (notify) {
            notifyListeners(true, 0, null);
        }
    }

    public void setDescription(String d) {
        this.description = d;

        notifyListeners(true, 0, null);
    }

    public void setPendant(String url) {
        this.pendant = url;

        notifyListeners(true, 0, null);
    }

    public long getUserId() {
        waitForLoad();

        return this.userId;
    }

    void loadFromPrefs() {
        // Runs once. Callers hold lock, which the notifyAll at the end requires.
        if (!this.loaded) {
            SharedPreferences pref = AppContext.context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE);

            this.isLogin = pref.getBoolean("is_login", false);
            this.userId = pref.getLong("user_id", 0);
            this.userName = pref.getString("user_name", "");
            this.screenName = pref.getString("screen_name", "");
            this.avatarUrl = pref.getString("avatar_url", "");
            this.description = pref.getString("user_description", "");
            this.authInfo = pref.getString("user_auth_info", "");
            this.gender = pref.getInt("user_gender_v2", 0);
            this.searchId = pref.getString("search_id", "");
            this.pendant = pref.getString("pendant", "");
            // Keeps the rule that a login needs a positive id: a stored login with id 0 becomes
            // logged out, and an id stored while logged out is dropped.
            if (this.isLogin && this.userId <= 0) {
                this.isLogin = false;
                this.userId = 0;
            } else if (!this.isLogin && this.userId > 0) {
                this.userId = 0;
            }
            // Moves changeId from 0 to 1 so that it differs from refreshedId, which makes the
            // first onVisible refresh.
            this.changeId++;

            ServiceManager.getServiceOrNull(SpipeStorage.class).load(pref);

            long userId = this.userId;
            if (userId > 0) {
                AppLog.setUserId(userId);
            }
            loaded = true;
            // Wakes every thread blocked in waitForLoad.
            lock.notifyAll();
        }
    }

    public void saveToPrefs() {
        SharedPreferences.Editor editor = AppContext.context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit();
        // SpipeStorage writes its own keys into the same editor, so both go out in one apply.
        ServiceManager.getServiceOrNull(SpipeStorage.class).persist(editor);

        // These keys are removed from the file on every save, so they never stay stored here.
        editor.remove("session");
        editor.remove("email");
        editor.remove("phone_number");
        editor.remove("email_verify_status");
        editor.remove("user_verified");
        editor.remove("user_score");

        editor.putBoolean("is_login", this.isLogin);
        editor.putLong("user_id", this.userId);
        editor.putString("user_name", this.userName);
        editor.putString("screen_name", this.screenName);
        editor.putString("avatar_url", this.avatarUrl);
        editor.putString("user_description", this.description);
        editor.putString("user_auth_info", this.authInfo);
        editor.putString("search_id", this.searchId);
        editor.putString("pendant", this.pendant);
        editor.putInt("user_gender_v2", this.gender);
        SharedPrefsCompat.apply(editor);
    }

    /**
     * Overwrites userId and searchId even when the id is 0, but only sets the login flag for a
     * non-zero id. It does not save, notify or touch the counters.
     */
    public void updatePlatformInfo(UserInfo user) {
        Logger.debug("IBuzzAccount", "SpipeData: updatePlatformInfoForBuzz: " + user);
        if (user != null) {
            ServiceManager.getServiceOrNull(SpipeStorage.class).setLoginCallback(user);
            if (user.getUserID() != 0) {
                this.isLogin = true;
            }
            this.userId = user.getUserID();
            this.searchId = user.getSearch_id();
            AppLog.setUserId(this.userId);
        }
    }
}
