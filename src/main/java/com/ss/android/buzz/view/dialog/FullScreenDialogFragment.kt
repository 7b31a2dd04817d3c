/*
 * Hosts a full-screen dialog whose subclass supplies the layout, view setup and state hooks, and
 * keeps that state in its own arguments bundle. onCreate applies the full-screen style and hands
 * any arguments to handleArguments, and onViewCreated calls initViews. onActivityCreated stretches
 * the dialog window to the display size, then either replays a stored bundle through restoreState
 * or calls initWithoutSavedState. Both onSaveInstanceState and onDestroyView write a fresh
 * saveState bundle under stateKey in the arguments.
 */
package com.ss.android.buzz.view.dialog

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.base.BuzzBaseFragment

/**
 * 全屏对话框，视图状态保存在 arguments 中
 */
abstract class FullScreenDialogFragment : BuzzBaseFragment() {

    /**
     * Arguments key under which the subclass state bundle is kept; restoreViewState reads only
     * this key.
     */
    private val stateKey = "internalSavedViewState123213123123"
    private var savedViewState: Bundle? = null

    abstract fun getLayoutId(): Int
    abstract fun initViews(view: View)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(getLayoutId(), container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Dialog_FullScreen)
        arguments?.let{
            handleArguments(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let { window ->
            val windowManager = window.windowManager
            val display = windowManager.defaultDisplay
            val params = window.attributes
            val size = Point()

            display.getSize(size)
            params.width = size.x
            params.height = size.y

            window.attributes = params
        }

        // A stored bundle means the view is being rebuilt, so the fresh-start path is skipped.
        if (!restoreViewState()) {
            initWithoutSavedState()
        }
    }

    open fun handleArguments(data: Bundle) {}
    open fun saveState(outState: Bundle) {}
    open fun restoreState(savedInstanceState: Bundle) {}
    open fun initWithoutSavedState() {}

    /*  生命周期的保存   */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveViewState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        saveViewState()
    }

    /**
     * With no view, the last bundle is written again instead of an empty one; with null arguments
     * nothing is kept, and the next restore falls back to initWithoutSavedState.
     */
    private fun saveViewState() {
        if (view != null) {
            savedViewState = createStateBundle()
        }
        val state = savedViewState
        val args = arguments
        if (state != null && args != null) {
            args.putBundle(stateKey, state)
        }
    }

    private fun restoreViewState(): Boolean {
        savedViewState = arguments?.getBundle(stateKey)
        if (savedViewState != null) {
            applySavedState()
            return true
        } else {
            return false
        }
    }

    private fun applySavedState() {

        savedViewState?.let {
            restoreState(it)
        }
    }

    private fun createStateBundle(): Bundle {
        val bundle = Bundle()
        saveState(bundle)
        return bundle
    }
}
