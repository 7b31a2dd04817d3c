/*
 * Builds install requests for a named feature in install mode 1 and adds settings for an
 * activity-bound install. The settings are held in private fields with fixed starting values.
 * configure copies them onto the InstallRequest that BaseInstallRequest.execute creates, after the
 * feature name and mode are set.
 */
package com.ss.android.commons.dynamic.installer.requests.builder

import android.app.Activity
import com.ss.android.commons.dynamic.installer.callback.InstallStatus
import com.ss.android.commons.dynamic.installer.callback.ModuleInfo
import com.ss.android.commons.dynamic.installer.requests.InstallRequest
import java.lang.ref.WeakReference

class ActivityFeatureRequest(featureName: String) : FeatureInstallRequest(featureName, 1) {
   private var lifecycle = 0
   private var activityRef: WeakReference<Activity>? = null
   private var autoStart = false
   private var autoRetry = true
   private var silent = false
   private var installStatus: InstallStatus? = null
   private var hidden = false
   private var installInfo: ModuleInfo? = null
   private var allowMobile = true
   private var priority = 1
   /**
    * Calls super first so the feature name and mode are set before the activity settings. The
    * stored status and info callbacks go through the request's own wrap methods, and lifecycle is
    * passed as the request flags.
    */
   override fun configure(request: InstallRequest) {
      super.configure(request);
      request.setActivityRequest(true);
      request.setAutoStart(this.autoStart);
      request.setAllowMobile(this.allowMobile);
      request.setInstallInfo(request.wrapInstallInfo(this.installInfo));
      request.setInstallStatus(request.wrapInstallStatus(this.installStatus));
      request.setActivityRef(this.activityRef);
      request.setFlags(this.lifecycle);
      request.setAutoRetry(this.autoRetry);
      request.setSilent(this.silent);
      request.setHidden(this.hidden);
      request.setPriority(this.priority);
   }
}
