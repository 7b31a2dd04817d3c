/*
 * Implements FilterProvider by turning each source in the subscription manager's source map into a
 * FilterType. It calls NRBlinkFeedUtils.notifySubscriptionChange when a subscription refresh
 * finishes. The constructor registers the instance with the default EventBus, which is what lets
 * onSubscribeRefreshFinish receive SubscribeEvent posts.
 */
package com.ss.android.framework.blinkfeed;

import android.accounts.Account;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.subscribe.service.SubscribeServiceLocator;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.htc.blinkfeed.data.FilterType;
import com.htc.blinkfeed.plugin.NRBlinkFeedUtils;
import com.htc.blinkfeed.provider.FilterProvider;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.subscribe.SubscribeEvent;
import com.ss.android.application.subscribe.SubscribeSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterProviderImpl implements FilterProvider {

    public FilterProviderImpl() {
        EventBus.getDefault().register(this);
    }

    @Override
    public List<FilterType> listFilters(final Account account) {
        Logger.debug("SsBlinkFeed","listFilters: " + this);
        // A refresh is requested before the source map is read; what the map holds at that moment
        // depends on the manager.
        SubscribeServiceLocator.INSTANCE.getManager().refresh(false);
        HashMap<Long, SubscribeSource> map = SubscribeServiceLocator.INSTANCE.getManager().getSourceMap();
        List<FilterType> filterTypes = new ArrayList<>();
        // One FilterType is created per source, keyed by the source id as a decimal string and
        // enabled by default. The order follows HashMap iteration and is not fixed.
        for (Map.Entry<Long, SubscribeSource> entry : map.entrySet()) {
            Logger.debug("SsBlinkFeed","SubscribeListItem: " + entry.getKey() + " " + entry.getValue());
            FilterType ft = new FilterType();
            ft.setId(String.valueOf(entry.getKey()));
            ft.setCategory(entry.getValue().getDescription());
            ft.setLabel(entry.getValue().getSourceName());
            ft.setIconUrl(entry.getValue().getIconUrl());
            ft.setDefaultEnabled(true);
            filterTypes.add(ft);
        }
        return filterTypes;
    }

    @Override
    public boolean clearUnsubscribedData() {
        Logger.debug("SsBlinkFeed","clearUnsubscribedData: " + false);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeRefreshFinish(SubscribeEvent event) {
        // Only events of type 1 trigger a notification, and only while FeatureFlagService reports
        // isBlinkFeedEnabled as true. The account matches the one IdentityProviderImpl returns: a
        // blank-named account of AppConstants.ACCOUNT_TYPE.
        if (event != null
                && event.type == 1
                && ServiceManager.getServiceOrNull(
                FeatureFlagService.class).isBlinkFeedEnabled()) {
            NRBlinkFeedUtils.notifySubscriptionChange(BaseApplication.getInstance(), new Account(" ", AppConstants.ACCOUNT_TYPE));
        }
    }
}
