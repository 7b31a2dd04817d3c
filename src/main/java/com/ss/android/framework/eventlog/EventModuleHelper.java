package com.ss.android.framework.eventlog;

import android.content.Context;

import com.bytedance.i18n.servicecache.ServiceManager;

/**
 * 消息模块辅助工具类
 * 可通过{@link EventModuleHelper#getInstance()}获取实例并使用
 */
public class EventModuleHelper {

    private EventConfig config;

    private Exception configError;

    /**
     * 获取消息模块辅助类实例
     */
    public static EventModuleHelper getInstance() {
        return Instance.instance;
    }

    /**
     * Runs once, on the first getInstance call, through the holder class. Any failure in the
     * service lookup is kept as the cause reported by later getters and leaves config null for
     * good, since nothing else here assigns it.
     */
    private EventModuleHelper() {
        try {
            config = ServiceManager.getService(EventLoggerProvider.class).getEventLogger();
        } catch (Exception e) {
            configError = e;
        }
    }

    /**
     * 获取消息模块默认的Gson对象
     * 用于事件对象的序列化
     */
    public com.google.gson.Gson getGson() {
        checkConfigured();
        return config.getGson();
    }

    /**
     * Unlike the other getters, this returns false instead of throwing when no config was loaded.
     */
    public boolean isEnabled() {
        try {
            checkConfigured();
            return config.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取消息模块默认的EventSender
     * 用于分发消息至数据平台
     */
    public EventReporter getSender() {
        checkConfigured();
        return config.getSender();
    }

    public EventLogger getDataLogger() {
        checkConfigured();
        return config.getDataLogger();
    }

    public Context getContext() {
        checkConfigured();
        return config.getContext();
    }

    private void checkConfigured() {
        if (Instance.instance.config == null) {
            throw new IllegalStateException("You must call " +
                    "applyConfig(config) to set a config to EventModuleHelper before use it!",
                    Instance.instance.configError);
        }
    }

    private static class Instance {
        static final EventModuleHelper instance = new EventModuleHelper();
    }

}
