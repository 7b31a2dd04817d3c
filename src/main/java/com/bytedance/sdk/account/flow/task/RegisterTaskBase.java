/*
 * Abstract TaskBase specialization whose two type arguments are ApiResponse<RegisterResponse> and
 * RegisterResponse.
 */
package com.bytedance.sdk.account.flow.task;

import com.bytedance.sdk.account.TaskBase;
import com.bytedance.sdk.account.api.base.ApiResponse;
import com.bytedance.sdk.account.flow.model.RegisterResponse;

public abstract class RegisterTaskBase
        extends TaskBase<ApiResponse<RegisterResponse>, RegisterResponse> {
}
