/*
 * Abstract TaskBase specialization whose two type arguments are ApiResponse<UserInfoLoginResp> and
 * UserInfoLoginResp.
 */
package com.bytedance.sdk.account.flow.task;

import com.bytedance.sdk.account.TaskBase;
import com.bytedance.sdk.account.api.base.ApiResponse;
import com.bytedance.sdk.account.flow.model.UserInfoLoginResp;

public abstract class LoginTaskBase
        extends TaskBase<ApiResponse<UserInfoLoginResp>, UserInfoLoginResp> {
}
