/*
 * Holds w-plan flags and derives the checks the share flow asks for; all flags are private and
 * start false.
 */
package com.ss.android.application.article.share.refactor.article.wplan

/**
 * indicate the state of wplan
 */
class WPlanState {
    private var wPlanActive = false
    private var settingAllowed = false
    private var whatsAppAllowed = false
    private var settingEnabled = false

    fun isSettingAllowed(): Boolean {
        return settingEnabled
    }

    fun isWhatsAppAllowed(): Boolean {
        return wPlanActive
    }

    /**
     * Both dialog checks need wPlanActive; isSettingAllowed needs only settingEnabled.
     */
    fun isDialogAllowed(): Boolean {
        return wPlanActive && settingAllowed
    }

    fun isWhatsAppDialogAllowed(): Boolean {
        return wPlanActive && whatsAppAllowed
    }

}
