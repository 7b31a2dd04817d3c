/*
 * Application subclass that fills the static fields of AppConstants with this build's version
 * numbers, identity, feature flags and service keys before any inherited startup runs.
 * attachBaseContext is the earliest application hook, so writing the constants there means the
 * base class setup and the initializers that later read AppConstants see these values rather than
 * the field defaults. Examples are the account type, the IS_TOPBUZZ branches and the AppsFlyer
 * key. onCreate adds nothing beyond the inherited behavior.
 */
package com.ss.android.article.pagenewark;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.article.pagenewark.business.BusinessConstants;

public class ArticleBusinessApplication extends ArticleApplication {

  @Override
  protected void attachBaseContext(Context base) {
    // This must come before super.attachBaseContext so the fields are already populated when the
    // inherited attachBaseContext runs; swapping the two lines would let it see default field
    // values instead.
    configureConstants();
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  /**
   * These are plain static assignments with no checks, and they are process-wide mutable state, so
   * whatever is written here is what every later reader in the process sees.
   */
  private static void configureConstants() {
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_VERSION_CODE = 104202;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_VERSION_CODE_SHORT = 1042;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_VERSION_NAME = "10.4.2.02";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_ID = 1116;
    // The string form matches APP_ID; AppStartInitializer builds its router scheme from APP_ID,
    // giving snssdk1116.
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_ID_STRING = "1116";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.PACKAGE_NAME = "com.ss.android.article.mynews.br";
    // False here sends AppStartInitializer to the DetailService branch and leaves its scheme
    // redirects empty. It also makes InitServiceProvider.getSettings ask the RouterProvider
    // instead of returning the TabController.
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_TOPBUZZ = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_DEBUG = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_STAGING = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_RELEASE = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_INTERNAL = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.SERVER_HOST = "null";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.SERVER_HOST_BACKUP = "null";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_ENABLED = true;
    // BlinkFeedProviderImpl.account builds its Account with this type, which here equals the
    // package name.
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.ACCOUNT_TYPE = "com.ss.android.article.mynews.br";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.VERSION_NAME_SHORT = "10.4.2";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_VERSION_CODE_ALT = 1042;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_VERSION_NAME_ALT = "10.4.2";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_VERSION_CODE_ALT2 = 1042;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_NAME = "TopBuzz";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.LANGUAGE_CODE = "pt_br";
    // Read from BusinessConstants rather than fixed here, so the channel follows whatever that
    // class holds.
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.CHANNEL = BusinessConstants.CHANNEL;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.TWITTER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.TWITTER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.SERVICE_KEY = "YOUR_SERVICE_KEY";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_GOOGLE_LOGIN_ENABLED = true;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.FLAG_STRING = "false";
    // AppsFlyerInitializer.startTracking passes this field to the SDK as the tracking key.
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APPSFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_EXPERIMENT = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_VERSION_CODE_EXTRA = 104202;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_VERSION_NAME_EXTRA = "10.4.2.02";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_DEBUG_LOG = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_SPLASH_ENABLED = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.SPLASH_FLAG = "false";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.PROMO_CODE = "";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_LEGACY = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_NEW_INSTALL = true;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_PUSH_ENABLED = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.IS_AD_ENABLED = false;
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.STORE_NAME = "gp";
    com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.BUILD_ID = "15b93cc_20200509";
    // Written through the imported short name; it is the same AppConstants class as the fully
    // qualified lines above.
    AppConstants.IS_FIRST_LAUNCH = true;
  }
}
