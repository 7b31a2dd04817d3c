/*
 * FeatureProvider that does nothing: both int getters return 0, every object getter returns null,
 * and reset has no effect, so callers must cope with null from every object getter.
 */
package com.bytedance.i18n.business.framework.init.service;

public class EmptyFeatureProvider implements FeatureProvider {

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public String getTabName() {
        return null;
    }

    @Override
    public ServiceMetrics getMetrics() {
        return null;
    }

    @Override
    public TabController getController() {
        return null;
    }

    @Override
    public RouterProvider getTabStyle() {
        return null;
    }

    @Override
    public ActivityEventReporter getSettings() {
        return null;
    }

    @Override
    public void reset() {

    }

}
