/*
 * Adds the feature name and install mode, both fixed at construction, to the request that
 * BaseInstallRequest.execute builds; subclasses call this configure before adding their own
 * settings.
 */
package com.ss.android.commons.dynamic.installer.requests.builder

import com.ss.android.commons.dynamic.installer.requests.InstallRequest

open class FeatureInstallRequest(private val featureName: String, private val installMode: Int) : BaseInstallRequest() {
   override fun configure(request: InstallRequest) {
      request.setFeatureName(this.featureName);
      request.setInstallMode(this.installMode);
   }
}
