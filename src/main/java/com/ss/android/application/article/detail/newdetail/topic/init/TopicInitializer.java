/*
 * On start, registers a TopicLauncherImpl with TopicManager and then enables it, so the launcher
 * is in place before topics are switched on.
 */
package com.ss.android.application.article.detail.newdetail.topic.init;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.app.topic.TopicManager;
import com.ss.android.application.article.detail.newdetail.topic.TopicLauncherImpl;

public class TopicInitializer implements Installable {
    @Override
    public void start() {
        TopicManager.register(new TopicLauncherImpl());
        TopicManager.setEnabled(true);
    }
}
