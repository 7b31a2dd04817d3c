/*
 * Sends the user's report to the feedback endpoint on a background thread and reports the outcome
 * to a Handler. run builds a JSON body from the selected option types, the optional free text and
 * the target ids. It calls the endpoint through HttpClient, then posts message 1034 on success, or
 * 1035 with an error code otherwise. Every failure path ends by refreshing the shared report
 * options.
 */
package com.ss.android.application.article.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportThread extends AbsApiThread {
    private final Context appContext;
    private String content;
    private final Handler handler;
    private ItemIdInfo itemInfo;
    private List<ReportItem> items;
    private int reportType;

    public ReportThread(Context context, Handler handler2, List<ReportItem> options, String content2, ItemIdInfo itemIdInfo, int type) {
        // Keeps only the application context; a null context stays null.
        context = context != null ? context.getApplicationContext() : null;
        this.appContext = context;
        this.handler = handler2;
        this.items = options;
        this.content = content2;
        this.itemInfo = itemIdInfo;
        this.reportType = type;
    }

    @Override
    public void run() {
        // Default error code, used when the response is empty or the API reports failure.
        int errMsgId = 17;
        sendReport:
        {
            try {
                JSONObject jSONObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (ReportItem item : this.items) {
                    if (item.isSelected()) {
                        // Only selected items are sent. With none selected, report_types is an
                        // empty array.
                        jsonArray.put(item.type);
                    }
                }
                jSONObject.put("report_types", jsonArray);
                if (!StringUtils.isEmpty(this.content)) {
                    jSONObject.put("report_content", this.content);
                }
                // Type 2 targets a user: mItemId is sent as report_user_id, and the group id check
                // below is skipped.
                if (this.reportType == 2) {
                    jSONObject.put("report_user_id", this.itemInfo.mItemId);
                    jSONObject.put("aggr_type", this.itemInfo.mAggrType);
                    jSONObject.put("target_type", "source_info");
                } else {
                    // Without a positive group id nothing is sent, and control goes straight to
                    // the failure message with code 18.
                    if (this.itemInfo == null || this.itemInfo.mGroupId <= 0) {
                        errMsgId = 18;
                        break sendReport;
                    }
                    jSONObject.put("group_id", this.itemInfo.mGroupId);
                    jSONObject.put("item_id", this.itemInfo.mItemId);
                    jSONObject.put("aggr_type", this.itemInfo.mAggrType);
                    // A positive comment id makes the target a comment; otherwise the target is
                    // the article.
                    if (this.itemInfo.mCommentId > 0) {
                        jSONObject.put("comment_id", this.itemInfo.mCommentId);
                        jSONObject.put("target_type", "comment");
                    } else {
                        jSONObject.put("target_type", "article");
                    }
                }
                String response = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(ApiUrls.feedbackReportUrl, jSONObject.toString());
                if (!StringUtils.isEmpty(response)) {
                    if (!isApiSuccess(new JSONObject(response))) {
                        Logger.d("ReportThread", "report error " + response);
                    } else if (this.handler != null) {
                        // 1034: report accepted
                        this.handler.sendEmptyMessage(1034);
                        return;
                    } else {
                        // A success with no handler falls through to the failure block. That block
                        // also finds no handler, so only the options refresh runs.
                        errMsgId = 18;
                    }
                }
            } catch (Throwable t) {
                // Any exception, from JSON building or from the request, is turned into an error
                // code by NetworkErrorUtils.
                errMsgId = NetworkErrorUtils.getErrorCode(this.appContext, t);
            }
        }
        if (this.handler != null) {
            // 1035: report failed, arg1 carries the error code
            Message obtainMessage = this.handler.obtainMessage(1035);
            obtainMessage.arg1 = errMsgId;
            this.handler.sendMessage(obtainMessage);
        }
        // Reached after every failure and never after a delivered success, which returns early.
        ReportOptionManager.getInstance().refresh();
    }
}
