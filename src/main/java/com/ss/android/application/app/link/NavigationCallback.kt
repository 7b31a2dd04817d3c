/*
 * Declares three callbacks for a navigation result, a dismissal and a skip.
 */
package com.ss.android.application.app.link

interface NavigationCallback {
    fun onResult(success: Boolean)
    
    fun onDismiss()
    
    fun onSkip()
}
