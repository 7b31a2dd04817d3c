/*
 * Declares a source from which callers obtain a VideoFullscreenController.
 */
package com.ss.android.application.article.video.control

interface ControllerProvider {
    fun getController(): VideoFullscreenController
}
