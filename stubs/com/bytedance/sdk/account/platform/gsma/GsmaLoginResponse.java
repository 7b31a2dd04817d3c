// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// platform.gsma.GsmaLoginResponse: the one-tap carrier login outcome as the platform layer gives it.
package com.bytedance.sdk.account.platform.gsma;

public class GsmaLoginResponse extends com.bytedance.sdk.account.api.gsma.GsmaLoginResponse {
}
