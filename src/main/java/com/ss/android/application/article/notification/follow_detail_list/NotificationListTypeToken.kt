/*
 * Captures the generic ApiResponse<NotificationList> type so Gson can parse the nested data field
 * with it.
 */
package com.ss.android.application.article.notification.follow_detail_list

import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.application.article.notification.NotificationList

class NotificationListTypeToken : TypeToken<ApiResponse<NotificationList>>()
