/*
 * Initializer whose init2 and load both do nothing, for places that need a FeatureInitializer
 * without any setup.
 */
package com.ss.android.article.pagenewark.init.initializer;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;

public class EmptyInitializer implements FeatureInitializer {
  @Override
  public void init2(Application application) {

  }

  @Override
  public void load(String from) {

  }

}
