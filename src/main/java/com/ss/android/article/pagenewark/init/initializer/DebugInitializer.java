/*
 * Debug setup run as a startup initializer. It points the article action holder at the debug page
 * and raises log verbosity in three loggers when debug is enabled. On debug builds it also hides
 * the tab controller when AppConstants.IS_TOPBUZZ is set.
 */
package com.ss.android.article.pagenewark.init.initializer;

import android.app.Application;
import android.util.Log;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.init.service.TabController;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.htc.blinkfeed.Util;
import com.ss.android.application.app.articleaction.ArticleActionHolder;
import com.ss.android.application.app.debug.DebugActivity;
import com.ss.android.common.util.DurationFormatter;
import com.ss.android.utils.AppEnv;
import com.ss.android.utils.kit.Logger;

public class DebugInitializer implements FeatureInitializer {
  @Override
  public void init2(Application application) {
    initDebug(application);
  }

  @Override
  public void load(String from) {

  }

  private void initDebug(Application application) {
    // The Me tab's debug entry opens the debug page.
    ArticleActionHolder.providerClass = DebugActivity.class;

    // The two checks are independent: verbose logging follows DurationFormatter.isDebugEnabled,
    // while tab hiding requires a debug build.
    if (DurationFormatter.isDebugEnabled()) {
      Logger.setLevel(Log.VERBOSE);
      Util.DebugLoger.setDebug(true);
      com.bytedance.common.utility.Logger.setLevel(Log.VERBOSE);
    }
    if (AppEnv.AppEnvKind.isDebugBuild()) {
      // The FeatureProvider lookup is dereferenced directly, so on debug builds one must be
      // registered; a null controller just skips hiding.
      TabController controller = ServiceManager.getServiceOrNull(FeatureProvider.class).getController();
      if (controller != null && AppConstants.IS_TOPBUZZ ) {
        controller.hide();
      }
    }
  }
}
