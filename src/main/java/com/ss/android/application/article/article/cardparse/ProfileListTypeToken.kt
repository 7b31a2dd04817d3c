/*
 * Carries the generic List<ProfileInfoModel> type so Gson can parse topic profile lists.
 */
package com.ss.android.application.article.article.cardparse

import com.google.gson.reflect.TypeToken
import com.ss.android.bean.nativeprofile.ProfileInfoModel

internal class ProfileListTypeToken : TypeToken<List<ProfileInfoModel>>()
