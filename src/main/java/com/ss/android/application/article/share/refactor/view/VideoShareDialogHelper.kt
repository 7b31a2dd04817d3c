/*
 * Turns a single choice in a ShareVideoChooseDialog into a suspending result. showDialog suspends,
 * shows the dialog from a coroutine on the fast main dispatcher, and gives a ChooseListener the
 * continuation. The listener resumes with the link, video or cancel strategy.
 */
package com.ss.android.application.article.share.refactor.view

import android.content.Context
import com.ss.android.application.article.share.ShareVideoChooseDialog
import com.ss.android.application.article.share.ShareVideoChooseDialog.ShareVideoChooseListener
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VideoShareDialogHelper(
    val context: Context,
    val textShareStrategy: IShareStrategy,
    val videoShareStrategy: IShareStrategy,
    val cancelStrategy: IShareStrategy
) : ShareDialogHandler {

    /**
     * The dialog is built inside a launch on the main dispatcher because the suspending block runs
     * on the caller's thread; the result arrives later from the listener callbacks.
     */
    override suspend fun showDialog() = suspendCoroutine<IShareStrategy> {
      val listener = ChooseListener(it)
        CoroutineScope(context.contextJob() + ThreadPools.fastMainDispatcher).launch {
            ShareVideoChooseDialog.ShareVideoChooseDialogBuilder()
                .setTheme(R.style.share_video_choose_dialog_theme)
                .setContext(context)
                .setDismissListener(listener)
                .build()
                .show()
        }
    }

    /** Shows the dialog and resumes [continuation] with the chosen strategy (or the exception). */
    fun show(continuation: Continuation<in IShareStrategy>) {
        // Failures from showDialog reach the continuation through runCatching as a failed Result
        // rather than escaping the launched coroutine.
        CoroutineScope(context.contextJob() + ThreadPools.fastMainDispatcher).launch {
            continuation.resumeWith(runCatching { showDialog() })
        }
    }

    /**
     * An exception thrown while producing the strategy is delivered to whoever awaits showDialog
     * instead of surfacing in the listener callback.
     */
    private fun invokeAndResume(continuation: Continuation<IShareStrategy>, strat: () -> IShareStrategy) {
        try {
            continuation.resume(strat())
        } catch (ex: Exception) {
            continuation.resumeWithException(ex)
        }
    }

    private inner class ChooseListener(
        private val continuation: Continuation<IShareStrategy>
    ) : ShareVideoChooseListener {
        /**
         * Set before resuming so that a later onDismiss does not resume the continuation a second
         * time, which a Continuation does not allow.
         */
        private var chosen = false
        override fun onShareLink() {
            chosen = true
            invokeAndResume(continuation) {
                textShareStrategy
            }
        }

        override fun onShareVideo(isDownloadVideo: Boolean) {
            chosen = true
            invokeAndResume(continuation) {
                videoShareStrategy
            }
        }

        /**
         * Example: tapping video sets chosen and resumes with videoShareStrategy, so a later
         * dismiss is ignored; dismissing without a choice resumes with cancelStrategy.
         */
        override fun onDismiss() {
            if (!chosen) {
                invokeAndResume(continuation) {
                    cancelStrategy
                }
            }
        }

    }
}
