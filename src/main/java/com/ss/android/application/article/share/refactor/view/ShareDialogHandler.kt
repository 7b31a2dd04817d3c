package com.ss.android.application.article.share.refactor.view

import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import kotlin.coroutines.suspendCoroutine

/**
 * The default showDialog suspends forever; implementations override it to resume with the chosen
 * strategy.
 */
interface ShareDialogHandler {
    // By default no strategy is ever chosen, so the call never resumes
    suspend fun showDialog(): IShareStrategy = suspendCoroutine {}
}
