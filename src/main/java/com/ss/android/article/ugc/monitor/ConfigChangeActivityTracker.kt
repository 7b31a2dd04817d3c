/*
 * Links an activity that is torn down by a configuration change to the instance created after it,
 * and logs which kind of re-creation happened. trackChangingActivity must run on the outgoing
 * instance while it is still changing configurations, before handleActivityCreated runs for the
 * new one. The shared list holds weak references, so it does not keep outgoing activities alive.
 */
package com.ss.android.article.ugc.monitor

import android.app.Activity
import android.os.Bundle
import com.ss.android.article.ugc.base.BaseUgcActivity
import com.ss.android.article.ugc.depend.UgcDependencies
import java.lang.ref.WeakReference

/**
 * 配置改变会导致Activity重建的场景，比如屏幕旋转，
 * 此Traker用于把这两个Activity关联起来
 **/
object ConfigChangeActivityTracker {
  // 正在经历ConfigChange的Activity
  private val activityRefs = mutableListOf<WeakReference<Activity>>()

  fun handleActivityCreated(activity: BaseUgcActivity, savedInstanceState: Bundle?) {
    // A fresh launch with no saved state is neither matched nor logged.
    if (savedInstanceState != null) {
      // The match uses only the class, so the first pending entry of the same class is taken; a
      // cleared reference yields null and never matches.
      val item = activityRefs.firstOrNull {
        it.get()?.javaClass == activity.javaClass
      }
      if (item != null) {
        activityRefs.remove(item)
        UgcDependencies.get().getLogger().sendEventWithBuilder("rd_ugc_act_config_change") {
          it.put("rd_class_name", activity::class.java.name)
        }
      } else {
        UgcDependencies.get().getLogger().sendEventWithBuilder("rd_ugc_act_restore") {
          it.put("rd_class_name", activity::class.java.name)
        }
      }
    }
  }

  fun trackChangingActivity(activity: BaseUgcActivity) {
    if (activity.isChangingConfigurations) {
      activityRefs.add(WeakReference(activity))
    }
  }
}
