/*
 * Opens nothing and always returns null, so callers get no Deferred and must handle its absence.
 */
package com.bytedance.testchooser

import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserResult
import com.ss.android.uilib.base.page.ResultHost
import kotlinx.coroutines.Deferred

internal class NoopChooserLauncher : ChooserLauncher {
  override fun launch(launcher: ResultHost, option: MediaChooserParams): Deferred<MediaChooserResult>? = null
}
