// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// api.base.ResultInfo: the outcome of one account request, as the SDK's own results carry it.
package com.bytedance.sdk.account.api.base;

public class ResultInfo extends com.bytedance.sdk.account.api.response.ResultInfo {
}
