/*
 * Abstract task base that fixes ResultBase's type argument to GsmaDiscoverResult.
 */
package com.bytedance.sdk.account.flow.task;

import com.bytedance.sdk.account.ResultBase;
import com.bytedance.sdk.account.api.gsma.GsmaDiscoverResult;

public abstract class GsmaDiscoverTask extends ResultBase<GsmaDiscoverResult> {
}
