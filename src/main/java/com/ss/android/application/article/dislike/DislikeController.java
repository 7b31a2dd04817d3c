/*
 * Builds the list of dislike reasons offered for an article and sends the analytics events that
 * record a dislike. One singleton holds a single options list. Both getOptions and
 * getDefaultOptions clear and refill that list, and the mode set through setMode decides whether
 * report and block entries are added. reportDislike sends its hide event at once. prepareReport
 * instead stores a hide event and its v3 form, which flushPendingReports later sends and clears,
 * and reset drops without sending.
 */
package com.ss.android.application.article.dislike;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.article.mynews.br.R;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.framework.statistic.model.DislikeOptions.DislikeOption;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Control the constant data that dislike manager needs
 */
public class DislikeController {
    /**
     * singleton
     */
    private static DislikeController instance;
    /**
     * Shared result list, returned by reference from getOptions and getDefaultOptions, so a later
     * call rewrites the list an earlier caller still holds.
     */
    List<DislikeOption> options = new ArrayList<>();
    private AppData appCore = AppData.getInstance();
    /**
     * Pending events are written by prepareReport, sent by flushPendingReports and cleared by
     * reset; both are null when nothing is pending.
     */
    private StatisticEvent2 pendingV3Event;
    private StatisticEvent pendingEvent;
    /**
     * Read by getOptions: 2 adds report and block entries, while 1, the initial 0 and any other
     * value give only the server options.
     */
    private int mode;

    private DislikeController() {
    }

