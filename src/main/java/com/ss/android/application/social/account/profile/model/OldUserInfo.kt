package com.ss.android.application.social.account.profile.model

/**
 * The profile as it was before editing; toChangeJson sends each changed field with its old value.
 */
class OldUserInfo(val name: String?, val avatarUrl: String?, val description: String?)
