/*
 * Carries an edited profile; avatarUri is mutable so save can fill it in after an upload.
 */
package com.ss.android.application.social.account.profile.model

class UserInfo(val name: String = "",
               val avatarUrl: String?,
               val description: String = "",
               val requestUrl: String = "",
               var avatarUri: String = "")
