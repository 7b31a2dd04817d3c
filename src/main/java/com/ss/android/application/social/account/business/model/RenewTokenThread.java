/*
 * Runs a token-renewal request on an AbsApiThread and hands the parsed result to a
 * RenewTokenCallback. The renewal URL from NetworkHelper goes through
 * TokenCodecDelegate.encodeValue, and the returned text is read as JSON into a BaseResp<UserInfo>.
 * If anything in that chain throws, the callback gets an empty BaseResp carrying the exception
 * instead.
 */
package com.ss.android.application.social.account.business.model;

import com.ss.android.agilelogger.ALog;
import com.ss.android.application.social.account.delegate.network.NetworkHelper;
import com.ss.android.application.social.account.delegate.network.TokenCodecDelegate;
import com.ss.android.buzz.login.UserInfo;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.network.BaseResp;

public class RenewTokenThread extends AbsApiThread {
  /**
   * May be null, in which case the outcome is only logged.
   */
  private RenewTokenCallback callback;

  public interface RenewTokenCallback {
    void onTokenRenewed(BaseResp<UserInfo> result);
  }

  public RenewTokenThread(RenewTokenCallback callback) {
    this.callback = callback;
  }

  @Override public void run() {
    try {
      ALog.d("Passport", "RenewTokenThread.run(). request = " +
          NetworkHelper.getInstance().getRenewTokenUrl());
      String response = TokenCodecDelegate.getInstance().encodeValue(
          NetworkHelper.getInstance().getRenewTokenUrl());
      ALog.d("Passport", "RenewTokenThread.run(). response = " + response);

      if (callback != null) {
        // The TypeToken subclass keeps the UserInfo type argument, which erasure would drop from a
        // plain class literal, so Gson can build the nested data.
        callback.onTokenRenewed(GsonProvider.getGson().fromJson(response,
            new com.google.gson.reflect.TypeToken<BaseResp<UserInfo>>() {}.getType()));
      }
    } catch (Exception e) {
      ALog.e("Passport", "RenewTokenThread.run(). exception: " +
          e.getMessage(), e);

      if (callback != null) {
        // A fresh response with only the exception set lets the callback tell a failed call from a
        // parsed one.
        BaseResp<UserInfo> resp = new BaseResp<>();
        resp.setException(e);
        callback.onTokenRenewed(resp);
      }
    }
  }
}
