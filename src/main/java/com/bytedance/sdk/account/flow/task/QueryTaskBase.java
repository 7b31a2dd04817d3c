/*
 * Abstract TaskBase specialization whose type arguments are ApiResponse<QueryResponse> and
 * QueryResponse.
 */
package com.bytedance.sdk.account.flow.task;

import com.bytedance.sdk.account.TaskBase;
import com.bytedance.sdk.account.api.base.ApiResponse;
import com.bytedance.sdk.account.flow.model.QueryResponse;

public abstract class QueryTaskBase
        extends TaskBase<ApiResponse<QueryResponse>, QueryResponse> {
}
