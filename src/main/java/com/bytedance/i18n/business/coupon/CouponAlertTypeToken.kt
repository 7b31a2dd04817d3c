/*
 * Captures the full generic type BaseResp<LotteryResponse> so Gson can parse the coupon alert
 * response despite type erasure.
 */
package com.bytedance.i18n.business.coupon

import com.bytedance.i18n.business.coupon.lottery.model.LotteryResponse
import com.google.gson.reflect.TypeToken
import com.ss.android.utils.network.BaseResp

class CouponAlertTypeToken: TypeToken<BaseResp<@JvmSuppressWildcards LotteryResponse>>()
