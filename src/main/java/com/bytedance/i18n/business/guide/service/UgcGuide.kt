/*
 * Exposes the UGC guide state as a UgcMeTabGuideConfig, whether the guide was shown, and a boolean
 * preference. update accepts feed, me-tab and prompt configs, but by default it does nothing.
 */
package com.bytedance.i18n.business.guide.service

import com.bytedance.i18n.business.promptconfig.PromptConfig
import com.ss.android.application.app.core.UgcFeedGuideConfig
import com.ss.android.application.app.core.UgcMeTabGuideConfig
import com.ss.android.framework.prefs.PrefStore

interface UgcGuide {
    fun getState(): UgcMeTabGuideConfig?

    fun update(
        feedConfig: UgcFeedGuideConfig?,
        meConfig: UgcMeTabGuideConfig?,
        showUgcFeedGuide: Boolean?,
        promptConfig: PromptConfig?
    ) {}

    fun isShown(): Boolean
    fun getPreference(): PrefStore.BooleanPref

    /**
     * A no-op version backed by its own PrefStore, named ugc_guide_noop, with migration version 0.
     * isShown is always false, and getState builds a new default config on each call.
     */
    class NoopUgcGuide : PrefStore(), UgcGuide {
        private val intPref = IntPref("int_noop", 0)
        private val boolPref = BooleanPref("bool_noop", false)

        override fun getPrefName(): String {
            return "ugc_guide_noop"
        }

        override fun getMigrationVersion(): Int {
            return 0
        }

        override fun onMigrate(currentVersion: Int) {
        }

        override fun getState(): UgcMeTabGuideConfig? = UgcMeTabGuideConfig()

        override fun getPreference(): PrefStore.BooleanPref = boolPref


        override fun isShown(): Boolean = false
    }
}
