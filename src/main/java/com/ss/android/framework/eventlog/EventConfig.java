/*
 * Holds the event module's run settings: a Builder fills a Params object through chained setters,
 * build checks the required fields and wraps that Params in an EventConfig, and EventConfig's
 * getters read straight through to it. The enabled flag starts true, while the Gson, reporter and
 * data logger start null until they are set.
 */
package com.ss.android.framework.eventlog;

import android.content.Context;

/**
 * 事件模块运⾏参数
 */
public class EventConfig {

    private Params params;

    /**
     * 事件模块运行参数
     */
    static class Params {
        /**
         * 是否启用事件汇流
         */
        boolean enabled = true;
        /**
         * 全局上下文
         */
        final Context context;
        /**
         * 消息序列化工具
         */
        com.google.gson.Gson gson;
        /**
         * 事件分发接口
         */
        EventReporter sender;
        /**
         * 数据事件日志接口
         */
        EventLogger dataLogger;

        /**
         * @param context 全局上下文
         */
        public Params(Context context) {
            this.context = context;
        }
    }

    /**
     * 用于构造消息模块所需参数的builder类
     */
    public static class Builder {

        private Params params;

        public Builder(Context context) {
            // Every Builder owns one Params from the start, so params is never null here and only
            // gson and sender can fail the build check.
            params = new Params(context);
        }

        /**
         * 设置gson对象，用于序列化事件对象
         * 本属性为必填项
         */
        public Builder setGson(com.google.gson.Gson gson) {
            params.gson = gson;
            return this;
        }

        /**
         * 设置是否启用消息模块
         * @param enabled 是否启动消息模块
         */
        public Builder setEnabled(boolean enabled) {
            params.enabled = enabled;
            return this;
        }

        /**
         * 设置消息模块的上报接口
         * 本属性为必填项
         */
        public Builder setSender(EventReporter sender) {
            params.sender = sender;
            return this;
        }

        /**
         * 设置事件日志接口
         */
        public Builder setDataLogger(EventLogger dataLogger) {
            params.dataLogger = dataLogger;
            return this;
        }

        /**
         * @return 消息模块运⾏参数
         */
        public EventConfig build() {
            // Only gson and sender are required. The data logger may be left unset, so
            // getDataLogger can return null, and context is not checked.
            if (params == null || params.gson == null || params.sender == null) {
                throw new IllegalStateException("you have to " +
                        "set the necessary attribute before build the params!");
            }
            // The Builder's own Params object is passed, not a copy, so setters called on this
            // Builder after build still change the built config.
            return new EventConfig(params);
        }
    }

    /**
     * @param params 消息模块运⾏参数
     */
    private EventConfig(Params params) {
        this.params = params;
    }

    public com.google.gson.Gson getGson() {
        return params.gson;
    }

    public EventReporter getSender() {
        return params.sender;
    }

    public EventLogger getDataLogger() {
        return params.dataLogger;
    }

    public boolean isEnabled() {
        return params.enabled;
    }

    public Context getContext() {
        return params.context;
    }
}
