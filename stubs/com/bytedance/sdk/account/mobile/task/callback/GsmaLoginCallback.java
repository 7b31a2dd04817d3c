// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// GsmaLoginCallback: the callback of a one-tap carrier login.
package com.bytedance.sdk.account.mobile.task.callback;

import com.bytedance.sdk.account.ResultBase;
import com.bytedance.sdk.account.api.gsma.GsmaLoginResponse;

public abstract class GsmaLoginCallback extends ResultBase<GsmaLoginResponse> {
}
