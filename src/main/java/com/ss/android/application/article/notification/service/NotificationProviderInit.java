/*
 * When started as an Installable, it publishes the notification list and follow list activity
 * classes, and this object as the provider, into NotificationRegistry's static fields. getExtras
 * then returns the filter parameters built by NotificationListPresenter.
 */
package com.ss.android.application.article.notification.service;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.google.gson.JsonObject;
import com.ss.android.application.article.notification.follow_detail_list.FollowListActivity;
import com.ss.android.application.article.notification.list.NotificationActivity;
import com.ss.android.application.article.notification.list.NotificationListPresenter;

public class NotificationProviderInit implements Installable, NotificationProvider {

  @Override
  public void start() {
    NotificationRegistry.notificationActivityClass = NotificationActivity.class;
    NotificationRegistry.followListActivityClass = FollowListActivity.class;
    NotificationRegistry.provider = this;
  }

  @Override
  public JsonObject getExtras() {
    return NotificationListPresenter.Companion.buildFilterParams();
  }
}
