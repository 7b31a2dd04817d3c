/*
 * Opens a chooser from a ResultHost; an implementation may return null instead of a pending
 * result, as NoopChooserLauncher does.
 */
package com.bytedance.testchooser

import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserResult
import com.ss.android.uilib.base.page.ResultHost
import kotlinx.coroutines.Deferred

interface ChooserLauncher {
  fun launch(launcher: ResultHost, option: MediaChooserParams): Deferred<MediaChooserResult>?
}
