package com.bytedance.i18n.business.framework.push.service;

/**
 * Contract to indicate that an object can be refreshed
 */
public interface Refreshable {
    /**
     * No arguments and no result; implementations decide what refreshing means.
     */
    void refresh();
}
