/*
 * Uploads the current GCM token to the device-token endpoint, either on this ApiThread or through
 * a direct call to uploadGcmToken. The token comes from InstanceID and is posted as JSON together
 * with the notification setting. The server reply decides which event is dispatched, and the
 * returned int is one of the result codes that GCMPushAdapter reads from Message.arg1.
 */
package com.jalnelin;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;
import com.ss.android.article.mynews.br.R;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.ss.android.framework.event.push.EventDispatcher;
import com.ss.android.framework.event.push.TokenSendFailEvent;
import com.ss.android.framework.event.push.TokenSendSuccessEvent;
import com.ss.android.network.AbsNetworkClient;
import com.jalnelin.job.JobModel;
import com.ss.android.network.api.ApiThread;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class SendGCMTokenThread extends ApiThread {
    private Context mContext;
    
    public SendGCMTokenThread(Context context) {
        mContext = context;
    }
    
    @Override
    public void run() {
        // With a null context the upload is skipped and no event is posted.
        if (mContext != null) {
            uploadGcmToken(mContext);
        }
    }
    
    /**
     * Returns MSG_SENT_TOKEN_SUCCESS only when the response passes isApiSuccess. An empty token, a
     * failed check or any exception returns MSG_SENT_TOKEN_FAIL.
     */
    public static int uploadGcmToken(Context context) {
        try {
            InstanceID instanceID = InstanceID.getInstance(context.getApplicationContext());
               String token = instanceID.getToken(context.getString(R.string.i5), "GCM", null);
            // An empty token returns the fail code without calling the server or posting any
            // event.
            if (!StringUtils.isEmpty(token)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gcm_token", token);
                // Sends 1 when notifications are enabled and 0 otherwise, giving a body such as
                // gcm_token with the token and gcm_enabled set to 1.
                jsonObject.put("gcm_enabled", JobModel.getInstance().isNotifyEnabled() ? 1 : 0);
                String params = jsonObject.toString();
                String response = AbsNetworkClient.getInstance().post(HostConfig.updateDeviceTokenUrl, params);
                // A response that is not valid JSON throws here and is reported through the catch
                // as a failed send.
                JSONObject rspObj = new JSONObject(response);
                if (isApiSuccess(rspObj)) {
                   final TokenSendSuccessEvent event = new TokenSendSuccessEvent();
                    EventDispatcher.post(context.getApplicationContext(), event);
                    return GCMPushAdapter.MSG_SENT_TOKEN_SUCCESS;
                } else {
                   final TokenSendFailEvent event = new TokenSendFailEvent();
                    EventDispatcher.post(context.getApplicationContext(), event);
                }
            }
        } catch (Exception e) {
           final TokenSendFailEvent event = new TokenSendFailEvent();
            EventDispatcher.post(context.getApplicationContext(), event);
        }
        return GCMPushAdapter.MSG_SENT_TOKEN_FAIL;
    }
}
