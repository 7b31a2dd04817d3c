/*
 * Sends follow and unfollow requests through the SubscribeApi manager and relays the manager's
 * callbacks to one FollowStateListener. handleFollowStatus returns false without sending when the
 * context, the manager or the status is missing, or when there is no network, in which case a
 * toast is shown. A true return only means the request was handed over; the outcome arrives later
 * through the listener. Callers must set the listener with setFollowCallback to receive results.
 */
package com.ss.android.application.app.nativeprofile.follow;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.bytedance.common.utility.a.e;
import com.bytedance.i18n.business.mine.service.FollowStatusHandler;
import com.bytedance.i18n.business.subscribe.service.SubscribeServiceLocator;
import com.ss.android.application.social.SocialInfo;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;

public class FollowRequester implements e.a_2, FollowStatusHandler {

  /**
   * Looked up once at construction; it may be null, so every request checks it.
   */
  private SubscribeApi repository = SubscribeServiceLocator.INSTANCE.getManager();
  /**
   * Only one listener is kept; a later setFollowCallback replaces the earlier one.
   */
  FollowStateListener listener;

  public FollowRequester(Context context) {
  }

  @Override
  public boolean handleFollowStatus(SocialInfo status, boolean subscribe, Context context) {
    if (context == null) {
      return  false;
    }

    if (repository == null) {
      return false;
    }
    if (!NetworkUtils.isNetworkAvailable(context)) {
      ToastUtils.show(R.string.ss_error_no_connections, Toast.LENGTH_SHORT);
      return false;
    }
    if (status == null) {
      return false;
    }
    // status.title is sent as the icon URL and status.avatarUrl as the description, matching how
    // sendFollowRequest fills the source.
    return sendFollowRequest(status.userId, status.subtitle, status.title, status.avatarUrl, status.bound, subscribe);
  }

  private boolean sendFollowRequest(long userId, String subtitle, String title, String avatarUrl, boolean bound, final boolean subscribe) {
    SubscribeSource source = new SubscribeSource();
    source.setDescription(avatarUrl);
    source.setIconUrl(title);
    source.setSourceId(userId);
    // strip bold markup from the source name
    if (subtitle != null && subtitle.indexOf('<') > -1) {
      subtitle = subtitle.replace("<b>", "").replace("</b>", "");
    }
    source.setSourceName(subtitle);
    // The current state is sent as 1 or 0, next to the requested direction subscribe.
    source.setHasSubscribed(bound ? 1 : 0);
    repository.subscribeSource(subscribe, source, new SubscribeApi.SubscribeCallback() {

      @Override
      public void onStarted() {
        ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
        if(listener != null) {
          listener.onFollowResult(false, true, userId, subscribe);
        }
      }

      @Override
      public void onResult(boolean succeeded, long id, boolean isFollow) {
        if(listener != null) {
          listener.onFollowResult(succeeded, false, id, isFollow);
        }
      }
    });
    // True once the request has been handed to the manager, whatever its later outcome.
    return true;
  }

  @Override
  public void handleMsg(Message message) {

  }

  @Override
  public void setFollowCallback(FollowStateListener listener) {
    this.listener = listener;
  }
}
