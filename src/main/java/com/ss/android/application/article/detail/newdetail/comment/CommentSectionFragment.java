/*
 * Shows an article's comment list in a RecyclerView and handles reading, liking, burying,
 * reporting, deleting and writing comments. onCreate reads an ArticleSummary from the arguments,
 * and initData then builds the data loader, presenter, impression objects and input dialog.
 * onViewCreated wires the adapter and registers on the EventBus. Load results arrive through
 * CommentDataLoader callbacks, and user actions arrive through CommentAdapter callbacks. Changes
 * made elsewhere, such as added comments, detail-page edits, blocked users and stay timing, arrive
 * as EventBus events and are applied to the adapter, loader or presenter. Every statistic goes
 * through sendStatistics, which merges in the detail host's parameters.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.PositionHolder;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.CommentBatch;
import com.ss.android.application.article.comment.CommentDiggHelper;
import com.ss.android.application.article.comment.CommentImpressionUtils;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.statistics.CommentStatParams;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailManager;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.detailcallback.ReportActionFactory;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.event.EventParamsBuilder;
import com.ss.android.buzz.impression.BuzzImpressionBase;
import com.ss.android.buzz.tracking.TimeRange;
import com.ss.android.commentcore.CommentBuryEvent;
import com.ss.android.commentcore.CommentContentBuilder;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.ActionCallback;
import com.ss.android.detailaction.DetailActionEvent;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the comment list of an article and handles the actions on its comments.
 */
public class CommentSectionFragment extends BaseFragment implements DetailListener.DetailListenerCallback, CommentDataLoader.CommentLoadListener, CommentAdapter.CommentActionListener, AccountRefreshListener, MessageHandler2.FragmentCallback {

    /**
     * Callbacks to the enclosing screen, located by findListener: first this fragment, then the
     * nearest ancestor fragment, then the activity.
     */
    public interface CommentSectionListener {
        /**
         * showKeyboard is passed as true by onItemClicked when the comment has no replies, and by
         * onCommentCellClicked when a top reply was tapped rather than the comment itself.
         */
        void openCommentDetail(CommentItem comment, ArrayList<CommentItem> replies, boolean showKeyboard, CommentPresenter presenter);

        boolean isCommentDetailShowing();

        /**
         * Receives the count from the loader editor's commit after deletes and result merges, and
         * 1 after a comment is added.
         */
        void onCommentCountChanged(int delta);
    }
    /**
     * Set only from the "arg_article_summary" argument. Most methods dereference it, so onCreate
     * must have accepted it first.
     */
    protected ArticleSummary articleSummary;
    protected BuzzImpressionBase impressionManager;
    /**
     * Created once in initData and reused for every showCommentInput call. It is dismissed in both
     * onDestroy and onDetach.
     */
    private CommentBottomBarFragment commentInputDialog;
    /**
     * One-shot flag from the "show_keyboard" argument. onSuccess clears it after the first load so
     * the input opens at most once.
     */
    private boolean showKeyboard;
    private ImpressionGroup impressionParams;
    private SSImageView headerAvatar;
    /**
     * True only when the style is not 1 and AppData enables the comment header. onViewCreated and
     * onAccountRefresh both depend on it.
     */
    private boolean showHeaderEntry;
    private String headerHint;

