/*
 * Exposes share channel status from ShareSettings, app resources and the AppStateManager service.
 * It records a permission choice both in settings and as analytics events.
 */
package com.ss.android.application.social.impl;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.application.article.share.channel.ShareStatusProvider;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.util.List;

public class ShareConfigProvider implements ShareStatusProvider {

    @Override
    public boolean isChannelEnabled() {
        return ShareSettings.getInstance().isPostedFbPublishPermission();
    }

    @Override
    public String getChannelLabel() {
        return BaseApplication.getInstance().getString(R.string.one_key_share_default_content);
    }

    @Override
    public List<String> getChannelNames() {
        return ServiceManager.getServiceOrNull(AppStateManager.class).getTags();
    }

    @Override
    public void setChannelEnabled(boolean isAuthPermission) {
        // The stored flag becomes true whatever the argument is; the argument only decides the
        // reported value.
        ShareSettings.getInstance().setPostedFbPublishPermission(true);
        reportAuthPermission(isAuthPermission);
    }

    /**
     * Sends the same click event twice, once as built and once converted by toV3(null), with the
     * choice encoded as 1 for granted and 0 otherwise.
     */
    private void reportAuthPermission(boolean mIsAuthPermission) {
        AppEvents.SilentSharePermissionClickEvent ev = new AppEvents.SilentSharePermissionClickEvent();
        ev.mIsAuthPermission = mIsAuthPermission ? 1 : 0;
        StatisticSender.sendEvent(BaseApplication.getInstance(), ev);
        StatisticSender.sendEvent(BaseApplication.getInstance(), ev.toV3(null));
    }
}
