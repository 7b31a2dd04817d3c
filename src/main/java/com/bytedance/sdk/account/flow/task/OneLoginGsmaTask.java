/*
 * Abstract task base that fixes ResultBase's type argument to GsmaLoginResponse.
 */
package com.bytedance.sdk.account.flow.task;

import com.bytedance.sdk.account.ResultBase;
import com.bytedance.sdk.account.api.gsma.GsmaLoginResponse;

public abstract class OneLoginGsmaTask extends ResultBase<GsmaLoginResponse> {
}
