/*
 * Callback that receives the outcome of a follow or unfollow request.
 */
package com.ss.android.application.app.nativeprofile.follow;

public interface FollowStateListener {
  void onFollowResult(boolean isSucceed, boolean isBanned, long userId, boolean isFollow);
}
