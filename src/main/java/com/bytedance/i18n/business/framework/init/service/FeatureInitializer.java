/*
 * Contract with two steps: load a feature by its name, and init2 with the running Application.
 */
package com.bytedance.i18n.business.framework.init.service;

import android.app.Application;

public interface FeatureInitializer {

    void load(String featureName);

    void init2(Application app);
}
