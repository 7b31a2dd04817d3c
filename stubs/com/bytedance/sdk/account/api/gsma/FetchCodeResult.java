// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// FetchCodeResult: the carrier's authorization code for one-tap login, and its urls.
package com.bytedance.sdk.account.api.gsma;

import com.bytedance.sdk.account.api.base.ResultInfo;

public class FetchCodeResult extends ResultInfo {
    public CodeStateInfo codeStateInfo;

    public static class CodeStateInfo {
        public String code;
        public String state;
        public String redirectUrl;
        public String authUrl;
        public String decodeUrl;
    }
}
