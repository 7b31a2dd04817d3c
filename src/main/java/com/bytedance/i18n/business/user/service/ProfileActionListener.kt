/*
 * Callback that receives a block-user action together with the profile it concerns, which may be
 * null.
 */
package com.bytedance.i18n.business.user.service

import com.ss.android.bean.nativeprofile.ProfileInfoViewModel
import com.ss.android.topbuzz.block.user.action.BlockUserAction

interface ProfileActionListener {
    fun onProfileAction(profile: ProfileInfoViewModel?, action: BlockUserAction)
}
