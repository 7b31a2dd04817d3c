/*
 * Gson type token used to parse a freshly fetched banner response body into BaseResp.
 */
package com.ss.android.buzz.share

import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.BannerResult
import com.ss.android.utils.network.BaseResp

class NetworkBannerResponseType : TypeToken<BaseResp<BannerResult>?>()
