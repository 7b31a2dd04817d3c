// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// GsmaDiscoverResult: whether the carrier offers one-tap login for the SIM.
package com.bytedance.sdk.account.api.gsma;

import com.bytedance.sdk.account.api.base.ResultInfo;

public class GsmaDiscoverResult extends ResultInfo {
}
