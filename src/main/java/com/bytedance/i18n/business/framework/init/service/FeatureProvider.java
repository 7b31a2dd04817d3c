/*
 * Contract for a feature that supplies a tab's position, style and name, together with metrics, a
 * controller, a RouterProvider and an ActivityEventReporter, and that can be reset.
 */
package com.bytedance.i18n.business.framework.init.service;

public interface FeatureProvider {

    int getPosition();

    int getStyle();

    String getTabName();

    ServiceMetrics getMetrics();

    TabController getController();

    RouterProvider getTabStyle();

    ActivityEventReporter getSettings();

    void reset();

}
