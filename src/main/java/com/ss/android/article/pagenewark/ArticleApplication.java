/*
 * Application entry point: after the inherited startup, it turns on slide-back navigation and
 * writes one launch timestamp into both the performance monitor and the launch tracker.
 */
package com.ss.android.article.pagenewark;

import android.os.Build;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.launch.LaunchTracker;
import com.ss.android.launch.PerfMonitor;
import com.ss.android.uilib.base.page.slideback.SlideBackHelper;
import com.ss.android.utils.AppEnv;

public class ArticleApplication extends BaseApplication {

  @Override
  public void onCreate(){
    super.onCreate();
    // When init is to be skipped, only the base class setup runs.
    if (AppEnv.AppEnvKind.shouldSkipInit()) {
      return;
    }


    SlideBackHelper.enable(ArticleApplication.this);
    int current_sdk = Build.VERSION.SDK_INT;
    // A single reading feeds both calls, so the two recorded times match exactly.
    Long now = System.currentTimeMillis();
    PerfMonitor.getInstance().setExternalDataSize(now);
    LaunchTracker.INSTANCE.setFirstResumeMillis(now);
  }
}
