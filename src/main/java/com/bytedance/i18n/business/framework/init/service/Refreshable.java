/*
 * Single-method contract for an object that can be refreshed on demand.
 */
package com.bytedance.i18n.business.framework.init.service;

public interface Refreshable {
    void refresh();
}
