package com.ss.android.application.social.account.business.model;

import android.content.Context;
import android.content.Intent;

import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.buzz.login.UserInfo;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Account state and statistics contract. Implementations are not shown.
 */
public interface AccountManager2 {

    /**
     * Two result handlers exist. This one takes a Context, while handleActivityResult does not.
     */
    boolean handleActivityResultWithContext(Context context, int requestCode, Intent data);

    /**
     * value is a boxed Boolean, so null can be passed.
     */
    void setFlag(Context activity, String key, Boolean value);

    CoreModelItem[] getPlatforms();

    void registerListener(LoginCallback callback);

    boolean isLoggedIn();

    boolean isPlatformEnabled(String platform);

    /**
     * legacyType is marked deprecated but still has to be supplied. It sits between callback and
     * flag, and both ints are easy to swap.
     */
    void runWithStatistics(Context context, EventParamHelper statisticParams, Runnable callback, @Deprecated int legacyType, int flag);

    void unregisterViewCallback(AccountRefreshListener viewListener);

    void reportDetailedStatistic(Context context, EventParamHelper statisticParams, String action,
                                 String platform, String sessionId, String page, String elementType, String elementName, int errorCode,
                                 String userExtra);

    void notifyCoreModel(Context applicationContext, CoreModelItem coreModel);

    boolean isPlatformBound(String platform);

    void setLoginInfo(UserInfo userInfo);

    void reportStatistic(Context context, EventParamHelper statisticParams, String eventName, String eventParams,
                         String userExtra);

    void onLoginResult(boolean success, int switchAccount, AccountInfo info);

    int getLoginType();

    /**
     * Pair every registration with unregisterViewCallback.
     */
    void registerListener(AccountRefreshListener viewListener);

    boolean handleActivityResult(int requestCode, Intent data);
}
