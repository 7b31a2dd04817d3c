/*
 * The contract for a host that carries a guide. It reports availability, dismissal and
 * interactivity, and it receives visibility, layout state and a GuideModifyInfo model. shouldShow
 * defaults to false and onAttached to no action.
 */
package com.bytedance.i18n.business.guide.service

import com.ss.android.application.app.core.LoadMoreConfig
import com.ss.android.application.social.GuideModifyInfo

interface GuideHost {
    fun isAvailable(): Boolean

    fun setVisible(isShow: Boolean)

    /**
     * Every argument is nullable, so a caller may pass only part of the state, and implementations
     * must cope with any of them being null.
     */
    fun updateState(cfg: LoadMoreConfig?, offset: Int?, elementVisible: Boolean?, containerOffset: Int?, hasMoreReuse: Boolean?)

    fun bindModel(model: GuideModifyInfo)

    fun isDismissed(): Boolean

    fun isInteractive(): Boolean

    fun shouldShow(): Boolean = false

    fun onAttached() {}

    /**
     * An inert host in which every query answers false and every setter ignores its input.
     */
    class DefaultGuideHost : GuideHost {
        override fun isAvailable(): Boolean {
            return false
        }

        override fun setVisible(isShow: Boolean) {
        }

        override fun updateState(
            cfg: LoadMoreConfig?,
            offset: Int?,
            elementVisible: Boolean?,
            containerOffset: Int?,
            hasMoreReuse: Boolean?
        ) {
        }

        override fun bindModel(model: GuideModifyInfo) {
        }

        override fun isDismissed(): Boolean {
            return false
        }

        override fun isInteractive(): Boolean {
            return false
        }
    }
}
