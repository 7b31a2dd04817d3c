/*
 * Singleton FeatureInitializer that keeps an ordered, de-duplicated list of other initializers and
 * forwards init2 and load to each of them.
 */
package com.ss.android.article.pagenewark.init3;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;

import java.util.ArrayList;
import java.util.List;

public class InitTaskManager implements FeatureInitializer {

    private static InitTaskManager instance;
    /**
     * Static, so every task added through the singleton lands in this one shared list.
     */
    private static List<FeatureInitializer> initTasks = new ArrayList<>();

    private InitTaskManager() {
    }

    public static InitTaskManager getInstance() {
        // Created on the first call, not when the class loads.
        if (instance == null) {
            instance = new InitTaskManager();
        }
        return instance;
    }

    public InitTaskManager addTask(FeatureInitializer task) {
        addTask(task, true);
        return this;
    }

    /**
     * Skips the task when enable is false, when it is null, or when an equal task is already
     * listed; every path returns this so calls can be chained.
     */
    public InitTaskManager addTask(FeatureInitializer task, boolean enable) {
        if (!enable) {
            return this;
        }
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
        // Tasks run in the order they were added; an exception from one ends the loop before later
        // tasks run.
        for (int i = 0; i < initTasks.size(); i++) {
            initTasks.get(i).init2(application);
        }
    }

    @Override
    public void load(String process) {
        for (int i = 0; i < initTasks.size(); i++) {
            initTasks.get(i).load(process);
        }
    }

}
