package com.bytedance.bytewebview.monitor;

/**
 * Gives the parameters (prefix, extras, interceptor, filter) that reports are made with.
 */
public interface ParamsProvider {
    MonitorParams getConfig();
}
