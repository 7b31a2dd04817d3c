/*
 * Abstract TaskBase specialization whose type arguments are ApiResponse<ModifyResponse> and
 * ModifyResponse.
 */
package com.bytedance.sdk.account.flow.task;

import com.bytedance.sdk.account.TaskBase;
import com.bytedance.sdk.account.api.base.ApiResponse;
import com.bytedance.sdk.account.flow.model.ModifyResponse;

public abstract class ModifyTaskBase
        extends TaskBase<ApiResponse<ModifyResponse>, ModifyResponse> {
}
