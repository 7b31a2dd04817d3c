// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// utils.SimOperatorUtils: the SIM's MCC and MNC ("" when there is none).
package com.bytedance.sdk.account.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimOperatorUtils {
    public static String getMccMnc(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
