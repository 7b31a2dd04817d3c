package com.bytedance.i18n.business.framework.init.service;

/**
 * Implementations must also satisfy ActivityEventReporter, which this interface extends.
 */
public interface TabController extends ActivityEventReporter {
    void show();
    void hide();
    void reload();
}
