package com.ss.android.utils.usercontext

/**
 * Hears the signed-in user's context (the value that names the user to the services): a new value
 * on sign-in or change, and a reset on sign-out.
 */
interface UserContextListener {
    fun onUpdate(value: String?)

    fun onReset(value: String?)
}
