package com.ss.android.application.article.report;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.detailcallback.Refreshable;

import java.util.ArrayList;
import java.util.List;

public class ReportOptionManager implements Refreshable {
    /**
     * Shared instance, resolved through the service registry.
     */
    private static ReportOptionManager instance;
    private AppData appCore = AppData.getInstance();
    private List<ReportItem> articleOptions = new ArrayList<>();
    private List<ReportItem> commentOptions = new ArrayList<>();
    private List<ReportItem> userOptions = new ArrayList<>();
    private List<ReportItem> extraOptions = new ArrayList<>();
    private List<ReportItem> cachedOptions = new ArrayList<>();
    private List<ReportItem> replyOptions = new ArrayList<>();
    private List<ReportItem> tempOptions = new ArrayList<>();
    private List<ReportItem> customOptions = new ArrayList<>();
    private String reportContent = null;

    public static ReportOptionManager getInstance() {
        if (instance != null) {
            return instance;
        }
        // If the registry has no Refreshable, null is returned and the next call looks it up
        // again. The cast assumes that the registered Refreshable is this class.
        instance = (ReportOptionManager) ServiceManager.getServiceOrNull(Refreshable.class);
        return instance;
    }

    private void loadArticleOptions() {
        this.articleOptions.clear();
        List<ReportItem> options = this.appCore.getArticleReportOptions();
        Boolean isSelected = false;
        // Copies only content and type, so each call hands out new objects with selection cleared.
        for (int i = 0; i < options.size(); i++) {
            ReportItem item = new ReportItem();
            // Type 14 rows get display type 2; every other row gets 5.
            if (options.get(i).type == 14) {
                item.content = options.get(i).content;
                item.type = options.get(i).type;
                item.setSelected(isSelected);
                item.setDisplayType(2);
            } else {
                item.content = options.get(i).content;
                item.type = options.get(i).type;
                item.setSelected(isSelected);
                item.setDisplayType(5);
            }
            this.articleOptions.add(item);
        }
        appendExtraOption(articleOptions);
    }

    private void loadCustomOptions() {
        this.customOptions.clear();
        List<ReportItem> options = DisplaySettings.getInstance().getReportFeedOptions();
        Boolean isSelected = false;
        for (int i = 0; i < options.size(); i++) {
            ReportItem item = new ReportItem();
            if (options.get(i).type == 14) {
                item.content = options.get(i).content;
                item.type = options.get(i).type;
                item.setSelected(isSelected);
                item.setDisplayType(2);
            } else {
                item.content = options.get(i).content;
                item.type = options.get(i).type;
                item.setSelected(isSelected);
                item.setDisplayType(5);
            }
            this.customOptions.add(item);
        }
        appendExtraOption(customOptions);
    }

    private void appendExtraOption(List<ReportItem> list) {
        // When the setting is off, the list stays as loaded.
        if (DisplaySettings.getInstance().showReportCopyRight.getValue()) {
            String copyRightStr = DisplaySettings.getInstance().reportCopyRightStr.getValue();
            ReportItem item = new ReportItem();
            // Its type stays at the default 0, and its text comes from settings. isCustom marks it
            // apart from the loaded options.
            item.isCustom = true;
            item.content = copyRightStr;
            item.setDisplayType(3);
            list.add(item);
        }
    }

    private void loadCommentOptions() {
        this.commentOptions.clear();
        List<ReportItem> options = this.appCore.getCommentReportOptions();
        Boolean isSelected = false;
        for (int i = 0; i < options.size(); i++) {
            ReportItem item = new ReportItem();
            if (options.get(i).type == 14) {
                item.content = options.get(i).content;
                item.type = options.get(i).type;
                item.setSelected(isSelected);
                item.setDisplayType(2);
            } else {
                item.content = options.get(i).content;
                item.type = options.get(i).type;
                item.setSelected(isSelected);
                item.setDisplayType(5);
            }
            this.commentOptions.add(item);
        }
    }

    private void loadUserOptions() {
        this.userOptions.clear();
        List<ReportItem> options = this.appCore.getUserReportOptions();
        Boolean isSelected = false;
        for (int i = 0; i < options.size(); i++) {
            ReportItem item = new ReportItem();
            if (options.get(i).type == 14) {
                item.content = options.get(i).content;
                item.type = options.get(i).type;
                item.setSelected(isSelected);
                item.setDisplayType(2);
            } else {
                item.content = options.get(i).content;
                item.type = options.get(i).type;
                item.setSelected(isSelected);
                item.setDisplayType(5);
            }
            this.userOptions.add(item);
        }
    }

    @Override
    public void refresh() {
        // customOptions is not cleared here, but getCustomOptions clears it before each reload
        // anyway.
        this.cachedOptions.clear();
        this.extraOptions.clear();
        this.articleOptions.clear();
        this.replyOptions.clear();
        this.commentOptions.clear();
        this.tempOptions.clear();
        this.userOptions.clear();
        this.reportContent = null;
    }

    /**
     * Each getter rebuilds the same list object and returns it. A list held by a caller therefore
     * changes on the next getter call or refresh.
     */
    public List<ReportItem> getUserOptions() {
        loadUserOptions();
        return this.userOptions;
    }

    public List<ReportItem> getArticleOptions() {
        loadArticleOptions();
        return this.articleOptions;
    }

    public List<ReportItem> getCustomOptions() {
        loadCustomOptions();
        return this.customOptions;
    }

    public List<ReportItem> getCommentOptions() {
        loadCommentOptions();
        return this.commentOptions;
    }

    public static List<Integer> toTypeList(List<ReportItem> list) {
        // Returns null, not an empty list, for null or empty input, so callers check for null.
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<Integer> types = new ArrayList<>();
        for (ReportItem item : list) {
            // Keeps input order and duplicates. For example, types 3, 3, 14 give [3, 3, 14].
            types.add(Integer.valueOf(item.type));
        }
        return types;
    }
}
