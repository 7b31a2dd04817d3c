/*
 * Abstract TaskBase specialization whose type arguments are ApiResponse<UserInfoResponse> and
 * UserInfoResponse.
 */
package com.bytedance.sdk.account.flow.task;

import com.bytedance.sdk.account.TaskBase;
import com.bytedance.sdk.account.api.base.ApiResponse;
import com.bytedance.sdk.account.flow.model.UserInfoResponse;

public abstract class ShareTaskBase
        extends TaskBase<ApiResponse<UserInfoResponse>, UserInfoResponse> {
}
