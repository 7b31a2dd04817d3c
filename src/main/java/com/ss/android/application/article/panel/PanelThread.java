/*
 * Background job that downloads a panel's template, its data, or both, for a special feed item. It
 * stores the results on the item's PanelData and saves the item through AppContextHolder. run
 * picks the order; when templateFirst is set, the data request is made only if the template
 * request succeeded. The outcome is sent to the handler as message 10 on success or 11 on failure,
 * with the category as the message object.
 */
package com.ss.android.application.article.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanelThread extends AbsApiThread {
    private Context context;
    private Handler handler;
    private FeedItem category;
    private boolean templateFirst;

    public PanelThread(Context context, FeedItem category, Handler handler, boolean templateFirst) {
        // Only the application context is kept, so the job does not hold a reference to an
        // activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.category = category;
        this.templateFirst = templateFirst;
    }

    @Override
    public void run() {
        AppContextHolder mgr = AppContextHolder.getInstance(context);
        boolean result = false;
        if (templateFirst) {
            result = fetchPanelTemplate(mgr, category) && fetchPanelData(mgr, category);
        } else {
            result = fetchPanelData(mgr, category);
        }
        int msg = (result ? 10 : 11);
        if (handler != null) {
            Message m = handler.obtainMessage(msg, category);
            handler.sendMessage(m);
        }
    }

    public static boolean fetchPanelData(AppContextHolder holder, FeedItem category) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("PanelThread", "fetch panel data");
        }
        // No request is made unless the item is special and its PanelData passes isValid.
        if (category == null || !category.isSpecialItem()) return false;
        PanelData panelData = category.shareInfo;
        if (!PanelData.isValid(panelData)) return false;
        boolean value = false;
        String dataUrl = panelData.dataUrl;
        try {
            String api = ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(dataUrl);
            if (StringUtils.isEmpty(api)) {
                value = false;
            } else {
                JSONObject dataObj = new JSONObject(api);
                // The panel id and category name are written into the parsed response before it
                // replaces the cached data.
                dataObj.put("id", panelData.id);
                dataObj.put("category", category.category);
                panelData.data = dataObj;
                value = true;
                Logger.debug("PanelThread", "get dataObj-->" + panelData.data.toString());
            }
        } catch (Exception e) {
            // Any exception, including a body that is not JSON, leaves value false.
            Logger.error("PanelThread", "exception when get panel data : " + e.toString());
        }
        // This bookkeeping runs whether or not the fetch worked: dataFlag records the outcome,
        // dirty is cleared and the timestamp is reset. After a failure, needsRefresh still returns
        // true because dataFlag is false. Errors while saving are swallowed.
        if (holder != null) {
            try {
                panelData.dataFlag = value;
                panelData.dirty = false;
                Logger.debug("PanelThread", "panel.dataFlag-->" + panelData.dataFlag);
                panelData.lastTimestamp = System.currentTimeMillis();
                PanelDataReporter.INSTANCE.prepareExtraData(category, false);
                holder.saveCategoryOther(category);
                Logger.info("PanelThread", "getPanelData, saveCategoryOther! dataFlag=" + category.shareInfo.dataFlag);
            } catch (Exception e) {
                // ignored
            }
        }
        return value;
    }

    public static boolean fetchPanelTemplate(AppContextHolder holder, FeedItem category) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("PanelThread", "fetch panel html");
        }
        if (category == null || !category.isSpecialItem()) return false;
        PanelData panelData = category.shareInfo;
        if (!PanelData.isValid(panelData)) return false;
        boolean result = false;
        String templateUrl = panelData.templateUrl;
        try {
            String api = ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(templateUrl);
            if (StringUtils.isEmpty(api)) return false;
            JSONObject json = new JSONObject(api);
            // The response must pass isApiSuccess and contain a data object; getJSONObject throws
            // instead of returning null when data is missing, and the catch turns that into false.
            if (!isApiSuccess(json)) {
                Logger.debug("PanelThread", "get panel template html error: " + json);
                return false;
            }
            JSONObject jobj = json.getJSONObject("data");
            if (jobj == null) return false;
            // The script list is replaced only when the response has one; otherwise the earlier
            // names are kept and injected again.
            JSONArray array = jobj.optJSONArray("local_scripts");
            if (array != null) {
                panelData.localScripts.clear();
                for (int i = 0; i < array.length(); ++i) {
                    panelData.localScripts.add(array.optString(i));
                }
            }
            panelData.templateHtml = jobj.optString("template_html");
            // Injection runs before templateMd5 is updated, so the isValid check inside it still
            // sees the previous hash.
            injectScripts(panelData);
            panelData.templateMd5 = jobj.optString("template_md5");
            panelData.baseUrl = jobj.optString("base_url");
            // The fields above are already changed even when the HTML turns out empty; they are
            // saved only when result is true.
            result = !StringUtils.isEmpty(panelData.templateHtml);
        } catch (Exception e) {
            Logger.error("PanelThread", "exception when get panel template html : " + e.toString());
            result = false;
        }
        if (result && holder != null) {
            // A new template discards the cached data and clears the stale flag before the item is
            // saved.
            panelData.data = null;
            panelData.templateStale = false;
            PanelDataReporter.INSTANCE.prepareExtraData(category, true);
            holder.saveCategoryOther(category);
            Logger.info("PanelThread", "getPanelTemplate, saveCategoryOther! dataFlag=" + category.shareInfo.dataFlag);
        }
        return result;
    }

    private static void injectScripts(PanelData panelData) {
        if (!PanelData.isValid(panelData)) return;
        if (StringUtils.isEmpty(panelData.templateHtml)) return;
        StringBuilder globalConfigB = new StringBuilder("<script type=\"text/javascript\">\n");
        globalConfigB.append("    window.globalConfig = {\n");
        // dayMode is always "1"
        AppSettings.getInstance();
        globalConfigB.append("        dayMode: ").append("1").append("\n");
        globalConfigB.append("    };\n");
        globalConfigB.append("</script>");
        String globalConfigB2 = globalConfigB.toString();
        StringBuilder scriptsBuilder = new StringBuilder(globalConfigB2);
        panelData.templateHtml = panelData.templateHtml.replace("<!--{GLOBAL_CONFIG}-->", scriptsBuilder.toString());

        scriptsBuilder = new StringBuilder();
        for (int i = 0; i < panelData.localScripts.size(); ++i) {
            scriptsBuilder.append("<script type=\"text/javascript\" src=\"file:///android_asset/" +
                    "article/FILENAME\"></script>".replace("FILENAME", panelData.localScripts.get(i)));
            scriptsBuilder.append("\n");
        }

        if (!StringUtils.isEmpty(scriptsBuilder.toString())) {
            panelData.templateHtml = panelData.templateHtml.replace("<!--{LOCAL_SCRIPTS}-->", scriptsBuilder.toString());
        }
    }
}