    /**
     * Must run after loadArguments succeeds, because it reads articleSummary.spipeItem. A failure
     * in either service lookup is swallowed, which leaves actionService or impressionManager null.
     */
    protected void initData() {
        this.listener = findListener();
        this.detailHost = findDetailHost();
        this.appContext = AppData.getInstance();

        try {
            this.actionService = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(getContext());
        } catch (Exception e) {
        }
        // Keeps an existing dialog rather than replacing it, so a dialog the fragment already
        // holds stays the one that is shown and dismissed.
        if (this.commentInputDialog == null) {
            EventParamHelper helper = new EventParamHelper(getEventParamHelper(), getClass().getSimpleName());
            this.commentInputDialog = CommentBottomBarFragment.create(helper, getSpipeItem());
        }
        // Loading starts here, before any view exists. Results reach onSuccess or onError2 later
        // through this fragment as the CommentLoadListener.
        this.dataLoader = new CommentDataLoader(getContext(), this.articleSummary.spipeItem, getListType(), this);
        this.dataLoader.load();
        this.commentPresenter = new CommentPresenter(this, this.articleSummary.spipeItem, findDetailHost(), this.logExtra, (byte) 12);

        // Called with null, so the presenter starts from an empty state rather than from
        // savedInstanceState.
        this.commentPresenter.restoreState(null);

        try {
            this.impressionManager = ServiceManager.getService(ImpressionService.class).getImpressionGroup();
        } catch (Exception e) {
        }
        // Describes this list to the impression system. The key is the article's group id, and the
        // extra JSON carries the ids plus the current comment_click_by value.
        this.impressionParams = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return String.valueOf(CommentSectionFragment.this.articleSummary.spipeItem.mGroupId);
            }

            @Override
            public JSONObject getExtra() {
                JSONObject impressionParams = new JSONObject();
                try {
                    impressionParams.put("group_id", CommentSectionFragment.this.articleSummary.spipeItem.mGroupId);
                    impressionParams.put("item_id", CommentSectionFragment.this.articleSummary.spipeItem.mItemId);
                    impressionParams.put("aggr_type", CommentSectionFragment.this.articleSummary.spipeItem.mAggrType);
                    // Read on each getExtra call, so a comment_click_by value placed in
                    // paramHelper later is still picked up.
                    impressionParams.put("comment_click_by", CommentSectionFragment.this.paramHelper.get("comment_click_by", ""));
                    return impressionParams;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only when a put throws a JSONException, in which case the impression is
                // sent without extra data.
                return null;
            }

            @Override
            public int getListType() {
                return 2;
            }
        };

