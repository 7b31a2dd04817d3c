package com.bytedance.bytewebview.log;

/**
 * Where BwLog writes when the app gives one (WebViewConfig.logger).
 */
public interface Logger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable e);
}
