/*
 * Runs one third-party or web OAuth login for the platform named in the intent and closes itself
 * once an outcome arrives. initViews reads the intent extras, creates the per-platform helpers and
 * registers as an account refresh listener; the first onResume launches the platform login, and
 * onActivityResult routes the returned intent to the matching helper. Helper callbacks record
 * statistics and pass the token to SocialAccountManager through startLogin, and the outcome comes
 * back in onAccountRefresh, which sets the activity result and finishes. The needsAuthStart and
 * resultReturned flags make onResume start the login once and finish when the user returns without
 * a result. Timings and the platform name pass between steps through keys in statisticManager.
 */
package com.ss.android.application.social.account.business.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.i18n.auth.AuthCallback;
import com.bytedance.i18n.auth.AuthSession;
import com.bytedance.sdk.account.event.PassportEventReporter;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ss.android.application.social.account.business.model.AccountCallbackRegistry;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.model.AccountManagerImpl;
import com.ss.android.application.social.account.client.facebook.FacebookClient;
import com.ss.android.application.social.account.client.google.GoogleClient;
import com.ss.android.application.social.account.client.login.LoginClientManager;
import com.ss.android.application.social.account.client.twitter.TwitterUtils;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.application.social.account.delegate.event.AuthEventDelegate;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthFlowParams;
import com.ss.android.application.social.account.delegate.event.AuthEventModels.AuthRequestEvent;
import com.ss.android.application.social.account.delegate.network.NetworkHelper;
import com.ss.android.application.social.kakao.KakaoAuthHandler;
import com.ss.android.application.social.login.SocialLoginHandler;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOActivity extends BaseAccountActivity implements AccountRefreshListener,
    MessageHandler2.FragmentCallback {

  private ProgressDialog progressDialog;
  private String platform;
  /**
   * True until the first onResume launches the login; cleared there and in onActivityResult so the
   * login starts only once.
   */
  private boolean needsAuthStart = true;
  private FacebookClient facebookHelper;
  private LoginClientManager twitterHelper;
  private SocialLoginHandler lineHelper;
  private KakaoAuthHandler kakaoHelper;
  /**
   * Set by onActivityResult, which runs before the following onResume; onResume consumes it to
   * tell a returned result from a return with none.
   */
  private boolean resultReturned;
  private boolean loginWithPublishActions = false;
  private String extJson = null;
  /**
   * Read from the allow_subscription extra (default 0) and forwarded to the account API in
   * startLoginWithExtra.
   */
  private int allowSubscription;

  /**
   * Raw login_type extra; sent to the account API as the platform name, and when it equals "bind"
   * with a logged-in user it suppresses flow reporting.
   */
  String loginType = null;
  /**
   * Lets onStart show the progress dialog only on the first start.
   */
  private boolean progressPending = true;
  GoogleClient googleHelper;

  FacebookCallback<com.facebook.login.LoginResult> facebookCallback =
      new FacebookCallback<com.facebook.login.LoginResult>() {
    @Override
    public void onSuccess(final com.facebook.login.LoginResult loginResult) {
      // Each callback returns early once the activity is destroyed, so no result or navigation
      // reaches a dead screen.
      if (isDestroyedState()) {
        return;
      }
      if (loginResult == null) {
        return;
      }
      Logger.d("SSOActivity", "facebook login success");
      //统计
      trackLoginPlatform("Facebook");
      AccountCallbackRegistry.Companion.getInstance().notifyLoginSuccess();
      // The expiry is converted from milliseconds to whole seconds as a string, e.g. an expiry
      // Date of 90,000 ms yields "90"; no secret is sent for this platform.
      startLogin(loginResult.getAccessToken().getToken(),
          null,
          String.valueOf(loginResult.getAccessToken().getExpires().getTime() / 1000),
          loginResult.getAccessToken().getUserId(),
          loginType);
    }

    @Override
    public void onCancel() {
      if (isDestroyedState()) {
        return;
      }
      // A cancel is reported to registered callbacks as a logout, then tracked as a cancel at the
      // token step before closing.
      AccountCallbackRegistry.Companion.getInstance().notifyLogout();
      Logger.d("SSOActivity", "facebook login canceled");
      trackLoginResult("cancel", "token", null);
      onBackPressed();
    }

    @Override
    public void onError(FacebookException exception) {
      if (isDestroyedState()) {
        return;
      }
      AccountCallbackRegistry.Companion.getInstance().notifyError(0, exception.toString());
      Logger.d("SSOActivity", "facebook login error : " + exception.getMessage());
      trackLoginResult("failed", "token", exception.toString());
      onBackPressed();
    }
  };

  AuthCallback twitterCallback = new AuthCallback() {

    @Override
    public void onSuccess(AuthSession twitterSession) {
      if (isDestroyedState()) {
        return;
      }
      if (twitterSession == null) {
        return;
      }
      Logger.d("SSOActivity", "twitter login success");
      AccountCallbackRegistry.Companion.getInstance().notifyLoginSuccess();
      trackLoginPlatform("Twitter");
      startLogin(twitterSession.getAuthToken(),
          twitterSession.getSecret(),
          null,
          twitterSession.getUserName(),
          loginType);
    }

    @Override
    public void onFail(String error, Throwable throwable) {
      if (isDestroyedState()) {
        return;
      }
      // isException is true only for the three listed messages, which are tracked as "cancel";
      // every other non-empty error is logged and tracked as "failed".
      boolean isException = false;
      if (!error.isEmpty()) {
        //These cases are treated as a cancellation rather than a failed login and are not reported.
        if ("Authorize failed.".equals(error) ||
            "Authorization failed, request was canceled.".equals(error) ||
            "Failed to get authorization, bundle incomplete".equals(error)) {
          isException = true;
        } else {
          ErrorReporter.logError(new Exception("[NOT BUG]: Twitter login failed.", throwable));
        }
      }
      // Callback notification splits differently: two of the three cancel-like messages notify an
      // error with code 0, while "request was canceled" and all other errors notify a logout.
      if ("Authorize failed.".equals(error) ||
          "Failed to get authorization, bundle incomplete".equals(error)) {
        AccountCallbackRegistry.Companion.getInstance().notifyError(0, error);
      } else {
        AccountCallbackRegistry.Companion.getInstance().notifyLogout();
      }
      trackLoginResult(isException ? "cancel" : "failed", "token", error);
      onBackPressed();
    }
  };

  GoogleClient.SignInCallback googleCallback = new GoogleClient.SignInCallback() {
    @Override
    public void onSuccess(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
      if (result == null) {
        return;
      }
      // Only a successful result notifies callbacks and starts the login; a failed status is
      // tracked and closes the activity unless it is already destroyed.
      if (result.isSuccess()) {
        AccountCallbackRegistry.Companion.getInstance().notifyLoginSuccess();
        //统计
        trackLoginPlatform("Google");
        // The ID token is sent as the auth token and the server auth code as extra info, with no
        // secret or expiry.
        startLoginWithExtra(result.getSignInAccount().getIdToken(),
            null, //token secret
            null, //expireDate
            result.getSignInAccount().getId(),//userId
            loginType, result.getSignInAccount().getServerAuthCode());
      } else {
        Logger.e("SSOActivity", "google login error: " + result.getStatus());
        if (isDestroyedState()) {
          return;
        }
        trackLoginResult("failed", "token", result.getStatus().toString());
        onBackPressed();
      }
      // Reached after a success and after a failure while the activity is still alive, so the
      // client is signed out after each such attempt; sign-out errors are only printed.
      try {
        googleHelper.signOut(new ResultCallback<Status>() {
          @Override
          public void onResult(Status status) {
            //google sign out
            Logger.e("SSOActivity", "signOut: " + status.getStatus());
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onFailure() {
      if (isDestroyedState()) {
        return;
      }
      // onFailure is tracked as a cancel with an empty error string.
      trackLoginResult("cancel", "token", "");
      onBackPressed();
    }
  };

  SocialLoginHandler.LoginResultCallback lineCallback = new SocialLoginHandler.LoginResultCallback() {
    @Override
    public void onResult(SocialLoginHandler.LoginResult loginResult) {
      if (isDestroyedState()) {
        return;
      }
      if (loginResult == null) {
        return;
      }
      // Case 1 starts the login, case 2 is tracked as a cancel and any other code as a failure
      // carrying loginResult.message; only case 2 and the default close the activity.
      switch (loginResult.code) {
        case 1:
          Logger.d("SSOActivity", "line login success");
          //统计
          trackLoginPlatform("LINE");
          SocialLoginHandler.LoginResult.LoginResultData data = loginResult.listener;
          // A null data payload leaves the activity open without starting the login.
          if (data != null) {
            startLogin(data.userName, null, String.valueOf(data.userId / 1000), data.avatarUrl,
                loginType);
          }
          break;
        case 2:
          Logger.d("SSOActivity", "line login cancel");
          trackLoginResult("cancel", "token", null);
          onBackPressed();
          break;
        default:
          Logger.d("SSOActivity", "line login error");
          trackLoginResult("failed", "token", loginResult.message);
          onBackPressed();
          break;
      }
    }
  };

  com.phone.login.sdk.core.PhoneLoginClient.Callback phoneCallback =
      new com.phone.login.sdk.core.PhoneLoginClient.Callback() {
  };

  KakaoAuthHandler.KakaoLoginCallback kakaoCallback = new KakaoAuthHandler.KakaoLoginCallback() {

  };

  /**
   * Reports the auth request once a token was obtained and stores how long the token step took:
   * now minus login_token_start_time, e.g. a start of 1,000 and now of 4,500 stores 3,500 in
   * login_token_duration; with no stored start the default 0 is subtracted.
   */
  void trackLoginPlatform(String platform) {
    AuthRequestEvent requestEvent = new AuthRequestEvent();
    requestEvent.extJson = extJson;
    requestEvent.platform = platform;
    AuthEventDelegate.getInstance().reportRequestEvent(requestEvent, null);
    long duration = System.currentTimeMillis() - statisticManager
        .getLong("login_token_start_time", 0L);
    statisticManager.putLong("login_token_duration", duration);
  }

  /**
   * Reports the outcome of a login step, with the platform read from login_platform and the
   * elapsed time since login_token_start_time.
   */
  void trackLoginResult(String result, String step, String error) {
    AuthFlowParams params = new AuthFlowParams();
    params.result = result;
    params.platform = statisticManager.getString("login_platform",
        "");
    params.error = error;
    params.step = step;
    params.tokenDuration = System.currentTimeMillis() - statisticManager
        .getLong("login_token_start_time", 0L);
    // is_native is attached only for the twitter platform with a logged-in user, the same
    // condition under which initViews stores it; otherwise it is not set here.
    if (params.platform.equalsIgnoreCase("twitter")
        && SocialAccountManager.getInstance().isLoggedIn()) {
      params.isNative = statisticManager.getInt("is_native", -1);
    }
    // The flow event is skipped only when binding while already logged in.
    if (!"bind".equals(loginType) || !SocialAccountManager.getInstance().isLoggedIn()) {
      AuthEventDelegate.getInstance().reportFlowEvent(params, statisticManager);
    }
    // Token-step outcomes also go to the passport reporter, with the same fields packed as JSON.
    if (TextUtils.equals(step, "token")) {
      JSONObject extraJson = new JSONObject();
      try {
        extraJson.put("login_result", params.result);
        extraJson.put("login_type", params.platform);
        extraJson.put("error_string", params.error);
        extraJson.put("step", params.step);
        extraJson.put("token_duration", params.tokenDuration);
      } catch (JSONException e) {
        //ignore
      }
      boolean isSuccess = TextUtils.equals(params.result, "success");
      int errorCode = 0;
      try {
        // The error string becomes the error code only when it parses as an integer, e.g. "401"
        // gives 401; text such as "Authorize failed." or null leaves 0.
        errorCode = Integer.valueOf(error);
      } catch (Exception e) {
        //ignore
      }
      PassportEventReporter.reportOauthCallback(params.platform, isSuccess, errorCode, extraJson);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // SDK init is tried only when the manager has cookies; any failure is logged and the activity
    // continues.
    if (SocialAccountManager.getInstance().getCookies() != null) {
      try {
        AccountManagerImpl.ensureSdkInit(this);
      } catch (Exception e) {
        ErrorReporter.logError(e);
      }
    }

  }

  @Override
  protected void initViews() {
    super.initViews();
    Intent intent = getIntent();
    platform = intent.getStringExtra("platform");
    statisticManager.putString("login_platform", platform);
    // is_native records whether the twitter app is installed, and only when a user is already
    // logged in.
    if (SocialAccountManager.getInstance().isLoggedIn() && "twitter".equals(platform)) {
      statisticManager.putInt("is_native", TwitterUtils.isAppInstalled(this) ? 1 : 0);
    }
    loginWithPublishActions = intent.getBooleanExtra("login_with_publish_actions", false);
    extJson = intent.getStringExtra("ext_json");
    facebookHelper = FacebookClient.getInstance(
        this.getApplicationContext());
    twitterHelper = LoginClientManager.getInstance();
    lineHelper = SocialLoginHandler.getInstance();
    kakaoHelper = KakaoAuthHandler.getInstance();
    // A Google client exists only for the google platform, so each later googleHelper use is
    // null-guarded.
    if (TextUtils.equals(platform, "google")) {
      googleHelper = new GoogleClient(this);
    }
    if (googleHelper != null) {
      try {

        googleHelper.initWithAutoManage(this, null, extJson);
      } catch (GooglePlayServicesNotAvailableException e) {
        Logger.logException("SSOActivity", "init", e);
      }
    }
    loginType = intent.getStringExtra("login_type");

    allowSubscription = intent.getIntExtra("allow_subscription", 0);
    // A disabled platform finishes the activity before the listener is registered or the progress
    // dialog is created.
    if (!SocialAccountManager.getInstance().isPlatformEnabled(platform)) {
      finish();
      return;
    }
    // Registers for onAccountRefresh, which receives the outcome of startLogin.
    SocialAccountManager.getInstance().registerListener((AccountRefreshListener) this);
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.ss_authorize_title));
    // The user cannot dismiss the dialog; onStop dismisses it.
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    needsAuthStart = true;

  }

  @Override
  protected void onResume() {
    super.onResume();
    // After the first resume, a resume with no result since the last one finishes the activity;
    // otherwise the flag is consumed for the next round.
    if (!needsAuthStart) {
      if (!resultReturned) {
        finish();
      } else {
        resultReturned = false;
      }
      return;
    }
    // Cleared before launching, so coming back to this activity never starts a second login.
    needsAuthStart = false;
    Logger.d("SSOActivity", "onResume: mProgressDialog show");
    if ("facebook".equals(platform)) {
      if (AccessToken.isCurrentAccessTokenActive()) {
        AccessToken.setCurrentAccessToken(null);
      }

      facebookHelper.logIn(this, facebookCallback, loginWithPublishActions);
    } else if ("twitter".equals(platform)) {
      twitterHelper.login(this, twitterCallback);
    } else if ("google".equals(platform)) {
      if (googleHelper != null) {
        try {
          googleHelper.signIn();
        } catch (GooglePlayServicesNotAvailableException e) {
          finish();
          Logger.logException("SSOActivity", "onResume", e);
        }
      }
    } else if ("line".equals(platform)) {
      Logger.d("SSOActivity", "start login line");
      // A false return from the line helper closes the activity at once.
      if (!lineHelper.login(this, lineCallback)) {
        onBackPressed();
      }
    } else if ("phone".equals(platform)) {
      // Phone login that fails to start or throws finishes the activity; an exception is also
      // logged.
      try {
        if (!com.phone.login.sdk.core.PhoneLoginClient.login(this, phoneCallback)) {
          finish();
        }
      } catch (Exception e) {
        ErrorReporter.logError(e);
        finish();
      }
    } else if ("kakaotalk".equals(platform)) {
      kakaoHelper.login(this, kakaoCallback);
    } else {
      // Any platform not matched above goes through the web OAuth screen.
      startWebOAuth();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Dismissed on every stop; onStart shows it again only on the first start, because
    // progressPending is false afterwards.
    progressDialog.dismiss();
  }

  /**
   * True when the platform is already bound and the manager reports no logged-in user; the
   * provider branches then return RESULT_OK without handing the result to the helper.
   */
  private boolean shouldReturnResult() {
    return SocialAccountManager.getInstance().isPlatformBound(platform) && !isNativeLoginEnabled();
  }

  private boolean isNativeLoginEnabled() {
    return SocialAccountManager.getInstance().isLoggedIn();

  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Marks that a result arrived, so the onResume that follows does not finish the activity.
    needsAuthStart = false;
    resultReturned = true;
    // Each known request code is dispatched to its platform helper, whose callback then drives
    // tracking and startLogin.
    if (requestCode == 64206) {
      if (shouldReturnResult()) {
        setResult(Activity.RESULT_OK);
        onBackPressed();
      } else {
        facebookHelper.onActivityResult(requestCode, resultCode, data);
      }
    } else if (requestCode == twitterHelper.getPlatformId() &&
        "twitter".equalsIgnoreCase(platform)) {
      // Reached only when the code equals the helper's platform id and the platform is twitter;
      // the same code under another platform falls through to later branches.
      if (shouldReturnResult()) {
        setResult(Activity.RESULT_OK);
        onBackPressed();
      } else {
        twitterHelper.onActivityResult(requestCode, resultCode, data);
      }
    } else if (requestCode == 64207) {
      if (shouldReturnResult()) {
        setResult(Activity.RESULT_OK);
        onBackPressed();
      } else {
        if (googleHelper != null) {
          try {
            googleHelper.onActivityResult(requestCode, resultCode, data, googleCallback);
          } catch (GooglePlayServicesNotAvailableException e) {
            Logger.logException("SSOActivity", "onActivityResult error", e);
          }
        }
      }
    } else if (requestCode == 32972) {
      // This is the code startWebOAuth uses. A true handleActivityResult returns RESULT_CANCELED
      // with repeat_bind_error; otherwise the context-aware handler runs and a false return closes
      // the activity.
      if (SocialAccountManager.getInstance()
          .handleActivityResult(resultCode, data)) {
        Intent intent = new Intent();
        intent.putExtra("repeat_bind_error", true);
        setResult(Activity.RESULT_CANCELED, intent);
        onBackPressed();
      } else if (!SocialAccountManager.getInstance().handleActivityResultWithContext(this, resultCode, data)) {
        onBackPressed();
      }
    } else if (requestCode == 64208) {
      // Request code 64208 only closes the activity.
      onBackPressed();
    } else if ("kakaotalk".equalsIgnoreCase(platform)) {
      // Kakao results are matched by platform, not request code; the activity stays open only when
      // the result is OK and the helper consumes it.
      if (resultCode == Activity.RESULT_OK) {
        if (kakaoHelper != null && kakaoHelper.onActivityResult(requestCode, resultCode, data)) {
          return;
        }
      }
      onBackPressed();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Opens WebOAuthActivity with the platform's OAuth URL; its result comes back under request code
   * 32972.
   */
  void startWebOAuth() {
    String url = NetworkHelper.getInstance().getOAuthUrl(platform);
    Intent intent = new Intent(this, WebOAuthActivity.class);
    intent.setData(Uri.parse(url));
    startActivityForResult(intent, 32972);
  }

  /**
   * Overload that sends no extra info.
   */
  void startLogin(String authToken, String authSecret, String expireTime, String userId,
      String platformNameForAccountApi) {
    startLoginWithExtra(authToken, authSecret, expireTime, userId, platformNameForAccountApi, null);
  }

  /**
   * Stamps login_api_start_time, then hands the credentials with the intent's platform and
   * allowSubscription to SocialAccountManager; the outcome comes back through onAccountRefresh.
   */
  void startLoginWithExtra(String authToken, String authSecret, String expireTime, String userId,
      String platformNameForAccountApi, String extralInfo) {
    statisticManager.putLong("login_api_start_time",
        System.currentTimeMillis());
    SocialAccountManager.getInstance().reportDetailedStatistic(
        this,
        statisticManager,
        platform,
        authToken,
        authSecret,
        expireTime,
        userId,
        platformNameForAccountApi,
        allowSubscription,
        extralInfo);
  }


  @Override
  public void onAccountRefresh(boolean success, int message, AccountInfo accountInfo) {
    // An already bound platform returns RESULT_OK whatever the success flag says.
    if (shouldReturnResult()) {
      setResult(Activity.RESULT_OK, new Intent());
      onBackPressed();
    } else {
      // A bind conflict returns RESULT_CANCELED with repeat_bind_error set, the same signal the
      // web OAuth path returns.
      if (message == R.string.ss_states_fail_bind_account) {
        Intent intent = new Intent();
        intent.putExtra("repeat_bind_error", true);
        setResult(Activity.RESULT_CANCELED, intent);
        onBackPressed();
        return;
      }
      if (!success && message > 0) {
        // A session-expiry failure on a network that is neither NONE nor WIFI shows the try-Wi-Fi
        // message instead.
        if (message == R.string.ss_states_fail_session_expire) {
          NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(this);
          if (type != NetworkUtils.NetworkType.NONE && type != NetworkUtils.NetworkType.WIFI) {
            message = R.string.ss_states_fail_session_expire_try_wifi;
          }
        }
        ToastUtils.show(getString(message), Toast.LENGTH_SHORT);
      }
      // Every remaining outcome closes the activity.
      onBackPressed();
    }
  }

  @Override
  public void onBackPressed() {
    // Several callbacks may call this for one attempt; the isFinishing check turns later calls
    // into no-ops.
    if (isFinishing()) {
      return;
    }
    finish();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The dialog is never shown for facebook, and for other platforms only on the first start.
    if (!platform.equals("facebook") && progressPending) {
      progressDialog.show();
    }
    progressPending = false;
  }

  @Override
  public void handleMsg(Message msg) {
    // Messages arriving after destroy are dropped; what 13 starts web OAuth and other values are
    // ignored.
    if (!isAlive()) {
      return;
    }
    switch (msg.what) {
      case 13:
        startWebOAuth();
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the listener registration, all registered account callbacks and the Google
    // auto-manage binding.
    SocialAccountManager.getInstance().unregisterViewCallback(this);
    AccountCallbackRegistry.Companion.getInstance().clearCallbacks();
    if (googleHelper != null) {
      try {
        googleHelper.stopAutoManage(this);
      } catch (GooglePlayServicesNotAvailableException e) {
        // no-op
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.ss_authorize_activity;
  }
}
