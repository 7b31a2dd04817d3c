/*
 * Delegates to ChooserController.launchChooser, so the Deferred completes when
 * ChooserController.finishChooser runs, and a later launch replaces it.
 */
package com.bytedance.testchooser

import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserResult
import com.ss.android.uilib.base.page.ResultHost
import kotlinx.coroutines.Deferred

internal class DefaultChooserLauncher : ChooserLauncher {
  override fun launch(launcher: ResultHost, option: MediaChooserParams): Deferred<MediaChooserResult> =
      ChooserController.launchChooser(launcher, option)
}
