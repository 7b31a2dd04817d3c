/*
 * Opens the report dialog for a comment, an article or a user, and builds the analytics events
 * sent when a report is submitted. One lazily created instance keeps a weak reference to the
 * dialog being shown; each new report dismisses the previous dialog, and onDismiss clears the
 * reference. Four flags set through the ReportAction setters are passed to the next dialog opened
 * and then reset, so each setter call affects one report only. prepareSubmitEvent or
 * prepareOtherReasonEvent stores a pair made of a base statistic event and a report event, and
 * sendEvents sends that pair and clears it. Opening a new dialog also discards any pair not yet
 * sent.
 */
package com.ss.android.application.article.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.app.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ReportManager implements DialogInterface.OnDismissListener, ReportAction {
    private static ReportManager instance;
    /**
     * A weak reference, so this long-lived singleton does not keep a dialog and its activity in
     * memory. It is null when no dialog is tracked.
     */
    private WeakReference<ReportDialog> dialogRef;
    /**
     * Passed as the second argument of showReport, then reset to false after each report call.
     */
    private boolean forceDismiss = false;
    /**
     * Passed as the first argument of showReport, then reset to false after each report call.
     */
    private boolean keepAlive = false;
    /**
     * Passed to setFromDetail, then reset after each report call.
     */
    private boolean showOnTop = false;
    /**
     * Passed to setTitleBarVisible, then reset after each report call.
     */
    private boolean hideOnTop = false;
    /**
     * Merged into the article submit event when non-empty. Unlike the flags, report calls do not
     * reset it, so it stays until setLogExtra is called again.
     */
    private String extraJson = null;
    /**
     * Report event built by a prepare method and sent through sendReportEvent.
     */
    private EventUtils.RtReportEvent event;
    /**
     * Base statistic event stored together with event and sent through sendEvent.
     */
    private StatisticEvent baseEvent;
    /**
     * Used only by the comment branch of prepareSubmitEvent. clearEvents leaves it in place, so it
     * carries over between reports.
     */
    private StatisticParams extraParams;

    @Override
    public Dialog createDialog() {
        // Creates nothing: it returns whatever findDialog tracks, which may be null.
        return findDialog();
    }

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        // Created lazily on the first call.
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        this.forceDismiss = isEnabled;
    }

    @Override
    public void setCancelable(boolean isKeep) {
        this.keepAlive = isKeep;
    }

    @Override
    public void setCancelableOnTouchOutside(boolean isCancelableOnTouchOutside) {
        this.hideOnTop = isCancelableOnTouchOutside;
    }

    @Override
    public void setAutoDismiss(boolean autoDismiss) {
        this.showOnTop = autoDismiss;
    }

    @Override
    public void setLogExtra(String extraJson2) {
        this.extraJson = extraJson2;
    }

    private void dismissIfNeeded() {
        // Options are refreshed unless both keepAlive and forceDismiss are true. For example,
        // keepAlive true with forceDismiss false still refreshes. Both flags then go back to
        // false.
        if (!this.keepAlive || !this.forceDismiss) {
            ReportOptionManager.getInstance().refresh();
        }
        this.forceDismiss = false;
        this.keepAlive = false;
    }

    @Override
    public void reportComment(Activity activity, CommentItem comment, String extraLog, ActivityResultListener listener, ArticleDetailHost client, EventParamHelper param) {
        // Dismisses any dialog still tracked, so that only one report dialog is open at a time.
        if (this.dialogRef != null && this.dialogRef.get() != null) {
            ActivityUtils.dismissSafely(this.dialogRef.get());
        }
        ReportDialog dialog = new ReportDialog(activity, ReportDialog.createCommentIntent(comment, extraLog), param);
        dialog.setResultListener(listener);
        dialog.setDetailParam(client);
        // Lets onDismiss drop the reference when this dialog closes.
        dialog.setOnDismissListener(this);
        dialog.setFromDetail(this.showOnTop);
        dialog.setTitleBarVisible(this.hideOnTop);
        // The flags are read here, before dismissIfNeeded and the lines below reset them for the
        // next report.
        dialog.showReport(this.keepAlive, this.forceDismiss);
        // The new reference survives whenever the old dialog's dismiss callback runs. Before this
        // line, the callback clears only the old reference; after it, the identity check in
        // onDismiss fails.
        this.dialogRef = new WeakReference<>(dialog);
        dismissIfNeeded();
        // Drops any events prepared but not sent for an earlier report.
        clearEvents();
        this.showOnTop = false;
        this.hideOnTop = false;
    }

    @Override
    public void reportArticle(Activity activity, int i, Article item, String extraLog, ActivityResultListener listener, ArticleDetailHost client, EventParamHelper param) {
        if (this.dialogRef != null && this.dialogRef.get() != null) {
            ActivityUtils.dismissSafely(this.dialogRef.get());
        }
        // Same sequence as reportComment; only the intent differs, built from the int argument and
        // the article.
        ReportDialog dialog = new ReportDialog(activity, ReportDialog.createArticleIntent(i, item, extraLog), param);
        dialog.setResultListener(listener);
        dialog.setDetailParam(client);
        dialog.setOnDismissListener(this);
        dialog.setFromDetail(this.showOnTop);
        dialog.setTitleBarVisible(this.hideOnTop);
        dialog.showReport(this.keepAlive, this.forceDismiss);
        this.dialogRef = new WeakReference<>(dialog);
        dismissIfNeeded();
        clearEvents();
        this.showOnTop = false;
        this.hideOnTop = false;
    }

    @Override
    public void reportItem(Activity activity, long userId, String extraLog, ActivityResultListener listener, ArticleDetailHost client, EventParamHelper param) {
        if (this.dialogRef != null && this.dialogRef.get() != null) {
            ActivityUtils.dismissSafely(this.dialogRef.get());
        }
        // Same sequence as reportComment, with an intent built from the user id.
        ReportDialog dialog = new ReportDialog(activity, ReportDialog.createUserIntent(userId, extraLog), param);
        dialog.setResultListener(listener);
        dialog.setDetailParam(client);
        dialog.setOnDismissListener(this);
        dialog.setFromDetail(this.showOnTop);
        dialog.setTitleBarVisible(this.hideOnTop);
        dialog.showReport(this.keepAlive, this.forceDismiss);
        this.dialogRef = new WeakReference<>(dialog);
        dismissIfNeeded();
        clearEvents();
        this.showOnTop = false;
        this.hideOnTop = false;
    }

    @Override
    public void setStatisticsEvent(StatisticParams params) {
        // clearEvents does not clear this value, so it stays until replaced.
        this.extraParams = params;
    }

    /**
     * Does nothing when article is null. Otherwise it builds the event pair for reportType 0 or 5
     * (article), 1 (comment) or 2 (user). Any other type returns and leaves the stored pair
     * untouched.
     */
    public void prepareSubmitEvent(Article article, EventParamHelper param, int reportType, List<ReportItem> list, long commentId, long replyId, String enterFrom, AppEvents.LogPbEvent logPbParam) {
        if (article != null) {
            String reason;
            List<Integer> typeList = ReportOptionManager.toTypeList(list);
            // Example: items of types 3 and 14 give reason "3,14". A null or empty list makes
            // toTypeList return null, which gives "None".
            if (typeList != null && typeList.size() > 0) {
                reason = TextUtils.join(",", typeList);
            } else {
                reason = "None";
            }
            EventUtils.RtReportEvent rtReportEvent;
            if (reportType == 0 || reportType == 5) {
                AppEvents.ArticleReportSubmitEvent submitEvent = new AppEvents.ArticleReportSubmitEvent();
                submitEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
                submitEvent.mViewSection = enterFrom;
                submitEvent.mReportReasons = reason;
                submitEvent.mImpr_id = article.mImprId;
                submitEvent.mReportType = "article";
                submitEvent.combineEvent(logPbParam);
                if (!TextUtils.isEmpty(this.extraJson)) {
                    submitEvent.combineJsonObject(this.extraJson);
                }
                rtReportEvent = submitEvent.buildSubmitEvent(param);
                this.baseEvent = submitEvent;
            } else if (reportType == 1) {
                // The constructor argument is 1 when replyId is positive, otherwise 0.
                AppEvents.CommentReportSubmitEvent commentReportSubmitEvent = new AppEvents.CommentReportSubmitEvent(replyId <= 0 ? 0 : 1);
                commentReportSubmitEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
                commentReportSubmitEvent.mViewSection = enterFrom;
                commentReportSubmitEvent.mReportReasons = reason;
                commentReportSubmitEvent.mCommentId = String.valueOf(commentId);
                commentReportSubmitEvent.mImpr_id = article.mImprId;
                commentReportSubmitEvent.mReportType = "comment";
                commentReportSubmitEvent.combineEvent(logPbParam);
                commentReportSubmitEvent.combineEvent(this.extraParams);
                rtReportEvent = commentReportSubmitEvent.buildSubmitEvent(param);
                // Both maps carry comment_position. The first goes into the base event; the second
                // also holds comment_id and goes into the report event. to_comment_id is added to
                // both only when replyId is positive.
                Map castedEventMapV1 = new ArrayMap<>(2);
                castedEventMapV1.put("comment_position", param.getParam("comment_view_position", ""));
                Map<String, Object> castedEventMapV3 = new ArrayMap<>(3);
                castedEventMapV3.put("comment_position", param.getParam("comment_view_position", ""));
                castedEventMapV3.put("comment_id", commentId);
                if (replyId > 0) {
                    castedEventMapV3.put("to_comment_id", replyId);
                    castedEventMapV1.put("to_comment_id", replyId);
                }
                commentReportSubmitEvent.combineMap(castedEventMapV1);
                rtReportEvent.combineMapV3(castedEventMapV3);
                this.baseEvent = commentReportSubmitEvent;
            } else if (reportType == 2) {
                AppEvents.ArticleReportSubmitEvent userReportSubmitEvent = new AppEvents.ArticleReportSubmitEvent();
                userReportSubmitEvent.mViewSection = enterFrom;
                userReportSubmitEvent.mReportReasons = reason;
                userReportSubmitEvent.mReportType = "user";
                userReportSubmitEvent.mMediaId = String.valueOf(param.getParam("media_id", ""));
                userReportSubmitEvent.mUserId = String.valueOf(param.getParam("user_id", ""));
                userReportSubmitEvent.combineEvent(logPbParam);
                // User reports use no article fields, although a non-null article is still
                // required above. The ids come from param, with "" when they are missing.
                rtReportEvent = userReportSubmitEvent.buildUserSubmitEvent(param);
                this.baseEvent = userReportSubmitEvent;
            } else {
                return;
            }
            this.event = rtReportEvent;
        }
    }

    /**
     * Sends each stored event only if it is set, then clears both, so a second call without a new
     * prepare sends nothing.
     */
    public void sendEvents(Context context) {
        if (this.baseEvent != null) {
            StatisticSender.sendEvent(context, this.baseEvent);
        }
        if (this.event != null) {
            StatisticSender.sendReportEvent(context, this.event);
        }
        this.event = null;
        this.baseEvent = null;
    }

    /**
     * Same shape as prepareSubmitEvent, except that only reportType 0 counts as an article here.
     * Type 5 and unknown types return and leave the stored pair unchanged.
     */
    public void prepareOtherReasonEvent(Article article, int reportType, long commentId, long replyId, List<ReportItem> list, AppEvents.LogPbEvent log, String enterFrom, EventParamHelper param) {
        if (article != null) {
            String reason;
            List<Integer> typeList = ReportOptionManager.toTypeList(list);
            if (typeList != null && typeList.size() > 0) {
                reason = TextUtils.join(",", typeList);
            } else {
                reason = "None";
            }
            AppEvents.ArticleReasonBaseEvent event2;
            EventUtils.RtReportEvent rtReportEvent;
            if (reportType == 0) {
                AppEvents.ArticleReportReasonSubmitEvent reportReasonSubmitEvent = new AppEvents.ArticleReportReasonSubmitEvent();
                reportReasonSubmitEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
                reportReasonSubmitEvent.mViewSection = enterFrom;
                reportReasonSubmitEvent.mOtherReasons = reason;
                reportReasonSubmitEvent.mReportType = "article";
                reportReasonSubmitEvent.combineEvent(log);
                // The cast requires Article to be an ItemIdInfo. Its ids are copied into param,
                // which buildSubmitEvent receives next.
                StatisticHelper.putItemIdInfo(param, (ItemIdInfo) article);
                rtReportEvent = reportReasonSubmitEvent.buildSubmitEvent(param);
                event2 = reportReasonSubmitEvent;
            } else if (reportType != 1) {
                if (reportType != 2) {
                    return;
                }
                AppEvents.ArticleReportReasonSubmitEvent userReportReasonSubmitEvent = new AppEvents.ArticleReportReasonSubmitEvent();
                userReportReasonSubmitEvent.mViewSection = enterFrom;
                userReportReasonSubmitEvent.mOtherReasons = reason;
                userReportReasonSubmitEvent.mReportType = "user";
                userReportReasonSubmitEvent.mMediaId = String.valueOf(param.getParam("media_id", ""));
                userReportReasonSubmitEvent.mUserId = String.valueOf(param.getParam("user_id", ""));
                userReportReasonSubmitEvent.combineEvent(log);
                rtReportEvent = userReportReasonSubmitEvent.buildUserSubmitEvent(param);
                event2 = userReportReasonSubmitEvent;
            } else {
                AppEvents.CommentReportReasonSubmitEvent commentReportReasonSubmitEvent = new AppEvents.CommentReportReasonSubmitEvent(replyId > 0 ? 1 : 0);
                commentReportReasonSubmitEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
                commentReportReasonSubmitEvent.mViewSection = enterFrom;
                commentReportReasonSubmitEvent.mOtherReasons = reason;
                commentReportReasonSubmitEvent.mReportType = "comment";
                commentReportReasonSubmitEvent.commentId = String.valueOf(commentId);
                commentReportReasonSubmitEvent.combineEvent(log);
                StatisticHelper.putItemIdInfo(param, (ItemIdInfo) article);
                event2 = commentReportReasonSubmitEvent;
                rtReportEvent = commentReportReasonSubmitEvent.buildSubmitEvent(param);
                // Unlike prepareSubmitEvent, to_comment_id is always written here, even when
                // replyId is 0 or negative.
                Map<String, Object> castedEventMapV3 = new ArrayMap<>(2);
                castedEventMapV3.put("comment_id", commentId);
                castedEventMapV3.put("to_comment_id", replyId);
                castedEventMapV3.put("comment_position", param.getParam("comment_view_position", ""));
                rtReportEvent.combineMapV3(castedEventMapV3);
            }
            this.baseEvent = event2;
            this.event = rtReportEvent;
        }
    }

    /**
     * Each report call also runs this, so events prepared before a new dialog opens are discarded.
     */
    public void clearEvents() {
        this.baseEvent = null;
        this.event = null;
    }

    /**
     * Null when nothing is tracked or when the dialog has been garbage-collected.
     */
    public ReportDialog findDialog() {
        if (this.dialogRef != null) {
            return this.dialogRef.get();
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The identity check keeps a dismiss from an older, replaced dialog from clearing the
        // reference to the current one.
        if (this.dialogRef != null && this.dialogRef.get() == dialog) {
            this.dialogRef.clear();
            this.dialogRef = null;
        }
    }
}
