/*
 * Base class for install request builders. execute creates a new InstallRequest, copies the shared
 * settings onto it, lets the subclass add its own settings through configure, then starts the
 * request. Each execute call builds a separate request from the builder's current field values.
 */
package com.ss.android.commons.dynamic.installer.requests.builder

import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.callback.InstallCallback
import com.ss.android.commons.dynamic.installer.callback.ProgressListener
import com.ss.android.commons.dynamic.installer.requests.InstallRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

abstract class BaseInstallRequest {
   /**
    * Starts empty and is passed to every request this builder executes.
    */
   private val extras: Map<String, Any?> = ConcurrentHashMap()
   private var params: Map<String, Any?>? = null
   private var executor: Executor;
   private var background = false
   private var installCallback: InstallCallback? = null
   private var progressListener: ProgressListener? = null
   fun execute() {
      val request: InstallRequest = InstallRequest();
      request.setExtras(this.extras);
      request.setParams(this.params);
      request.setExecutor(this.executor);
      request.setBackground(this.background);
      request.setInstallCallback(request.wrapInstallCallback(this.installCallback));
      request.setProgressListener(request.wrapProgressListener(this.progressListener));
      // Runs after the shared settings and before start, so the subclass values are in place when
      // the request starts.
      this.configure(request);
      request.start();
   }

   abstract fun configure(request: InstallRequest);

   init {
      // Taken from DynamicInstaller.sBuildContext when the builder is constructed, so that context
      // must be ready before any builder is created.
      this.executor = DynamicInstaller.sBuildContext.executor();
   }
}
