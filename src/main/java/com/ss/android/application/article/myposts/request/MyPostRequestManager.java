package com.ss.android.application.article.myposts.request;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.myposts.event.DeleteActionEvent;
import com.ss.android.application.article.myposts.model.PostDeleteRequest;
import com.ss.android.network.threadpool.SSThreadPoolProvider;
import com.ss.android.utils.GsonProvider;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Sends the user's post deletions to the server off the main thread. Progress and result go out
 * on EventBus as DeleteActionEvent: first in progress, then the result with the server's tips.
 */
public class MyPostRequestManager {
    private static final MyPostRequestManager INSTANCE = new MyPostRequestManager();

    public static MyPostRequestManager getInstance() {
        return INSTANCE;
    }

    public void submit(final PostDeleteRequest request) {
        EventBus.getDefault().post(new DeleteActionEvent(true, false, null, request.itemId));
        SSThreadPoolProvider.COMMON_EXECUTOR.execute(() -> {
            boolean success = false;
            String tips = null;
            try {
                String response = ServiceManager.getService(NetClient.class)
                        .optionsUrl(GsonProvider.getGson().toJson(request.getParams()));
                // The result is in "data": code 0 is success, otherwise tips tells why.
                JSONObject data = new JSONObject(response).getJSONObject("data");
                success = data.optInt("code", -1) == 0;
                tips = data.optString("tips");
            } catch (Exception e) {
                // a network or parse failure is a failed delete
            }
            EventBus.getDefault().post(new DeleteActionEvent(false, success, tips, request.itemId));
        });
    }
}