    /**
     * singleton
     */
    public static DislikeController getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new DislikeController();
        }
        return instance;
    }

    /**
     * Fills the shared list with fresh copies of the server options, each unselected with action
     * mode 4, then optionally appends report and block entries with action mode 2; if the article
     * or the server config is null the list is left empty.
     */
    private void buildOptions(boolean showBlock, boolean blackListUpgrade, Article article) {
        options.clear();

        DislikeOptions options4ThisItem = appCore.getDislikeOptions();
        if (article == null || options4ThisItem == null) {
            return;
        }

        // The loop reads from this copy and writes new option objects, so the configured options
        // themselves are never altered.
        List<DislikeOption> dislikeOptions
                = new ArrayList<DislikeOption>(options4ThisItem.dislike_options);
        for (int i = 0; i < dislikeOptions.size(); i++) {
            DislikeOption option = new DislikeOption();
            Log.d(getClass().getSimpleName(), "----" + dislikeOptions.get(i).title);
            // Replaces the #TS, #T and #S tokens with the labels stored by DislikeManager.show; an
            // empty title comes back as null.
            option.title = DislikeManager.replaceTokens(dislikeOptions.get(i).title);
            option.type = dislikeOptions.get(i).type;
            option.target = dislikeOptions.get(i).target;
            if (option.type == 1) {
                // type 1 shows the author name, or the source when there is no author
                if (!TextUtils.isEmpty(article.mAuthorName)) {
                    option.sub_title = article.mAuthorName;
                } else {
                    option.sub_title = article.mSource;
                }
            } else {
                option.sub_title = dislikeOptions.get(i).sub_title;
            }
            option.setSelected(false);
            option.setActionMode(4);
            options.add(option);
        }

        // The report entry needs both the showBlock flag and a report item in the server config.
        if (showBlock && appCore.getDislikeOptions().report != null) {
            DislikeOption report_btn = new DislikeOption();
            report_btn.title = appCore.getDislikeOptions().report.title;
            report_btn.type = appCore.getDislikeOptions().report.type;
            report_btn.sub_title = appCore.getDislikeOptions().report.sub_title;
            report_btn.setSelected(false);
            report_btn.setActionMode(2);
            options.add(report_btn);
        }

        // The block entry also needs the article to carry a block-word list, even if that list is
        // empty.
        if (blackListUpgrade && appCore.getDislikeOptions().block != null
                && article.mBlockWordsList != null) {
            DislikeOption block_btn = new DislikeOption();
            block_btn.title = appCore.getDislikeOptions().block.title;
            block_btn.type = appCore.getDislikeOptions().block.type;
            block_btn.sub_title = appCore.getDislikeOptions().block.sub_title;
            block_btn.setSelected(false);
            block_btn.setActionMode(2);
            options.add(block_btn);
        }
    }

    /**
     * get dislike reason options in specific {@link #mode}
     *
     * @param article article which you clicked to dislike
     * @return reasons
     */
    public List<DislikeOptions.DislikeOption> getOptions(Article article) {
        // Example: with mode 2 the list is every server option plus report and block; with mode 1
        // or 0 it is only the server options.
        switch (mode) {
            case 1:
                this.buildOptions(false, false, article);
                break;
            case 2:
                this.buildOptions(true, true, article);
                break;
            default:
                this.buildOptions(false, false, article);
        }
        return options;
    }

    /**
     * Builds four fixed options from string resources; a null context returns the shared list
     * already emptied.
     */
    public List<DislikeOption> getDefaultOptions(Context context) {
        options.clear();
        if (context == null) {
            return options;
        }
        // Locales are initialized before the strings are read, so the labels come from the
        // configured locale.
        ServiceManager.getServiceOrNull(LocaleService.class).initLocales(context);
        String[] title = {
                context.getResources().getString(R.string.dislike_dlg_label_hide_source),
                context.getResources().getString(R.string.dislike_dlg_label_low_quality),
                context.getResources().getString(R.string.dislike_dlg_label_Repetitive),
                context.getResources().getString(R.string.dislike_dlg_label_report)
        };

        // Parallel arrays indexed like title: index 0 is hide-source with type 1, target "source"
        // and action mode 1, and index 3 is report with type 0, target "Article" and action mode
        // 2.
        int[] types = {1, 2, 3, 0};
        String[] targets = {"source", "Article", "Article", "Article"};
        int[] actionMode = {1, 1, 1, 2};

        for (int i = 0; i < title.length; i++) {
            DislikeOption option = new DislikeOption();
            option.title = DislikeManager.replaceTokens(title[i]);
            option.title = title[i];
            option.type = types[i];
            option.target = targets[i];
            option.setSelected(false);
            option.setActionMode(actionMode[i]);
            options.add(option);
        }
        return options;
    }

    /**
     * Discards any prepared events without sending them; DislikeManager.show calls this after
     * opening a dialog.
     */
    public void reset() {
        this.pendingEvent = null;
        this.pendingV3Event = null;
    }

    /**
     * Sends one hide event right away, in both the old and the v3 format.
     */
    public void reportDislike(
            Article article, StatisticParams statisticParams, BaseDislikeOption dislikeOption,
            EventParamHelper paramHelper, Context context
    ) {
        if (article == null) {
            return;
        }
        AppEvents.ArticleHideEvent hideEvent = new AppEvents.ArticleHideEvent();
        hideEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        // Uses the caller's "dislike_position" parameter as the view section, falling back to the
        // natant view button name.
        String position = paramHelper.getString("dislike_position", "");
        hideEvent.mViewSection = TextUtils.isEmpty(position)
                ? EventUtils.ShareButtonIds.natantViewButton.paraName
                : position;
        // No option gives reason "0"; a DislikeOptions option gives its type; any other option
        // subclass leaves the reason unset.
        if (dislikeOption == null) {
            hideEvent.mArticleDislikeReasons = "0";
        } else if (dislikeOption instanceof DislikeOptions.DislikeOption) {
            hideEvent.mArticleDislikeReasons = "" + ((DislikeOptions.DislikeOption) dislikeOption).type;
        }
        // Item ids must be in paramHelper before toV3 reads it below, so this has to stay ahead of
        // the v3 send.
        StatisticHelper.putItemIdInfo(paramHelper, (ItemIdInfo) article);
        hideEvent.combineEvent(statisticParams);
        StatisticSender.send(context, hideEvent);
        StatisticSender.send(context, hideEvent.toV3(paramHelper));
    }

    /**
     * Sends a sub-reason selection event; the sub reason is filled only when the option is a
     * DislikeWord.
     */
    public void reportDislikeReason(
            Article article, BaseDislikeOption dislikeOption,
            EventParamHelper paramHelper, String dislikeId, Context context
    ) {
        if(article == null){
            return;
        }
        EventUtils.RtDislikeSubReasonSelectEvent event = new EventUtils.RtDislikeSubReasonSelectEvent();
        StatisticHelper.putItemIdInfo(paramHelper, (ItemIdInfo) article);
        if(dislikeOption instanceof DislikeWord) {
            event.sub_reason = ((DislikeWord)dislikeOption).word_str;
        }
        // The v3 params are built from paramHelper after the item ids were put into it.
        event.combineMapV3(StatisticHelper.buildParamMap(paramHelper, null));
        StatisticSender.send(context, event);
    }

    /**
     * Builds the same hide event as reportDislike but only stores it, falling back to the
     * navigation bar name when no position is given.
     */
    public void prepareReport(
            Article article, StatisticParams statisticParams,
            List<BaseDislikeOption> options, EventParamHelper paramHelper,
            Map<String, Object> extraMap
    ) {
        if (article == null) {
            return;
        }
        AppEvents.ArticleHideEvent hideEvent = new AppEvents.ArticleHideEvent();
        hideEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        hideEvent.mViewSection = TextUtils.isEmpty(paramHelper.getString("dislike_position", "")) ?
                EventUtils.ShareButtonIds.navigationBar.paraName :
                paramHelper.getString("dislike_position");

        // Example: selected types [1, 3] become "1,3"; a null or empty result becomes "None".
        List<Integer> dislikeTypes = com.ss.android.application.article.dislike.ui.DislikeManager.extractTypes(options);
        if (dislikeTypes != null && dislikeTypes.size() > 0) {
            hideEvent.mArticleDislikeReasons = TextUtils.join(",", dislikeTypes);
        } else {
            hideEvent.mArticleDislikeReasons = "None";
        }

        StatisticHelper.putItemIdInfo(paramHelper, (ItemIdInfo) article);

        hideEvent.combineEvent(statisticParams);
        // Replaces any event prepared earlier that was not yet flushed.
        this.pendingEvent = hideEvent;

        this.pendingV3Event = hideEvent.toV3(paramHelper);
        // extraMap is merged into the v3 event only, not into the old-format one.
        this.pendingV3Event.combineMapV3(extraMap);
    }

    /**
     * Sends whichever prepared events exist, then clears both so a second flush sends nothing.
     */
    public void flushPendingReports(Context context) {
        if (this.pendingEvent != null) {
            StatisticSender.send(context, this.pendingEvent);
        }

        if (this.pendingV3Event != null) {
            StatisticSender.send(context, this.pendingV3Event);
        }

        this.pendingEvent = null;
        this.pendingV3Event = null;
    }

    public void onDestroy() {
    }

    /**
     * Takes effect on the next getOptions call.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