        // Style 1 never shows the header entry. Otherwise the hint comes from the display setting,
        // and an empty setting falls back to the write_comment string.
        if (1 != this.style) {
            this.showHeaderEntry = AppData.getInstance().shouldShowCommentHeader();
            if (this.showHeaderEntry) {
                this.headerHint = DisplaySettings.getInstance().topCommentTip.getValue();
                if (TextUtils.isEmpty(this.headerHint)) {
                    this.headerHint = getString(R.string.write_comment);
                }
            }
        }
    }

    /**
     * Request code checked by CommentResultHandler. Results carrying any other code are left for
     * other handlers.
     */
    private static final int REQUEST_CODE = 255;
    /**
     * 0 unless the arguments set "arg_style". The value 1 selects the dark empty-view stub and
     * hides the header entry.
     */
    private int   style        = 0;
    private View         emptyView;
    /**
     * Delivers messages to handleMessage, which does nothing with them.
     */
    private Handler handler = new MessageHandler2(this);
    private String logExtra;

    /**
     * Presenter that tracks the comments shown in this list and the stay events of the comment area.
     */
    protected CommentPresenter commentPresenter = null;

    /**
     * Cached once in initData for sendStatistics and for the report dialog. onItemAction looks the
     * host up again on each call.
     */
    ArticleDetailHost detailHost;
    private AppData    appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the arguments are missing or invalid, the hosting activity is closed with no
        // transition animation instead of showing an empty list.
        if (loadArguments()) {
            initData();
            return;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Returns false when the arguments are missing, or when the summary is absent or isValid
     * rejects it. The paramHelper keys are written before that check, so they are set even when
     * the fragment then closes.
     */
    protected boolean loadArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        this.logExtra = arguments.getString("log_extra");
        this.articleSummary = (ArticleSummary) arguments.getParcelable("arg_article_summary");

        this.paramHelper.put("log_extra_v1", this.logExtra);
        this.paramHelper.put("comment_view_position", "comment_area");
        this.paramHelper.put("report_position","comment_area");

        if (this.articleSummary != null && this.articleSummary.isValid()) {
            this.style = arguments.getInt("arg_style", 0);
            this.showKeyboard = arguments.getBoolean("show_keyboard");
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses an inflater from the fragment's context rather than the one passed in. The layout
        // comes from getLayoutId so subclasses can swap it.
        return LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
    }

    /**
     * Empty hook called in onViewCreated after the adapter is attached, so subclasses can add
     * views that depend on it.
     */
    protected void setupViews() {
    }

    protected int getLayoutId() {
        return R.layout.comment_section;
    }

    protected String getListType() {
        return "hot";
    }

    /**
     * Subclasses can return their own adapter. The one returned here receives this fragment as its
     * action listener and is bound to impressionManager.
     */
    protected CommentAdapter createAdapter(Context context, int style, CommentAdapter.CommentActionListener listener, BuzzImpressionBase manager, ImpressionGroup params) {
        return new CommentAdapter(context, style, listener, manager, params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView rcv = view.findViewById(R.id.recycler_view);
        this.layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(this.layoutManager);
        this.adapter = createAdapter(getContext(), this.style, this, impressionManager, impressionParams);
        rcv.setAdapter(this.adapter);
        // Dereferences impressionManager, so the service lookup in initData must have succeeded by
        // this point.
        this.impressionManager.bindAdapter(this.adapter);

        setupViews();
        // Article parameters go into paramHelper before the adapter receives it, so the adapter's
        // statistics include the article ids.
        StatisticHelper.putArticleParams(this.paramHelper, this.articleSummary.spipeItem);
        this.adapter.setStatParams(this.paramHelper);
        CommentStatParams.putDefaults(this.paramHelper);
        // On every scroll, any bound holders still waiting for a comment are retried.
        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                CommentSectionFragment.this.flushPendingItems();
            }
        });
        this.recyclerView = rcv;
        if (showHeaderEntry) {
            View headerEntry = view.findViewById(R.id.comment_head_entry);
            headerEntry.setVisibility(View.VISIBLE);
            headerEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommentInput("comment_list_top");
                }
            });
            ((TextView)headerEntry.findViewById(R.id.header_text_hint)).setText(headerHint);
            headerAvatar = (SSImageView)headerEntry.findViewById(R.id.avatar_icon);
            // A logged-out user keeps the avatar from the layout. onAccountRefresh updates it
            // later.
            if (AccountDataManager.getInstance().isLogin()) {
                headerAvatar.loader().placeholder(R.drawable.vector_pic_face).load(AccountDataManager.getInstance().getAvatarUrl());
            }
            // Registered only when the header is shown. onDestroy removes the listener
            // unconditionally.
            AccountDataManager.getInstance().addListener(this);
        }
        // The empty view is inflated only when the summary reports zero comments. It starts
        // hidden, and onSuccess decides whether to show it after loading.
        if (this.articleSummary.commentCount == 0) {
            ViewStub stub;
            if (1 == this.style) {
                stub = (ViewStub) view.findViewById(R.id.empty_view_stub_dark);
            } else {
                stub = (ViewStub) view.findViewById(R.id.empty_view_stub);
            }
            this.emptyView = stub.inflate();
            ViewUtils.setVisibility(this.emptyView, View.GONE);
        }
        // The isRegistered guard avoids a second registration if the view is created again for the
        // same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.impressionManager != null) {
            this.impressionManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses impression tracking and sends the batch collected so far, unless the comment
        // detail is visible.
        reportImpression();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissInput();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Always removes the account listener, even when onViewCreated never added it.
        AccountDataManager.getInstance().removeListener(this);
    }

    private CommentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CommentDataLoader   dataLoader;
    private DetailActionListener actionService;
    private CommentSectionListener listener;

    @Override
    public void onItemClicked(final CommentItem comment) {
        AppEvents.ArticleCommentClickReplyEvent event = new AppEvents.ArticleCommentClickReplyEvent(this.paramHelper);
        event.mCommentId = String.valueOf(comment.mId);
        sendStatistics(event);

        if (this.listener != null) {
            this.listener.openCommentDetail(comment, this.adapter.getReplies(comment), comment.mCommentCount == 0, this.commentPresenter);
            reportImpression();
        }
    }

    @Override
    public void onItemDeleted(final CommentItem comment) {
        if (comment == null) {
            return;
        }
        if (!AppData.getInstance().isCurrentUser(comment.mUserId)) {
            return;
        }
        CommentDeleteManager.getInstance(getContext()).showDeleteConfirm(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(comment);
            }
        });
    }

    @Override
    public void onCommentCellClicked(CommentItem previewComment, CommentItem realComment, ArrayList<CommentItem> newReplies) {
        StatisticEvent event = previewComment == realComment
                ? new AppEvents.ArticleCommentCellClickEvent(paramHelper)
                : new AppEvents.ArticleCommentTopReplyClickEvent();

        sendStatistics(event);

        if (listener != null) {
            listener.openCommentDetail(realComment, newReplies, previewComment != realComment, this.commentPresenter);
            reportImpression();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        AppEvents.ArticleCommentWriteownClickEvent event=new AppEvents.ArticleCommentWriteownClickEvent(paramHelper);
        sendStatistics(event);
        showCommentInput("article_bottom");
    }

    @Override
    public void onLoadingVisibility(boolean showLoadingAnimation) {
        this.dataLoader.load();
    }

    @Override
    public void onViewHolderBound(BaseCommentViewHolder holder) {
        if (this.commentPresenter != null) {
            this.commentPresenter.getCommentController().trackImpression(holder.comment);
        }
        this.pendingItems.add(holder);
        flushPendingItems();
    }

    @Override
    public void onItemAction(final CommentItem comment, final boolean isDigg) {
        ArticleDetailHost host = findDetailHost();
        if (host == null) {
            return;
        }
        if (host.getEventParams(false) == null) {
            return;
        }
        ChainedStatisticParams s = new ChainedStatisticParams();
        s.combineEvent(host.getSourceParam(), host.getEventParams(true), getArticleEvent());
        // The report is opened on the Android main thread because it shows UI from the parameters
        // that were just combined.
        s.getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(JSONObject request) {
                reportAction(request);
            }

            public void reportAction(JSONObject requestData) {
                ReportAction action = null;
                try {
                    action = ServiceManager.getService(ReportActionFactory.class).create();
                } catch (Exception e) {
                }
                action.setAutoDismiss(false);
                action.reportComment(getActivity(), comment, requestData.toString(), activityResultListener, detailHost, paramHelper);
                StatisticEvent event = new AppEvents.CommentReportEvent(isDigg);
                sendStatistics(event);
            }
        });
    }

    @Override
    public boolean onItemLongPress(final CommentItem comment, boolean isDigg) {
        if (comment == null) {
            return false;
        }
        if (isDigg) {
            return diggComment(comment);
        }
        return buryComment(comment);
    }

    /**
     * Updates the like optimistically, reports statistics, sends the command, and restores both
     * the like and bury flags if sending fails.
     */
    private boolean diggComment(final CommentItem comment) {
        Context context = getContext();
        // Both flags are saved before the toggle, because CommentDiggHelper may change bury state
        // as well as digg state, and a failure must restore both.
        final boolean savedDigg = comment.mUserDigg;
        final boolean savedBury = comment.mUserBury;

        CommentDiggHelper.setDigg(comment, !comment.mUserDigg);
        // The command follows the new state. For example, a comment that was not liked becomes
        // liked and sends "digg", and a second press sends "undigg".
        String cmd = comment.mUserDigg ? "digg" : "undigg";

        AppEvents.CommentBaseEvent event;
        paramHelper.put("comment_view_position", "comment_area");
        if (comment.mUserDigg) {
            event = new AppEvents.ArticleCommentDiggEvent(paramHelper);
        } else {
            event = new AppEvents.ArticleCommentUndiggEvent(paramHelper);
        }
        event.mCommentId = String.valueOf(comment.mId);

        // A comment with mReplyId 0 is a top-level comment, giving level 0 and type "comment". Any
        // other value gives level 1 and "comment_reply".
        event.mLevel = comment.mReplyId == 0?0:1;
        event.mCommentType = comment.mReplyId == 0?"comment":"comment_reply";

        event.isCrawled = comment.isCrawled;
        event.combineJsonObject(logExtra);
        event.isHotComment = (CommentImpressionUtils.isGodComment(comment) ? 1 : 0);

        paramHelper.put("comment_view_position", "comment_area");

        /**
         * comment_position: comment_area
         */
        Map paramMap = StatisticHelper.toParamMap(paramHelper, null);
        paramMap.put("comment_position", "comment_area");

        event.combineMap(paramMap);

        sendStatistics(event);

        // Only the like event, not the unlike, is also sent in the v3 format. A copied helper
        // carrying the comment's parameters is used for that.
        if (event instanceof AppEvents.ArticleCommentDiggEvent){
            EventParamHelper paramHelper1 = new EventParamHelper(paramHelper,CommentSectionFragment.class.getName());
            StatisticHelper.putCommentParams(paramHelper1,comment);

            StatisticSender.send(context, event.toV3(paramHelper1));
        }

        DetailActionListener actionService = this.actionService;
        SpipeItem spipeItem = this.articleSummary.spipeItem;
        boolean result = actionService.shouldInterceptItem(cmd, comment.mId, spipeItem, new ActionCallback() {
            @Override
            public void onActionSent(boolean succ, DetailActionEvent actionEvent, int status) {
                // treat as fail
                if (!succ) {
                    CommentDiggHelper.setDigg(comment, savedDigg);
                    CommentDiggHelper.setBury(comment, savedBury);
                }
            }
        });
        // Posts the updated like and bury state for other listeners at once, without waiting for
        // the server callback.
        EventBus.getDefault().post(new TimeRange.MutableRange(comment.mGroupId, comment.mItemId, comment.mUserDigg, comment.mDiggCount, comment.mUserBury, comment.mBuryCount, true));
        return result;
    }

    /**
     * Same optimistic pattern as diggComment. The bury statistic is sent only when the bury is
     * switched on.
     */
    private boolean buryComment(final CommentItem comment) {
        final boolean savedDigg = comment.mUserDigg;
        final boolean savedBury = comment.mUserBury;
        CommentDiggHelper.setBury(comment, !comment.mUserBury);

        if(comment.mUserBury){
            new CommentBuryEvent(CommentContentBuilder.convert(comment), paramHelper).send();
        }

        // For example, a comment that was not buried becomes buried and sends "bury". Pressing
        // again sends "unbury".
        String cmd = comment.mUserBury ? "bury" : "unbury";

        DetailActionListener actionService = this.actionService;
        SpipeItem spipeItem = this.articleSummary.spipeItem;
        return actionService.shouldInterceptItem(cmd, comment.mId, spipeItem, new ActionCallback() {
            @Override
            public void onActionSent(boolean succ, DetailActionEvent actionEvent, int status) {
                // treat as fail
                if (!succ) {
                    CommentDiggHelper.setDigg(comment, savedDigg);
                    CommentDiggHelper.setBury(comment, savedBury);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * View holders whose comments are still to be passed to the presenter.
     */
    private final Set<BaseCommentViewHolder> pendingItems = new androidx.collection.ArraySet<BaseCommentViewHolder>();

    /**
     * Passes queued holders to the presenter's tracking and removes only those whose comment is
     * set. Iterating over a copy lets the loop remove entries from pendingItems safely.
     */
    void flushPendingItems() {
        if (pendingItems.size() == 0) {
            return;
        }
        this.layoutManager.findFirstVisibleItemPosition();
        this.layoutManager.findLastVisibleItemPosition();

        for (BaseCommentViewHolder holder : new ArrayList<BaseCommentViewHolder>(pendingItems)) {
            CommentItem item = holder.comment;
            if (item != null) {
                if (this.commentPresenter != null) {
                    this.commentPresenter.getCommentController().trackImpression(item);
                }
                this.pendingItems.remove(holder);
            }
        }
    }

    @Override
    public void onSuccess(CommentBatch newComments) {
        if (newComments.mHotComments.size() == 0 && newComments.mComments.size() == 0) {
            if (this.emptyView != null) {
                ViewUtils.setVisibility(emptyView, View.VISIBLE);
            }
        } else {
            if (this.emptyView != null) {
                ViewUtils.setVisibility(emptyView, View.GONE);
            }

        }


        // The adapter gets a new CommentBatch filled by copyFrom, with its mComments cleared and
        // refilled with the same items in the same order.
        CommentBatch batch = new CommentBatch();
        batch.copyFrom(newComments);
        ArrayList<CommentItem> comments = new ArrayList(batch.mComments);
        batch.mComments.clear();
        batch.mComments.addAll(comments);
        adapter.updateComments(batch);
        // The flag is cleared before showing the input, so later loads never reopen it. The input
        // is also skipped when a comment detail page is already showing.
        if (showKeyboard) {
            showKeyboard = false;
            if (findListener() == null || !findListener().isCommentDetailShowing()) {
                showCommentInput("comment_cell");
            }
        }
        if (this.commentPresenter != null) {
            // Tracking state is reset after each successful load, so tracking starts over for the
            // new list.
            this.commentPresenter.getCommentController().reset();
        }

        // Broadcasts the batch's last position so other components can continue loading from
        // there.
        EventBus.getDefault().post(new PositionHolder(newComments.mLastPosition));
    }

    @Override
    public void onError2(int code) {
        if (this.adapter != null) {
            this.adapter.setLoadState(code);
        }
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Returns the first match among this fragment, its ancestor fragments from nearest to
     * farthest, and the activity, or null if none implement the interface.
     */
    private CommentSectionListener findListener() {
        if (this instanceof CommentSectionListener) {
            return (CommentSectionListener) this;
        }
        Fragment fragment = getParentFragment();
        while (fragment != null && !(fragment instanceof CommentSectionListener)) {
            fragment = fragment.getParentFragment();
        }
        if (fragment != null) {
            return (CommentSectionListener) fragment;
        } else if (CommentSectionListener.class.isInstance(getActivity())) {
            return (CommentSectionListener) getActivity();
        } else {
            return null;
        }
    }

    /**
     * Same search order as findListener, but for ArticleDetailHost.
     */
    private ArticleDetailHost findDetailHost() {
        if (this instanceof ArticleDetailHost) {
            return (ArticleDetailHost) this;
        }
        Fragment fragment = getParentFragment();
        while (fragment != null && !(fragment instanceof ArticleDetailHost)) {
            fragment = fragment.getParentFragment();
        }
        if (fragment != null) {
            return (ArticleDetailHost) fragment;
        } else if (ArticleDetailHost.class.isInstance(getActivity())) {
            return (ArticleDetailHost) getActivity();
        } else {
            return null;
        }
    }

    @Override
    public SpipeItem getSpipeItem() {
        return articleSummary.spipeItem;
    }

    /**
     * Drops the event when there is no detail host. Otherwise it merges the host's source and
     * event parameters, the common parameters, the article parameters, and "Impr ID" and "Author
     * ID" read from paramHelper with "" as the default, then sends it.
     */
    void sendStatistics(StatisticEvent event) {
        if (this.detailHost == null) {
            return;
        }
        event.combineEvent(this.detailHost.getSourceParam(), this.detailHost.getEventParams(true));

        HashMap<String, Object> params=new HashMap<>();
        EventParamsBuilder.appendCommonParams(paramHelper,params);
        event.combineMap(params);

        event.combineEvent(getArticleEvent());
        Map commonParams=new HashMap();
        commonParams.put("Impr ID",String.valueOf(paramHelper.get("impr_id","")));
        commonParams.put("Author ID",paramHelper.get("media_id",""));
        event.combineMap(commonParams);

        StatisticSender.send(getContext(), event);
    }

    private StatisticParams getArticleEvent() {
        return ArticleExtensionsKt.toGeneArticleParams(articleSummary.spipeItem);
    }

    /**
     * The dialog opens only when the article allows comments. Otherwise a short toast says
     * comments are not allowed.
     */
    public void showCommentInput(String position) {
        EventParamHelper paramHelper = new EventParamHelper(this.paramHelper,getClass().getName());
        paramHelper.put("comment_write_position",position);
        paramHelper.put("comment_view_position","comment_area");
        if (this.articleSummary.enableComment) {
            this.commentInputDialog.show(getFragmentManager(), position);
        } else {
            ToastUtils.show(R.string.buzz_comment_not_allowed, Toast.LENGTH_SHORT);
        }
    }

    private void dismissInput() {
        if (this.commentInputDialog != null) {
            this.commentInputDialog.dismiss();
        }
    }

    /**
     * Relies on initData having created the dialog.
     */
    protected boolean isInputShowing() {
        return this.commentInputDialog.isShowing();
    }

    /**
     * Removes the comment from the loaded list first. When the commit reports a count of 0, the
     * server delete and the listener callback are skipped.
     */
    void deleteComment(CommentItem item) {
        if (item == null) {
            return;
        }
        final int size = this.dataLoader.createEditor()
                .removeComment(item.mId)
                .commit().getCount();
        if (size == 0) {
            return;
        }
        CommentDeleteManager.getInstance(getContext()).deleteComment(item.mId);
        if (this.listener != null) {
            this.listener.onCommentCountChanged(size);
        }
    }

    /**
     * Applies the updated comments first, then removes the deleted ids, all in one editor. Both
     * steps are committed together, and the listener is notified only when the resulting count is
     * nonzero.
     */
    public void onCommentsChanged(ArrayList<CommentItem> currentList, List<Long> deleted) {
        CommentDataLoader.CommentListEditor editor = dataLoader.createEditor();
        if (currentList != null && !currentList.isEmpty()) {
            for (CommentItem item : currentList) {
                editor.applyUpdate(item);
            }
        }
        if (deleted != null) {
            for (Long commentId : deleted) {
                editor.removeComment(commentId);
            }
        }
        int deltaCount = editor.commit().getCount();
        if (deltaCount == 0) {
            return;
        }
        if (listener != null) {
            listener.onCommentCountChanged(deltaCount);
        }
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void onAccountRefresh(boolean success, int type, AccountInfo info) {
        if(!showHeaderEntry || headerAvatar==null || !success){
            return;
        }
        VectorDrawableCompat defaultDrawable=VectorDrawableCompat.create(getResources(), R.drawable.vector_pic_face,null);
        if (AccountDataManager.getInstance().isLogin()) {
            headerAvatar.loader().placeholderDrawable(defaultDrawable).load(AccountDataManager.getInstance().getAvatarUrl());
        } else {
            headerAvatar.setImageDrawable(defaultDrawable);
        }
    }

    public static class CommentResultHandler {
        /**
         * Returns false for other request codes, results that are not RESULT_OK, missing data, or
         * when neither list has content. For example, a deleted list of [comment with id 5, null]
         * gives the id list [5], because null entries are skipped.
         */
        public static boolean handleCommentResult(int requestCode, int resultCode, Intent data, CommentSectionFragment fragment) {
            if (REQUEST_CODE != requestCode) {
                return false;
            }
            if (Activity.RESULT_OK == resultCode && data != null) {
                ArrayList<CommentItem> currentList = data.getParcelableArrayListExtra("ext_comments");
                ArrayList<CommentItem> deletedList = data.getParcelableArrayListExtra("ext_comments_deleted");
                List<Long> deleted = new ArrayList<Long>();
                if(deletedList!=null){
                    for(CommentItem item:deletedList){
                        if(item==null){
                            continue;
                        }
                        deleted.add(item.mId);
                    }
                }
                if ((currentList == null || currentList.isEmpty()) && deleted.isEmpty()) {
                    return false;
                }
                fragment.onCommentsChanged(currentList, deleted);
                return true;
            }
            return false;
        }
    }

    /**
     * Parcelable summary of the article that the fragment needs: the item, its comment count,
     * whether comments are enabled, and the toolbar display type.
     */
    public static class ArticleSummary implements Parcelable {
        public static final Parcelable.Creator<ArticleSummary> CREATOR = new Parcelable.Creator<ArticleSummary>() {
            @Override
            public ArticleSummary createFromParcel(Parcel source) {
                return new ArticleSummary(source);
            }

            @Override
            public ArticleSummary[] newArray(int size) {
                return new ArticleSummary[size];
            }
        };
        public final int          commentCount;
        public final boolean      enableComment;
        public final int          displayType;
        public final SpipeItem    spipeItem;

        @Override
        public int describeContents() {
            return 0;
        }

        public ArticleSummary(Article article) {
            this.spipeItem = article;
            this.displayType = article.getToolbarStyle();
            this.commentCount = article.mCommentCount;
            this.enableComment = article.mActionControl.isEnableComment();
        }

        /**
         * A negative comment count or a missing item makes the summary invalid, and loadArguments
         * then rejects the arguments.
         */
        boolean isValid() {
            return this.spipeItem != null && this.commentCount >= 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of item, display type, comment count and enable flag must match the
            // read order in the Parcel constructor. The boolean travels as 1 or 0.
            dest.writeParcelable(this.spipeItem, flags);
            dest.writeInt(this.displayType);
            dest.writeInt(this.commentCount);
            dest.writeInt(this.enableComment ? 1 : 0);
        }

        protected ArticleSummary(Parcel in) {
            this.spipeItem = in.readParcelable(SpipeItem.class.getClassLoader());
            this.displayType = in.readInt();
            this.commentCount = in.readInt();
            this.enableComment = in.readInt() == 1;
        }
    }

    /**
     * Passed to the report dialog in onItemAction. Its only effect is a debug log when
     * onIntentResult is called.
     */
    ActivityResultListener activityResultListener = new ActivityResultListener() {
        private String tag="CommentSectionFragment";

        @Override
        public void onResult(int requestCode, Intent data) {
        }

        @Override
        public void onIntentResult(Intent intent) {
            Log.d(getClass().getSimpleName(), "onSubmit  " + tag);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags userProperty) {
        // Only successful block results change the adapter. Unblocks and failures are ignored.
        // BlockUserPresenter posts ProfileFlags(blocked, success, userId).
        if (userProperty != null && isAdded()) {
            // Running only while the fragment is added keeps events from reaching an adapter whose
            // fragment has been removed.
            if (!userProperty.getMuted()) {
                return;
            }
            if (this.adapter != null && userProperty.getLiked()) {
                this.adapter.removeUserComments(userProperty.getTimestamp());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        dataLoader.createEditor().insertComment(0, CommentContentBuilder.convert(event.getComment())).commit();
        if (this.listener != null) {
            listener.onCommentCountChanged(1);
        }
        layoutManager.scrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListChangeEvent(CommentSlot slot) {
        if (adapter != null) {
            adapter.applyReplyUpdate(slot);
            EventBus.getDefault().post(new PositionHolder(adapter.newList.mLastPosition));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChangeEvent(CommentDetailFragment.CommentChanges changes) {
        if (adapter != null) {
            adapter.applyDetailUpdate(changes);
            EventBus.getDefault().post(new PositionHolder(adapter.newList.mLastPosition));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(ValueBox commentsStay) {
        if (this.commentPresenter != null) {
            commentPresenter.onStayEvent(commentsStay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(LongHolder holder) {
        if (this.commentPresenter != null) {
            commentPresenter.onHide();
        }
    }

    /**
     * Tells the presenter that the page has been shown. It does not reload the comments.
     */
    public void refreshComments() {
        if (this.commentPresenter != null) {
            commentPresenter.onPageShown();
        }
    }

    private void reportImpression() {
        // Returns without pausing or sending while a comment detail page is visible in this
        // fragment manager.
        if (CommentDetailManager.isCommentDetailVisible(getFragmentManager())) {
            return;
        }
        if (this.impressionManager != null) {
            this.impressionManager.pause();
            try {
                // Failures while sending the impression batch are reported as ignored, so pause
                // and the detail-opening paths still continue.
                ServiceManager.getService(ImpressionService.class).getImpressionRecorder().sendBatch(ArticleApplication.getInstance(), this.impressionManager.getImpressions(), this.paramHelper);
            } catch (Exception e) {
                ThrowableReporter.reportIgnored(e);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.commentInputDialog != null) {
            this.commentInputDialog.dismiss();
        }
    }
}
