/*
 * Shows a bottom-anchored list of report reasons for an article, comment, user or custom target,
 * then submits the chosen reasons and any typed text. The static create*Intent helpers pack target
 * ids into an Intent. The constructor keeps it, and onCreate inflates the layout and calls
 * setupViews, which reads the ids, rejects a missing one and fills the adapter. Tapping an option
 * opens ReportInputDialog, which answers through the ReportCallback methods. Submission runs
 * through finishWithResult and sendReport to DislikeManager. Its reply reaches handleMessage,
 * which shows a toast, closes the progress dialog, hides this dialog and passes a result code to
 * the ActivityResultListener.
 */
package com.ss.android.application.article.report;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppEvents.ArticleHideReasonSelectEvent;
import com.ss.android.application.app.event.AppEvents.ArticleHideReasonUndoEvent;
import com.ss.android.application.app.event.AppEvents.ArticleReasonBaseEvent;
import com.ss.android.application.app.event.AppEvents.LogPbEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.dislike.DislikeController;
import com.ss.android.application.article.dislike.ui.DislikeAdapter;
import com.ss.android.application.article.dislike.ui.DislikeManager;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.dialog.BaseDialog;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReportDialog extends BaseDialog
    implements DislikeAdapter.ItemListener<ReportItem>, ReportCallback,
    MessageHandler2.FragmentCallback {

    /**
     * View ids looked up in setupViews once the report_dialog layout is set as content.
     */
    private static final @IdRes
    int TITLE_BAR_ID = com.ss.android.article.mynews.br.R.id.title_bar;
    private static final @IdRes
    int LIST_ID = com.ss.android.article.mynews.br.R.id.recycler_list;

    private static final @IdRes
    int BUTTON_BACK_ID = com.ss.android.article.mynews.br.R.id.back;
    private static final @IdRes
    int TITLE_ID = com.ss.android.article.mynews.br.R.id.title;
    /**
     * Sent as the view section of every report and reason event built here.
     */
    private static final String REPORT_SECTION = "Floating Window";

    private long groupId;
    private long itemId;
    private long commentId;
    private long replyToCommentId;
    private long mediaId;
    private long userId;
    private String imprId;
    private String reportText;
    private int aggrType;

    /**
     * the type of report
     *
     * @see ReportOptionManager
     */
    private int reportType;

    /**
     * Milliseconds. The same value times both the slide animation and the delayed dismiss in
     * hideWithAnimation, so the dismiss lands when the slide-out should end.
     */
    private long animDuration = 250;
    private View titleBar;
    private RecyclerView optionList;
    private SSImageView backButton;
    private TextView titleView;
    private DislikeAdapter<ReportItem> adapter;
    private ReportOptionManager reportConfig = ReportOptionManager.getInstance();
    private ReportManager reportLogger = ReportManager.getInstance();
    private LinearLayoutManager layoutManager;
    private boolean fromBottom = false;
    private boolean fromDetail = false;
    /**
     * Read only inside setupViews, so it must be set before the dialog is first shown for it to
     * change the title bar.
     */
    private boolean titleBarVisible = false;
    /**
     * Turned on by sendReport when a request goes out and turned off in handleMessage. While it is
     * on, further sendReport calls do nothing.
     */
    private boolean submitting = false;

    View contentView;

    private List<ReportItem> selectedOptions = new ArrayList<>();
    private List<ReportItem> options = new ArrayList<>();
    private ArticleDetailHost detailParam;
    private String detailSource;
    private EventParamHelper statisticContext;
    private final AppData appCore = AppData.getInstance();
    private Intent intent;

    private DislikeController dislikeManager;
    private DetailActionListener actionManager;
    private DislikeManager reportSubmitter;
    protected ReportInputDialog inputDialog;
    private String commentTooLongText;
    private Article article;
    /**
     * Input longer than this many characters is refused in sendReport with a toast.
     */
    private int maxLength = 2000;
    /**
     * Holds the progress dialog opened in sendReport so that handleMessage can dismiss it when the
     * reply arrives.
     */
    private WeakReference<ProgressDialog> progressDialogRef;
    /**
     * Passed to reportDislike as the reply target; replies arrive in handleMessage on this dialog.
     */
    private MessageHandler2 messageHandler = new MessageHandler2(this);
    ObjectAnimator slideAnimator;
    /**
     * Set by the animator's start callback and cleared on end or cancel. animateSlide does nothing
     * while it is true.
     */
    boolean animating;
    /**
     * Receives result codes: 113 for back, 115 for invalid input or an unrecognised reply, 116 for
     * failure, 114 and 1038 for success replies.
     */
    ActivityResultListener resultListener;

    /**
     * Builds a type 1 (comment) report intent, or returns null when the comment is null. impr_id
     * is added only when the comment's impression item yields a non-empty id.
     */
    public static Intent createCommentIntent(CommentItem comment, String detailSource) {
        if (comment != null) {
            Intent intent = new Intent();
            intent.putExtra("report_type", 1);
            intent.putExtra("comment_id", comment.mId);
            intent.putExtra("reply_to_comment_id", comment.mReplyId);
            intent.putExtra("group_id", comment.mGroupId);
            intent.putExtra("item_id", comment.mItemId);
            intent.putExtra("aggr_type", comment.mAggrType);
            intent.putExtra("detail_source", detailSource);

            String imprId = null;
            if (comment.mImprItem != null) {
                imprId = comment.mImprItem.getImpressionId();
            }
            if (!TextUtils.isEmpty(imprId)) {
                intent.putExtra("impr_id", imprId);
            }
            return intent;
        }
        return null;
    }

    /**
     * The activity is also kept as context and later cast back to Activity in onItemClick.
     * reportSubmitter is the object that actually sends the report.
     */
    public ReportDialog(Activity activity, Intent intent, EventParamHelper helper) {
        super(activity, com.ss.android.article.mynews.br.R.style.full_screen_dialog);
        context = activity;
        this.intent = intent;
        setOwnerActivity(activity);
        statisticContext = helper;
        dislikeManager = DislikeController.getInstance();
        // The item action manager, made by the registered ActionSheetFactory.
        actionManager = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(activity);
        reportSubmitter = new DislikeManager(activity);
    }

    /**
     * The reason argument becomes report_type unchanged. For example, 0 loads article options and
     * 5 loads custom options in loadOptions.
     */
    public static Intent createArticleIntent(int reason, Article article, String detailSource) {
        if (article != null) {
            Intent intent = new Intent();
            intent.putExtra("report_type", reason);	// 举报类型
            intent.putExtra("media_id", article.mMediaId);
            intent.putExtra("group_id", article.mGroupId);
            intent.putExtra("item_id", article.mItemId);
            intent.putExtra("aggr_type", article.mAggrType);
            intent.putExtra("detail_source", detailSource);
            intent.putExtra("impr_id", article.mImprId);
            intent.putExtra("list_style", article.mListStyle);
            return intent;
        }
        return null;
    }

    /**
     * Builds a type 2 (user) report intent. A userId of 0 or less is rejected later in setupViews.
     */
    public static Intent createUserIntent(long userId, String detailSource) {
        Intent intent = new Intent();
        intent.putExtra("report_type", 2);// 举报类型
        intent.putExtra("detail_source", detailSource);
        intent.putExtra("user_id", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A contentView assigned earlier is reused. Otherwise the layout is inflated without a
        // parent, and the window sizes it below.
        if (contentView == null) {
            contentView = LayoutInflater.from(context)
                                  .inflate(com.ss.android.article.mynews.br.R.layout.report_dialog,
                                      null);
        }
        setContentView(contentView);
        setupViews();
        //init dialog
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Full width and content height, anchored to the bottom of the screen, so the dialog
            // behaves as a bottom sheet.
            window.setLayout(-1/*LayoutParams.MATCH_PARENT*/,
                -2/*LayoutParams.WRAP_CONTENT*/);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Absent extras read as 0 or null. With no intent or no context, the dialog hides and reports
     * 115 without binding any views.
     */
    protected void setupViews() {
        if ((intent != null) && (context != null)) {
            commentTooLongText = context.getString(com.ss.android.article.mynews.br.R.string.detail_comment_too_long);
            reportType = intent.getIntExtra("report_type", 0);
            groupId = intent.getLongExtra("group_id", 0);
            itemId = intent.getLongExtra("item_id", 0);
            aggrType = intent.getIntExtra("aggr_type", 0);
            commentId = intent.getLongExtra("comment_id", 0);
            replyToCommentId = intent.getLongExtra("reply_to_comment_id", 0);
            detailSource = intent.getStringExtra("detail_source");
            mediaId = intent.getLongExtra("media_id", 0);
            imprId = intent.getStringExtra("impr_id");
            userId = intent.getLongExtra("user_id", 0);
            int listStyle = intent.getIntExtra("list_style", 0);

            // Rebuilds an Article from the extras so that event logging and reportDislike have one
            // even for comment or user reports.
            article = new Article(groupId, itemId, aggrType);
            article.mMediaId = mediaId;
            article.mImprId = imprId;
            article.mListStyle = listStyle;

            // the id required by the report type is missing
            if (((reportType == 0) && (groupId <= 0)) ||
                ((reportType == 1) && (commentId <= 0)) ||
                ((reportType == 2) && (userId <= 0))) {
                // For example, a comment report (type 1) whose intent lacks comment_id reads 0
                // here, so the dialog hides and the listener gets 115. Type 5 and other types have
                // no id check.
                hideWithAnimation();
                if (resultListener != null) {
                    resultListener.onResult(115, null);
                }
                return;
            }

            // Must run before the adapter is built, because the adapter is created from the
            // options list.
            loadOptions();

            optionList = (RecyclerView) findViewById(LIST_ID);
            titleView = (TextView) findViewById(TITLE_ID);
            titleBar = findViewById(TITLE_BAR_ID);
            backButton = (SSImageView) findViewById(BUTTON_BACK_ID);

            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            adapter = new DislikeAdapter.Builder<ReportItem>(context.getApplicationContext()).addItems(
                options).build();
            // Routes option taps, child taps and exposures back to this dialog's ItemListener
            // methods.
            adapter.setListener(this);
            optionList.setAdapter(adapter);
            optionList.setLayoutManager(layoutManager);

            titleView.setText(com.ss.android.article.mynews.br.R.string.toast_report_item_not_choose);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWithAnimation();
                    if (resultListener != null) {
                        // 113 is the back result, the same code onKeyUp sends.
                        resultListener.onResult(113, null);
                    }
                }
            });
            if (!titleBarVisible) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        } else {
            hideWithAnimation();
            if (resultListener != null) {
                resultListener.onResult(115, null);
            }
        }
    }

    public void setResultListener(ActivityResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The work is posted so that it runs after layout, when getHeight has a real value. If the
     * height is still 0, a fallback distance of 2000 px pushes the view off screen. Showing slides
     * from that distance up to 0, and hiding slides from 0 down to it. Calls made while
     * contentView is null or an animation is running are dropped.
     */
    private void animateSlide(final long duration, final boolean show) {
        if (contentView != null && !animating) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    int endValue = contentView.getHeight();
                    if (endValue == 0) {
                        endValue = 2000;
                    }
                    if (show) {
                        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(
                            contentView,
                            PropertyValuesHolder.ofFloat("translationY", endValue, 0f));
                    } else {
                        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(
                            contentView,
                            PropertyValuesHolder.ofFloat("translationY", 0f, endValue));
                    }

                    slideAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // animating becomes true only when the animator starts, not when the
                            // runnable is posted.
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            if (show) {
                                contentView.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE still takes part in layout, so the view keeps its
                                // height for the next slide-in.
                                contentView.setVisibility(View.INVISIBLE);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animating = false;
                            if (show) {
                                contentView.setVisibility(View.VISIBLE);
                            } else {
                                contentView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    slideAnimator.setDuration(duration);
                    slideAnimator.start();
                }
            });
        }
    }

    /**
     * show report info list according to reportType
     */
    private void loadOptions() {
        // Appends to options. A type with no case here, such as 3 or 4, leaves the list empty.
        switch (reportType) {
            case 0:
                options.addAll(reportConfig.getArticleOptions());
                break;
            case 1:
                options.addAll(reportConfig.getCommentOptions());
                break;
            case 2:
                options.addAll(reportConfig.getUserOptions());
                break;
            case 5:
                options.addAll(reportConfig.getCustomOptions());
                break;
            default:
                break;
        }
    }

    /**
     * Snapshots submitting before calling sendReport, and continues only when this call is the one
     * that switched it on. For example, an earlier pending submit makes alreadySubmitting true,
     * and text over maxLength leaves submitting false; both return without notifying.
     */
    private void finishWithResult(String content) {
        boolean alreadySubmitting = submitting;
        sendReport(content);
        if (alreadySubmitting || !submitting) {
            return;
        }
        if (resultListener != null) {
            JSONArray selectedArray = new JSONArray();
            List<ReportItem> selectedItems = adapter.getSelectedItems();
            for (ReportItem item : selectedItems) {
                selectedArray.put(item.type);
            }
            // Writes the selected option types and the text into the same Intent the dialog was
            // created with, then hands it to onIntentResult.
            intent.putExtra("report_selected_options", selectedArray.toString());
            intent.putExtra("report_input_text", content);
            resultListener.onIntentResult(intent);
        }
    }

    /**
     * Sends only when no submit is pending, the dialog is active and a context exists. Otherwise
     * it returns quietly and submitting stays unchanged.
     */
    private void sendReport(String content) {
        if ((!submitting) && (isActive()) && context != null) {
            // The toast sits half the dialog's height from centre; a 600 px dialog gives an offset
            // of 300.
            int offset = contentView.getHeight() / 2;
            if ((content != null) && (content.length() > maxLength)) {
                ToastUtils.show(0, null, 0,
                    commentTooLongText, Toast.LENGTH_SHORT, Gravity.CENTER, 0, offset);
                return;
            } else {
                submitting = true;
            }
            //show progress dialog
            ProgressDialog progressDialog = ViewUtils.createProgressDialog(context);
            progressDialog.setMessage(context.getString(
                com.ss.android.article.mynews.br.R.string.info_is_committing_report));
            // The progress dialog cannot be cancelled, so it stays up until handleMessage
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialogRef = new WeakReference<>(progressDialog);

            selectedOptions = adapter.getSelectedItems();
            // From the detail page every type uses the group, item and comment ids. Elsewhere only
            // a user report (type 2) swaps in userId, with zeros for the other two fields.
            if (fromDetail) {
                ItemIdInfo idInfo = new ItemIdInfo(groupId, itemId, aggrType,
                    commentId);
                reportSubmitter.reportDislike(context, reportType, messageHandler, content,
                    selectedOptions, idInfo, article);
            } else {
                ItemIdInfo idInfo;
                if (reportType == 2) {
                    idInfo = new ItemIdInfo(0, userId, 0);
                } else {
                    idInfo = new ItemIdInfo(groupId, itemId, aggrType, commentId);
                }
                reportSubmitter.reportDislike(context, reportType, messageHandler, content,
                    selectedOptions, idInfo, article);
            }
        }
    }

    /**
     * Ignored while inactive, which also leaves submitting on. Reply codes map as follows: 1035
     * gives 116 with a failure toast, 1038 passes through with a success toast, 1034 gives 114
     * with a success toast and an id intent, and anything else gives 115 with no toast.
     */
    @Override
    public void handleMessage(Message msg) {
        if (!isActive()) {
            return;
        }
        submitting = false;
        Intent intent = null;
        int returnCode = 115;
        switch (msg.what) {
            case 1035:
                returnCode = 116;
                ToastUtils.show(
                    ImageTintHelper.instance.getTintedDrawable(context,
                        com.ss.android.article.mynews.br.R.drawable.vector_toast_post_fail_31,
                        Color.WHITE), com.ss.android.article.mynews.br.R.string.toast_report_fail, Toast.LENGTH_SHORT);
                break;

            case 1038:
                // 举报提交成功时调用
                returnCode = 1038;
                ToastUtils.show(ImageTintHelper.instance.getTintedDrawable(
                    context,
                    com.ss.android.article.mynews.br.R.drawable.vector_toast_post_ok_31,
                    Color.WHITE), com.ss.android.article.mynews.br.R.string.toast_report_ok, Toast.LENGTH_SHORT);
                break;

            case 1034:
                returnCode = 114;
                ToastUtils.show(ImageTintHelper.instance.getTintedDrawable(
                    context,
                    com.ss.android.article.mynews.br.R.drawable.vector_toast_post_ok_31,
                    Color.WHITE), com.ss.android.article.mynews.br.R.string.toast_report_ok, Toast.LENGTH_SHORT);
                // Only the 1034 reply returns the group, item and comment ids to the listener.
                intent = new Intent();
                intent.putExtra("group_id", groupId);
                intent.putExtra("item_id", itemId);
                intent.putExtra("comment_id", commentId);
                break;
            default:
                break;
        }
        if ((progressDialogRef != null) && (isActive())) {
            ProgressDialog progressDialog = progressDialogRef.get();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // Every reply handled while active hides the dialog and notifies the listener, whatever
        // the outcome.
        hideWithAnimation();
        if (resultListener != null) {
            resultListener.onResult(returnCode, intent);
        }
    }

    /**
     * 是否显示标题栏
     *
     * @param titleBarVisible
     */
    public void setTitleBarVisible(boolean titleBarVisible) {
        this.titleBarVisible = titleBarVisible;
    }

    /**
     * 设置是否由详情页调用
     *
     * @param fromDetail
     */
    public void setFromDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
    }

    /**
     * Shows the dialog if needed and slides the content in. fromBottom is only stored here.
     */
    public void showReport(boolean fromBottom, boolean titleBarVisible) {
        this.fromBottom = fromBottom;
        if (!isShowing()) {
            show();
        }
        animateSlide(animDuration, true);
    }

    /**
     * The dismiss is scheduled even when animateSlide drops the request because an animation is
     * running, so the dialog still closes after animDuration. contentView must already exist.
     */
    public void hideWithAnimation() {
        animateSlide(animDuration, false);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, animDuration);

    }

    /**
     * called from the input dialog with the text the user entered
     *
     * @param content the user input
     * @param close true to hide this dialog, false to keep the text and show this dialog again
     */
    @Override
    public void onReportInput(String content, boolean close) {
        // With close false, the text is kept in reportText so that the next onItemClick reopens
        // the input with it.
        if (close) {
            hideWithAnimation();
        } else {
            reportText = content;
            animateSlide(animDuration, true);
        }
    }

    @Override
    public void onReportSubmit(String content) {
        // Does nothing when the text is empty and no option is selected. Otherwise it logs the
        // other-reason event before submitting.
        List<ReportItem> selectedItems = adapter.getSelectedItems();
        if (!hasContent(content, selectedItems)) {
            return;
        }
        reportText = content;
        reportLogger.prepareOtherReasonEvent(article, reportType, commentId, replyToCommentId,
            selectedItems, buildEventParams(), REPORT_SECTION, statisticContext);
        finishWithResult(reportText);
    }

    @Override
    public void onItemClick(ReportItem item, int position) {
        // Created once, on first tap, and then reused; context is the Activity given to the
        // constructor.
        if (inputDialog == null && context != null) {
            inputDialog = new ReportInputDialog((Activity) context, this, commentTooLongText,
                maxLength);
        }
        if (inputDialog != null) {
            inputDialog.showWithText(StringUtils.isEmpty(reportText) ? "" : reportText);
            // Slides this dialog out without dismissing it, so onReportInput can slide it back in.
            animateSlide(animDuration, false);
        }
    }

    @Override
    public void onItemChildClick(ReportItem item, int parentPosition, int childPosition) {
        // childPosition is what is logged as the action count.
        reportAction(true, childPosition);
    }

    @Override
    public void onItemChildExpose(ReportItem item, int parentPosition, int childPosition) {
        reportAction(false, childPosition);
    }

    @Override
    public void onItemExpose(ReportItem item, int position) {
        // A custom item closes the dialog at once without reporting or notifying the listener.
        if (item.isCustom) {
            dismiss();
            return;
        }
        List<ReportItem> selectedItems = adapter.getSelectedItems();
        if (hasContent(reportText, selectedItems)) {
            ReportManager sManager = ReportManager.getInstance();
            sManager.prepareSubmitEvent(article,
                new EventParamHelper(statisticContext, ReportDialog.class.getName()), reportType,
                selectedItems, commentId, replyToCommentId, REPORT_SECTION, buildEventParams());
            // sendEvents runs whether or not finishWithResult actually started a submission.
            finishWithResult(reportText);
            sManager.sendEvents(context);
        } else {
            // Centres the toast over the dialog's gap. For example, a 2000 px screen and an 800 px
            // dialog give an offset of 600.
            int offset = (ViewUtils.getScreenHeight(context) - contentView.getHeight()) / 2;
            ToastUtils.show(0, null, com.ss.android.article.mynews.br.R.string.toast_report_item_not_choose,
                null, Toast.LENGTH_SHORT, Gravity.CENTER, 0, offset);
        }
    }

    // detail page whose event params are added to the report events
    public void setDetailParam(ArticleDetailHost param) {
        detailParam = param;
    }

    /**
     * Returns null when there is neither a detail host nor a detail source. Otherwise one event
     * merges the host's params with the source JSON, whichever of the two exist.
     */
    private LogPbEvent buildEventParams() {
        LogPbEvent event = null;
        if (detailParam != null) {
            event = new LogPbEvent();
            event.combineEvent(detailParam.getEventParams(true), detailParam.getSourceParam());
        }
        if (detailSource != null) {
            if (event == null) {
                event = new LogPbEvent();
            }
            event.combineJsonObject(detailSource);
        }
        return event;
    }

    /**
     * True for non-empty text or at least one selected option; a null list counts as empty.
     */
    private boolean hasContent(String content, List<ReportItem> items) {
        return !TextUtils.isEmpty(content) || (items != null && items.size() > 0);
    }

    /**
     * A select event or an undo event, chosen by isSelected, with the count stored as a string and
     * merged with the article params and the shared event params.
     */
    private void reportAction(boolean isSelected, int times) {
        ArticleReasonBaseEvent event =
            isSelected ? new ArticleHideReasonSelectEvent() : new ArticleHideReasonUndoEvent();
        if (isSelected) {
            ((ArticleHideReasonSelectEvent) event).mActionTimes = String.valueOf(times);
        } else {
            ((ArticleHideReasonUndoEvent) event).mActionTimes = String.valueOf(times);
        }
        event.mViewSection = REPORT_SECTION;
        event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        event.combineEvent(buildEventParams());
        StatisticSender.send(context, event);
    }

    // notifies the listener with the back result on any key release
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // After notifying, the key still goes through BaseDialog's normal onKeyUp handling.
        if (resultListener != null) {
            resultListener.onResult(113, null);
        }
        return super.onKeyUp(keyCode, event);
    }

}
