/*
 * Declares three profile operations, each taking a Context; only the jkuid argument may be null.
 */
package com.ss.android.buzz.social

import android.content.Context

interface ProfileActions {
    fun initialize(context: Context);
    fun updateProfile(context: Context, avatar: String, buzzBi: String);
    fun uploadProfile(context: Context, buzzName: String, jkuid: String?);
}
