/*
 * Wires up the share module. reset stores the application and a creation listener in
 * ShareManager's static fields, and that listener fills a created manager with this package's
 * config, error, status, action, dispatcher and listener implementations. initialize only forwards
 * to SocialManager.
 */
package com.ss.android.application.social.impl;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.application.article.share.channel.ShareManagerListener;
import com.ss.android.application.article.share.helper.TwitterSdk;
import com.ss.android.application.social.SocialManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;

import java.util.ArrayList;

public class ShareModuleInitializer implements TwitterSdk {

    @Override
    public void reset() {
        ShareManager.application = ArticleApplication.getInstance();
        // Nothing is configured here directly; the components are applied only when
        // onManagerCreated is invoked with a manager.
        ShareManager.initListener = new ShareManagerListener() {
            @Override
            public void onManagerCreated(ShareManager manager) {
                manager.setConfig(new ShareTextBuilder());
                manager.setErrorListener(new ShareErrorReporter());
                manager.setStatusProvider(new ShareConfigProvider());
                manager.setActionProvider(new ShareActionProvider());
                // useOneLink off selects WhatsAppShareHandler; on selects ModifyProxyPresenterImpl
                // with the app icon plus an empty plugin list.
                if(!AppConstants.useOneLink) {
                    manager.setShareHandler(new WhatsAppShareHandler());
                } else {
                    manager.setShareHandler(new ModifyProxyPresenterImpl(R.drawable.icon));
                    manager.setPlugins(new ArrayList(1));
                }
                manager.setDispatcher(new FacebookStoryShare());
                manager.setListener(new NoOpShareListener());
            }
        };
    }

    @Override
    public void initialize(Context context, String appKey, String appID) {
        SocialManager.initialize(context, appKey, appID);
    }
}
