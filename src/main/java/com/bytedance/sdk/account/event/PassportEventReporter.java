/*
 * Builds JSON payloads for passport analytics events and hands each one to EventLogger.onEvent
 * under a fixed event name. The named wrappers and reportWithReference, via reportResult, all end
 * in reportEvent, which writes a common platform, scene, result and error shape. The GSMA methods
 * build their own payloads with step names and code-state URLs. They also add network type and
 * MCC/MNC whenever a Context is given. The class keeps no state, and every method catches its own
 * exceptions, so a failure only prints a stack trace and skips that one event.
 */
package com.bytedance.sdk.account.event;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.base.EventParamsProvider;
import com.bytedance.sdk.account.api.base.ResultInfo;
import com.bytedance.sdk.account.api.gsma.FetchCodeResult;
import com.bytedance.sdk.account.api.gsma.FetchCodeResult.CodeStateInfo;
import com.bytedance.sdk.account.api.gsma.GsmaDiscoverResult;
import com.bytedance.sdk.account.api.gsma.GsmaLoginResponse;
import com.bytedance.sdk.account.utils.NetworkUtils;
import com.bytedance.sdk.account.utils.SimOperatorUtils;
import com.ss.android.common.event.EventLogger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportEventReporter {

    public static void reportLoginFinalize(String platform, String source, boolean success, int errCode, JSONObject raw) {
        reportEvent("passport_login_finalize", platform, source, success, errCode, raw);
    }

    /**
     * Unlike the other wrappers, the scene is always the literal "auth" rather than a
     * caller-supplied value.
     */
    public static void reportOauthCallback(String platform, boolean success, int errCode, JSONObject raw) {
        reportEvent("passport_oauth_callback", platform, "auth", success, errCode, raw);
    }

    public static void reportDialogShow(String platform, String type, boolean success, int errCode, JSONObject raw) {
        reportEvent("passport_dialog_show", platform, type, success, errCode, raw);
    }

    public static void reportDialogResult(String platform, String type, boolean success, int errCode, JSONObject raw) {
        reportEvent("passport_dialog_result", platform, type, success, errCode, raw);
    }

    /**
     * Shared payload builder: "error" is written only on failure, "account_sdk_version" is always
     * the fixed 377, and the caller's raw object is nested under "raw".
     */
    public static void reportEvent(String event, String platform, String source, boolean success, int errCode, JSONObject raw) {
        try {
            JSONObject json = new JSONObject();
            json.put("platform", platform);
            json.put("scene", source);
            if (success) {
                json.put("result", "success");
            } else {
                json.put("result", "fail");
                json.put("error", errCode);
            }
            json.put("account_sdk_version", 377);
            // org.json removes a key when put is given null, so a null raw leaves no "raw" field
            // rather than a JSON null.
            json.put("raw", raw);
            EventLogger.onEvent(event, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Extra event params come from the referenced provider if it is still alive.
    public static void reportWithReference(String event, String platform, String source, ResultInfo info, WeakReference<? extends EventParamsProvider> reference) {
        // The reference itself must be non-null; if its provider has been collected, raw stays
        // null and the event is sent without extra params.
        EventParamsProvider provider = reference.get();
        JSONObject raw = null;
        if (provider != null) {
            raw = provider.getEventParams(event);
        }
        reportResult(event, platform, source, info, raw);
    }

    public static void reportResult(String event, String platform, String source, ResultInfo info, JSONObject raw) {
        // A missing result is reported as a failure with error code -1, so callers need not
        // null-check before reporting.
        if (info != null) {
            reportEvent(event, platform, source, info.success, info.error, raw);
        } else {
            reportEvent(event, platform, source, false, -1, raw);
        }
    }

    /**
     * info must be non-null, because info.success is read before any check and a
     * NullPointerException is not caught by the JSONException handler.
     */
    public static void reportGsmaLogin(Context context, ResultInfo info) {
        try {
            JSONObject jSONObject = new JSONObject();
            // Result is the string "1" or "0" here, not "success"/"fail" as in reportEvent.
            if (info.success) {
                jSONObject.put("result", "1");
            } else {
                jSONObject.put("result", "0");
                jSONObject.put("error_code", info.error);
                if (!TextUtils.isEmpty(info.errorMsg)) {
                    jSONObject.put("error_msg", info.errorMsg);
                }
                // The failing step is chosen by the runtime subtype and, for two of them, by
                // info.type; any other subtype gets no "error_step".
                if (info instanceof GsmaDiscoverResult) {
                    if (info.type == 10022) {
                        jSONObject.put("error_step", "gsma_discover");
                    } else {
                        jSONObject.put("error_step", "gsma_login_only_discover");
                    }
                } else if (info instanceof FetchCodeResult) {
                    jSONObject.put("error_step", "fetch_code");
                } else if (info instanceof GsmaLoginResponse) {
                    if (info.type == 10023) {
                        jSONObject.put("error_step", "one_login_with_gsma");
                    } else {
                        jSONObject.put("error_step", "gsma_login_continue");
                    }
                    // The SMS code key is added, under "sms_code_ket", only when the error equals
                    // 1011 on a GsmaLoginResponse.
                    if (info.error == 1011) {
                        jSONObject.put("sms_code_ket", ((GsmaLoginResponse) info).smsCodeKey);
                    }
                }
            }
            // Code-state URLs are attached for any FetchCodeResult, successful or not, as long as
            // codeStateInfo is set.
            if (info instanceof FetchCodeResult) {
                CodeStateInfo codeStateInfo = ((FetchCodeResult) info).codeStateInfo;
                if (codeStateInfo != null) {
                    jSONObject.put("redirect_url", codeStateInfo.redirectUrl);
                    jSONObject.put("auth_url", codeStateInfo.authUrl);
                    jSONObject.put("decode_url", codeStateInfo.decodeUrl);
                }
            }
            // With a null context the event is still sent, only without network_type and mcc_mnc.
            if (context != null) {
                jSONObject.put("network_type", NetworkUtils.getNetworkType(context));
                jSONObject.put("mcc_mnc", SimOperatorUtils.getMccMnc(context));
            }
            EventLogger.onEvent("passport_mobile_gsma_login", jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportGsmaNotSupportOperator(Context context) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (context != null) {
                jSONObject.put("mcc_mnc", SimOperatorUtils.getMccMnc(context));
                jSONObject.put("network_type", NetworkUtils.getNetworkType(context));
            }
            EventLogger.onEvent("passport_mobile_gsma_not_support_operator", jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportGsmaLoginCancel(Context context, ResultInfo info) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (context != null) {
                jSONObject.put("mcc_mnc", SimOperatorUtils.getMccMnc(context));
                jSONObject.put("network_type", NetworkUtils.getNetworkType(context));
            }
            // A null or unrecognized info adds no "current_step"; a GsmaLoginResponse always maps
            // to "one_login_with_gsma" whatever its type.
            if (info instanceof GsmaDiscoverResult) {
                jSONObject.put("current_step", "gsma_discover");
            } else if (info instanceof FetchCodeResult) {
                jSONObject.put("current_step", "fetch_code");
            } else if (info instanceof GsmaLoginResponse) {
                jSONObject.put("current_step", "one_login_with_gsma");
            }
            EventLogger.onEvent("passport_mobile_gsma_login_cancel", jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike reportGsmaLogin, this payload also carries the code and state values, and every field
     * is skipped when info is null.
     */
    public static void reportGsmaGetCodeAndState(Context context, CodeStateInfo info) {
        try {
            JSONObject jSONObject = new JSONObject();
            if (info != null) {
                jSONObject.put("code", info.code);
                jSONObject.put("state", info.state);
                jSONObject.put("redirect_url", info.redirectUrl);
                jSONObject.put("auth_url", info.authUrl);
                jSONObject.put("decode_url", info.decodeUrl);
            }
            if (context != null) {
                jSONObject.put("network_type", NetworkUtils.getNetworkType(context));
                jSONObject.put("mcc_mnc", SimOperatorUtils.getMccMnc(context));
            }
            EventLogger.onEvent("passport_mobile_gsma_get_code_and_state", jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
