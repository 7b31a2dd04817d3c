/*
 * A bottom-sheet dialog of dislike reasons for one article, built on DislikeDialogBase in mode 0,
 * so the base hides the submit button. Adapter item events are routed to report helpers. An item
 * click reports that single option through DislikeController and may notify the callback. An item
 * expose reports the selected options, submits them to the callback and closes. A child click
 * relabels the submit button and logs a select event. Every event carries parameters from
 * buildLogPbEvent, which prefers a detail host set by showForDetail over the constructor's
 * StatisticParams.
 */
package com.ss.android.application.article.dislike.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.dislike.DislikeController;
import com.ss.android.detailaction.WrapHeightLinearLayoutManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;

import java.util.List;
import java.util.Map;

public class DislikeDialog extends DislikeDialogBase {
    private StatisticParams eventParams;
    private ArticleDetailHost detailSource;
    Map<String, Object> extraParams;
    Article article;
    EventParamHelper statisticsHelper;

    DislikeController dislikeManager;

    public DislikeDialog(Activity activity, EventParamHelper par, Article article, StatisticParams eventParams) {
        super(activity);
        this.activity = activity;
        this.setOwnerActivity(activity);
        statisticsHelper = par;
        this.eventParams = eventParams;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        dislikeManager = DislikeController.getInstance();
        // getItems reads article only in onCreate, so assigning it after super() still comes
        // before its first use.
        this.article = article;
    }

    @Override
    public void onItemClick(BaseDislikeOption item, int position) {
        handleReasonExpose((DislikeOptions.DislikeOption)item, position);
    }

    @Override
    public void onItemChildClick(BaseDislikeOption item, int position, int childPos) {
        handleReasonChildClick((DislikeOptions.DislikeOption)item, position, childPos);
    }

    @Override
    public void onItemExpose(BaseDislikeOption item, int position) {
        handleReasonClick((DislikeOptions.DislikeOption)item, position);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which creates submitButton and gives it the cancel
        // listener. It replaces that listener, so a submit closes the dialog and prepares a report
        // of the selected items with extraParams.
        bindSubmitClick();
    }

    public void setExtraParams(Map<String, Object> extra){
        // A null map keeps any earlier extraParams instead of clearing them.
        if (extra == null)
            return;

        extraParams = extra;
    }


    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    protected List<DislikeOptions.DislikeOption> getItems(){
        DislikeController controller = DislikeController.getInstance();
        List<DislikeOptions.DislikeOption> options = controller.getOptions(article);
        // Falls back to the controller's default options when the article has none or the lookup
        // returns null.
        if (options == null || options.size() == 0)
            options = controller.getDefaultOptions(activity);
        return options;
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new WrapHeightLinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void bindSubmitClick() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissWithAnimation();
                dislikeManager.prepareReport(article, buildLogPbEvent(), adapter.getSelectedItems(),
                        new EventParamHelper(statisticsHelper, DislikeDialog.class.getName()), extraParams);
            }
        });
    }

    /**
     * release shows the dialog if needed and starts the slide-in. The host is stored afterward, so
     * from then on buildLogPbEvent takes its parameters from the host.
     */
    public void showForDetail(ArticleDetailHost detailFragment) {
        this.release();
        this.setSourceAndTrack(detailFragment);

    }

    private void setSourceAndTrack(ArticleDetailHost detailFragment) {
        this.detailSource = detailFragment;
        this.trackMoreClick();
    }



    private void trackMoreClick() {
        AppEvents.ArticleMoreClickEvent e = new AppEvents.ArticleMoreClickEvent();
        e.combineEvent(buildLogPbEvent());
        if (article != null) {
            e.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        }

        StatisticSender.sendEvent(getContext(), e);
    }

    /**
     * Returns null when there is neither a detail host nor constructor params, and extraParams are
     * merged only into a non-null result. Example: once a host is set, its event params and source
     * param are used and the constructor's params are ignored.
     */
    AppEvents.LogPbEvent buildLogPbEvent(){

        AppEvents.LogPbEvent param=null;
        if (detailSource != null) {
            param = new AppEvents.LogPbEvent();
            param.combineEvent(detailSource.getEventParams(true), detailSource.getSourceParam());
        } else if (this.eventParams != null) {
            param = new AppEvents.LogPbEvent();
            param.combineEvent(eventParams);
        }


        if (param!=null){
            param.combineMap(extraParams);
        }

        return param;
    }

    public void handleReasonChildClick(DislikeOptions.DislikeOption data, int position, int childPos) {
        super.onItemChildClick(data, position, childPos);

        trackAction(true, childPos);
    }

    public void handleReasonClick(DislikeOptions.DislikeOption data, int position) {
        // Passes null extra params, unlike the submit-button path, which passes extraParams. The
        // callback then gets the same selected list, and the dialog slides out.
        dislikeManager.prepareReport(article, buildLogPbEvent(), adapter.getSelectedItems(),
                new EventParamHelper(statisticsHelper, DislikeDialog.class.getName()), null);
        if(this.callback != null) {
            this.callback.onDislikeSubmit(data, this.adapter.getSelectedItems());
        }
        this.dismissWithAnimation();
    }

    /**
     * This is only called with selection true, so only the select event is sent. current_pos
     * becomes its action-times string, e.g. child 2 gives "2".
     */
    private void trackAction(boolean selection, int current_pos) {
        AppEvents.ArticleReasonBaseEvent e = null;
        if(selection){
            e = new AppEvents.ArticleHideReasonSelectEvent();
            ((AppEvents.ArticleHideReasonSelectEvent)e).mActionTimes = String.valueOf(current_pos);
        }
        else{
            e = new AppEvents.ArticleHideReasonUndoEvent();
            ((AppEvents.ArticleHideReasonUndoEvent)e).mActionTimes = String.valueOf(current_pos);
        }

        e.combineEvent(buildLogPbEvent());

        StatisticSender.sendEvent(this.activity, e);

    }

    public void handleReasonExpose(DislikeOptions.DislikeOption data, int position) {
        // The tapped option is reported with the dialog's context. Type 3 notifies onDislikeItem
        // and leaves the dialog open. Type 4 slides the dialog out, then notifies onUndoDislike.
        // Any other type is only reported, and neither callback runs without a callback set.
        dislikeManager.reportDislike(article, buildLogPbEvent(),data,
                new EventParamHelper(statisticsHelper, DislikeDialog.class.getName()), getContext());

        if(this.callback != null && data.type == 3) {
            this.callback.onDislikeItem(data);
        }

        if(this.callback != null && data.type == 4) {
            this.dismissWithAnimation();
            this.callback.onUndoDislike(data);
        }
    }

    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the dialog's views do not consume arrive here. Each ACTION_DOWN is reported with
        // no option before the default handling runs, which may close the dialog on an outside
        // tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dislikeManager.reportDislike(article, buildLogPbEvent(), null,
                    new EventParamHelper(statisticsHelper, DislikeDialog.class.getName()), getContext());
        }
        return super.onTouchEvent(event);
    }

    protected int getModeForTest() {
        return getMode();
    }
}
