/*
 * Abstract task base that fixes ResultBase's type argument to FetchCodeResult.
 */
package com.bytedance.sdk.account.flow.task;

import com.bytedance.sdk.account.ResultBase;
import com.bytedance.sdk.account.api.gsma.FetchCodeResult;

public abstract class FetchCodeTask extends ResultBase<FetchCodeResult> {
}
