/*
 * Keeps one lazily created instance and a static list of initializers, and forwards each init2 and
 * load call to every registered task in the order the tasks were added.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;

import java.util.ArrayList;
import java.util.List;

public class InitTaskManager implements FeatureInitializer {
    private static InitTaskManager instance;
    private static List<FeatureInitializer> initTasks = new ArrayList<>();

    private InitTaskManager() {
    }

    public static InitTaskManager getInstance() {
        if (instance == null) {
            instance = new InitTaskManager();
        }

        return instance;
    }

    /**
     * Returns this so calls can be chained. A null task, or one already in the list by equals, is
     * skipped, so no task is called twice for one forwarded call.
     */
    public InitTaskManager addTask(FeatureInitializer task) {
        if (task == null) {
            return this;
        }

        if (initTasks.contains(task)) {
            return this;
        }

        initTasks.add(task);

        return this;
    }

    @Override
    public void init2(Application application) {
        for (int i = 0; i < initTasks.size(); i++) {
            initTasks.get(i).init2(application);
        }
    }

    @Override
    public void load(String s) {
        for (int i = 0; i < initTasks.size(); i++) {
            initTasks.get(i).load(s);
        }
    }
}
