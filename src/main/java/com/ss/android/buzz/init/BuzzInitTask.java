package com.ss.android.buzz.init;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.bytedance.i18n.business.framework.init.service.InitScheduler;
import com.bytedance.i18n.servicecache.ServiceManager;

/**
 * start() only queues BuzzInitTask2 on the InitScheduler; no other setup happens here.
 */
public class BuzzInitTask implements Installable {

    public BuzzInitTask() {
    }

    @Override
    public void start() {
        ServiceManager.getServiceOrNull(InitScheduler.class).schedule(new BuzzInitTask2());
    }
}
