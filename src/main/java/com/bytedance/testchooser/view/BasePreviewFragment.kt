/*
 * A fullscreen preview dialog that shares a MediaChooserViewModel with the fragment tagged
 * "media_chooser_fragment" and offers a confirm step that subclasses call. onCreate looks up that
 * view model and picks a notch-aware fullscreen style. onViewCreated then calls bindViews, which
 * subclasses extend. confirmSelection either adds the page being previewed or rejects it through
 * onMediaTooLarge, and then closes the dialog.
 */
package com.bytedance.testchooser.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.bytedance.testchooser.ChooserController
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.utils.PublishMediaClickStatus
import com.bytedance.testchooser.utils.PublishStatusReporter
import com.bytedance.testchooser.viewmodel.MediaChooserViewModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.utils.NotchUtils

abstract class BasePreviewFragment : AbsDialogFragment() {

    private val TAG = "Preview Fragment: "

    protected lateinit var topBar: ViewGroup
    protected lateinit var doneView: TextView
    private lateinit var exitImage: SSImageView
    /**
     * Stays null when the chooser fragment is not found, and every use goes through a safe call,
     * so in that case confirming only dismisses the dialog.
     */
    protected var viewModel: MediaChooserViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fm = activity?.supportFragmentManager
        val fragment = fm?.findFragmentByTag("media_chooser_fragment")
        if(fragment != null){
            // The view model is scoped to the chooser fragment rather than to this dialog, so both
            // read and write the same selection LiveData.
            viewModel = ViewModelProviders.of(fragment).get(MediaChooserViewModel::class.java)
        }
        if (NotchUtils.hasNotch(context)) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.MediaChooserPreview_FullscreenNotch)
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.MediaChooserPreview_Fullscreen)
        }
    }
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        bindViews(rootView)
    }

    /**
     * Subclasses override this to bind their own views and must call super first, because topBar
     * and doneView are lateinit and are assigned only here.
     */
    protected open fun bindViews(rootView: View) {
        topBar = rootView.findViewById(R.id.top_bar)
        doneView = rootView.findViewById(R.id.btn_finish)
        exitImage = rootView.findViewById(R.id.img_exit)
        exitImage.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    protected fun confirmSelection() {
        viewModel?.let {
            // With nothing selected yet, confirming takes the page on screen. A valid item is
            // toggled into the selection. An invalid one is reported, onMediaTooLarge is called,
            // and the early return keeps the dialog open.
            if(it.buildSelectPreviewList().isEmpty()) {
                val previewView = it.selectedPreviewLive.value
                if (previewView != null) {
                    if (previewView.mediaInfo.isValid) {
                        PublishStatusReporter.report(activity as Context, ChooserController.getCurrentOption()?.ugcType?.publishType, PublishMediaClickStatus.SELECTABLE)
                        it.toggleSelectedId(previewView.mediaInfo.id)
                    } else {
                        PublishStatusReporter.report(activity as Context, ChooserController.getCurrentOption()?.ugcType?.publishType, PublishMediaClickStatus.INVALID_FILE)
                        onMediaTooLarge(previewView.mediaInfo)
                        return
                    }
                }
            }
            // This is reached when items were already selected, when the current item was just
            // added, or when there is no preview.
            it.showTipIfWithinLimit()
        }
        // The dialog also closes when viewModel is null.
        dismissAllowingStateLoss()
    }

    abstract fun onMediaTooLarge(mediaInfo: BaseMediaInfo)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
