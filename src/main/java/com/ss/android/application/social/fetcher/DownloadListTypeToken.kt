/*
 * Keeps the full generic type so Gson can parse BaseResp<DownloadListResponse>.
 */
package com.ss.android.application.social.fetcher

import com.google.gson.reflect.TypeToken
import com.ss.android.utils.network.BaseResp

internal class DownloadListTypeToken : TypeToken<BaseResp<DownloadListResponse>?>()
