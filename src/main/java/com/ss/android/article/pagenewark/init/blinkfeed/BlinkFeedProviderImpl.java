/*
 * Adapter that gives the BlinkFeed plugin its providers. Each provider method looks its interface
 * up in ServiceManager and returns whatever is registered, or null when nothing is. account builds
 * a new Account on every call.
 */
package com.ss.android.article.pagenewark.init.blinkfeed;

import android.accounts.Account;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.htc.blinkfeed.plugin.IBlinkFeedProvider;
import com.htc.blinkfeed.provider.BIProvider;
import com.htc.blinkfeed.provider.FilterProvider;
import com.htc.blinkfeed.provider.IdentityProvider;
import com.htc.blinkfeed.provider.SubscribeIntentProvider;
import com.htc.blinkfeed.provider.TimelineProvider;

public class BlinkFeedProviderImpl implements IBlinkFeedProvider {
  @Override
  public BIProvider biProvider() {
    return ServiceManager.getServiceOrNull(BIProvider.class);
  }

  @Override
  public FilterProvider filterProvider() {
    return ServiceManager.getServiceOrNull(FilterProvider.class);
  }

  @Override
  public IdentityProvider identityProvider() {
    return ServiceManager.getServiceOrNull(IdentityProvider.class);
  }

  @Override
  public SubscribeIntentProvider subscribeIntentProvider() {
    return ServiceManager.getServiceOrNull(SubscribeIntentProvider.class);
  }

  @Override
  public TimelineProvider timelineProvider() {
    return ServiceManager.getServiceOrNull(TimelineProvider.class);
  }

  @Override
  public Account account() {
    // The name is a single space because Account rejects an empty name or type. The type comes
    // from AppConstants.ACCOUNT_TYPE, which attachBaseContext sets.
    return new Account(" ", AppConstants.ACCOUNT_TYPE);
  }
}
