/*
 * Type token letting Gson parse detail responses wrapped in BaseResp.
 */
package com.ss.android.commentcore.list.detail

import com.google.gson.reflect.TypeToken
import com.ss.android.utils.network.BaseResp

class CommentDetailRespToken : TypeToken<BaseResp<CommentDetailResp>>()
