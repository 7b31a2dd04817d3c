package com.ss.android.application.app.feedback

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.feedback.picker.FeedbackPicker

/**
 * Service locator for the feedback service
 */
object FeedbackServiceLocator {

    /**
     * Get the [FeedbackNavigator] implementation
     */
    @JvmStatic
    fun getFeedbackService() = ServiceManager.getService(FeedbackNavigator::class.java)

    /**
     * Get the FeedbackPicker implementation
     */
    @JvmStatic
    fun getFeedbackConfigService() = ServiceManager.getService(FeedbackPicker::class.java)

    /**
     * Get the [FeedbackDisplaySettings] implementation
     */
    @JvmStatic
    fun getFeedbackDisplaySettings() = ServiceManager.getService(FeedbackDisplaySettings::class.java)
}
