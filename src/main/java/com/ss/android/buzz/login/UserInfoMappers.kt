/*
 * Converts account data between the account SDK's response types, UserInfo, the social AccountInfo
 * and per-platform CoreModelItem records. SDK responses become UserInfo, and each linked account
 * becomes a BuzzPlatformInfo connect. toSocialUserInfo then copies profile fields into a new
 * AccountInfo and fills its platforms map by running those connects through toPlatformMap.
 * toPlatformMap wraps each entry in a fresh CoreModelItem through the merge functions, which
 * mutate the item passed in and return that same instance.
 */
package com.ss.android.buzz.login

import com.bytedance.sdk.account.api.response.UserInfoLoginResp
import com.bytedance.sdk.account.api.response.UserInfoResponse
import com.bytedance.sdk.account.api.response.UserInfoVerifyResp
import com.bytedance.sdk.account.user.AccountUserInfo
import com.ss.android.account.model.AccountEntity
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.platform.BuzzPlatformInfo
import com.ss.android.coremodel.CoreModelItem

// AccountEntity to CoreModelItem
fun mergeAccountEntity(merge: CoreModelItem, entity: AccountEntity): CoreModelItem {
    // Overwrites three fields on the given item and returns that same object rather than a copy.
    merge.connected = entity.connected
    merge.name = entity.name
    merge.profileUrl = entity.profileUrl
    return merge
}

// BuzzPlatformInfo to CoreModelItem
fun mergeConnectItem(merge: CoreModelItem, connect: BuzzPlatformInfo): CoreModelItem {
    // A connect entry counts as linked just by being present, so connected is forced true.
    merge.connected = true
    merge.name = connect.name
    merge.profileUrl = connect.profileUrl
    return merge
}

// AccountEntity to BuzzPlatformInfo
fun AccountEntity.toConnectItem(): BuzzPlatformInfo {
    return BuzzPlatformInfo(platform = platform, profileUrl = profileUrl, name = name)
}

// Map platform name to CoreModelItem
@JvmName("toPlatformMapFromAccounts")
fun Map<String, AccountEntity>.toPlatformMap(): Map<String, CoreModelItem> {
    // The key comes from the source map, not from the entity's platform, and LinkedHashMap keeps
    // the source's iteration order.
    val map = LinkedHashMap<String, CoreModelItem>(size)
    forEach { (key, value) -> map[key] = mergeAccountEntity(CoreModelItem(value.platform, 0, 0), value) }
    return map
}

@JvmName("toPlatformMapFromConnects")
fun List<BuzzPlatformInfo>.toPlatformMap(): Map<String, CoreModelItem> {
    // A null platform throws through !!. With duplicate platforms, toMap keeps the last item, so
    // two entries for one platform leave only the second.
    return map { item -> Pair(item.platform!!, mergeConnectItem(CoreModelItem(item.platform, 0, 0), item)) }
        .toMap()
}

// UserInfo to AccountInfo
fun UserInfo.toSocialUserInfo(): AccountInfo {
    // Inside apply, unqualified names resolve to AccountInfo first, so the this@toSocialUserInfo
    // label is needed where both types share a name, as with mobile, newUser and pendant.
    return AccountInfo().apply {
        viewImage = avatarUrl
        mobile = this@toSocialUserInfo.mobile
        // screenName fills both name and displayName; UserInfo's private name is not copied.
        name = screenName
        displayName = screenName
        occupation = description
        buzzSearchId = search_id
        // With null connects, platforms is left as it is. Otherwise putAll adds each platform,
        // replacing any entry under the same key.
        connects?.let {
            it.toPlatformMap()?.let(platforms::putAll)
        }
        userId = this@toSocialUserInfo.userID
        newUser = this@toSocialUserInfo.newUser
        pendant = this@toSocialUserInfo.pendant
    }
}

// UserInfoResponse to UserInfo
fun UserInfoResponse.toUserInfoFromAccount() =
    UserInfo(
        userID = userInfo.userId,
        userIdStr = userInfo.userId.toString(),
        connects = userInfo.accountMap.values.map { it.toConnectItem() }
    )

/**
 * Same mapping as the account-response variant: userIdStr is always the decimal id, and newUser
 * stays 0 because the new-user flag is not read.
 */
fun UserInfoLoginResp.toUserInfoFromLoginResp() =
    UserInfo(
        userID = userInfo.userId,
        userIdStr = userInfo.userId.toString(),
        connects = userInfo.accountMap.values.map { it.toConnectItem() }
    )

/**
 * For a new user, userIdStr is empty and newUser is 1. Otherwise id 42 gives userIdStr "42" and
 * newUser 0.
 */
fun UserInfoVerifyResp.toUserInfoFromVerifyResp() =
    UserInfo(
        userID = userInfo.userId,
        userIdStr = if (userInfo.isNewUser) "" else userInfo.userId.toString(),
        newUser = if (userInfo.isNewUser) 1 else 0,
        connects = userInfo.accountMap.values.map { it.toConnectItem() }
    )

/**
 * Applies the verify-response rules to an AccountUserInfo read directly instead of through a
 * response wrapper.
 */
fun AccountUserInfo.toUserInfoFromAccountUser() =
    UserInfo(
        userID = userId,
        userIdStr = if (isNewUser) "" else userId.toString(),
        newUser = if (isNewUser) 1 else 0,
        connects = accountMap.values.map { it.toConnectItem() }
    )
