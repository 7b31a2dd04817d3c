/*
 * Activity that wraps its content in a SlideBackController so the page can be dragged away, and
 * disables the slide-back manager built by BuzzAbsActivity. Every setContentView overload passes
 * the view through wrapContentView. The controller calls back through getActivity and
 * finishActivity.
 */
package com.ss.android.buzz.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.ss.android.uilib.base.page.slideback.SlideBackController
import com.ss.android.uilib.base.page.slideback.SlideBackHost

open class BuzzAbsSlideBackActivity : BuzzAbsActivity(), SlideBackHost {

    /**
     * Separate from the parent's manager returned by getSlideBackHelper; this controller is the
     * one setSlideBackEnabled toggles.
     */
    private val slideBackHelper = SlideBackController(this)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The parent's manager was already set up in createSlideBackHelper; here it is disabled
        // and then set up again.
        getSlideBackHelper()?.apply {
            setEnabled(false)
        }
        getSlideBackHelper()?.setup()

        // 设置Activity内容从状态栏开始
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun setContentView(layoutResID: Int) {
        // Inflated without a parent so the view can be wrapped first; as a result the layout
        // root's own layout params are not applied.
        setContentView(
            this.layoutInflater.inflate(
                layoutResID,
                null
            )
        )
    }

    override fun setContentView(view: View?) {
        super.setContentView(slideBackHelper.wrapContentView(view))
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(slideBackHelper.wrapContentView(view), params)
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun finishActivity() {
        // Goes through BuzzAbsActivity.finish, so the exit animation for the current transition
        // type still plays.
        super.finish()
    }

    fun setSlideBackEnabled(enabled: Boolean) {
        slideBackHelper.setSlideEnabled(enabled)
    }

    fun enableSlideBack(enabled: Boolean) {
        setSlideBackEnabled(enabled)
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache?.getOrPut(id) { findViewById(id) }
    }
}
