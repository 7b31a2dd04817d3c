/*
 * Builds the JSON body for a profile update, pairing each changed field's new value with its old
 * one, such as old_name with name. A field is sent only when its new value is non-empty and
 * differs from the old one, so with no such field the result is an empty object.
 */
package com.ss.android.application.social.account.profile.model

import android.text.TextUtils
import org.json.JSONObject

fun toChangeJson(userInfo: UserInfo, oldUserInfo: OldUserInfo): String {
    val changes = JSONObject()
    if (!TextUtils.isEmpty(userInfo.name) && !TextUtils.equals(oldUserInfo.name, userInfo.name)) {
        changes.put("old_name", oldUserInfo.name)
        changes.put("name", userInfo.name)
    }

    if (!TextUtils.isEmpty(userInfo.description) && !TextUtils.equals(oldUserInfo.description, userInfo.description)) {
        changes.put("old_description", oldUserInfo.description)
        changes.put("description", userInfo.description)
    }

    // The avatar entry needs avatarUri, which save sets only after an upload, and a differing URL,
    // and it sends the uri rather than the URL.
    if (!TextUtils.isEmpty(userInfo.avatarUri) && !TextUtils.equals(oldUserInfo.avatarUrl, userInfo.avatarUrl)) {
        changes.put("old_avatar_url", oldUserInfo.avatarUrl)
        changes.put("avatar_uri", userInfo.avatarUri)
    }
    return changes.toString()
}
