/*
 * Shows one comment and its replies in a draggable page that can be dismissed by swiping, and
 * reports what the user changed back to its host. onCreate parses the arguments and immediately
 * starts loadPage, which fetches the comment detail on an IO scheduler and delivers it to this
 * fragment as the Rx Observer on the main thread. handleCommentInfo then merges the server comment
 * into the local one, carries local digg/bury state onto the loaded replies and hands the result
 * to the adapter. Added and deleted comments collect in commentChanges, which feeds the activity
 * result and is published on pause. The isValid flag, set once in onCreate, makes every later
 * lifecycle callback bail out when the arguments were unusable.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentDiggHelper;
import com.ss.android.application.article.comment.CommentImpressionUtils;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.DetailBackHandler;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.CommentDetailPageStayEvent;
import com.ss.android.application.article.detail.SmartView;
import com.ss.android.application.article.detail.newdetail.CommentToolBar;
import com.ss.android.application.article.detail.newdetail.comment.LongHolder;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarBuilder;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.view.DebouncedClickListener;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.commentbusiness.likelist.LikeListFragment;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.BzViewUtilsKt;
import com.ss.android.buzz.event.EventParamsBuilder;
import com.ss.android.buzz.impression.BuzzImpressionBase;
import com.ss.android.commentcore.CommentBuryEvent;
import com.ss.android.commentcore.CommentContentBuilder;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.CommonDraggableLayout;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ParamBuilder;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CommentDetailFragment extends BaseFragment
        implements ArticleEventListener, DetailListener.DetailListenerCallback, DetailBackHandler,
        ArticleDetailHost, CommentBusinessModel.CommentBusinessListener, MessageHandler.FragmentCallback,
        Observer<ArticleLinkInfo> {

    /**
     * Implemented by the hosting activity; onPause calls it with the accumulated changes, but only
     * when at least one comment was added or deleted.
     */
    public interface OnCommentChangeListener {
        void onCommentChanged(CommentChanges changes);
    }

    /**
     * Accumulates the comments changed and deleted while this page is open. Duplicates are
     * detected by reference identity (==), not equals, so two distinct CommentItem objects for the
     * same comment id are both kept.
     */
    public static class CommentChanges {
        public final ArrayList<CommentItem> comments = new ArrayList<>();
        public final ArrayList<CommentItem> deletedComments = new ArrayList<>();

        /**
         * Linear scan over the list; returns false when this exact object is already present, and
         * callers refresh the result intent only on true.
         */
        boolean addComment(CommentItem comment) {
            for (CommentItem c : comments) {
                if (c == comment) return false;
            }
            comments.add(comment);
            return true;
        }

        /**
         * Same identity-based de-duplication as addComment, applied to the deleted list.
         */
        boolean addDeletedComment(CommentItem comment) {
            for (CommentItem c : deletedComments) {
                if (c == comment) return false;
            }
            deletedComments.add(comment);
            return true;
        }
    }

    /**
     * Bundle keys. EXT_FROM_WHERE selects the parsing branch, the group, item and comment id keys
     * are read only on the notification path, and EXT_COMMENTS / EXT_COMMENTS_DELETED are extras
     * of the result intent rather than arguments.
     */
    private static final String EXT_COMMENT_ITEM = "ext_comment_item";
    private static final String EXT_COMMENT_REPLIES = "ext_comment_replies";
    private static final String EXT_SOURCE_PARAM = "ext_source_param";
    private static final String EXT_CURR_ITEM = "ext_curr_item";
    private static final String EXT_ARTICLE_CLASS = "ext_article_class";
    private static final String EXT_ARTICLE_SUB_CLASS = "ext_article_sub_class";
    private static final String EXT_ARTICLE_HAS_VIDEO = "ext_article_has_video";
    private static final String EXT_GROUP_ID = "ext_group_id";
    private static final String EXT_ITEM_ID = "ext_item_id";
    private static final String EXT_COMMENT_ID = "ext_comment_id";
    private static final String LOG_EXTRA = "log_extra";
    private static final String SHOW_KEYBOARD = "show_keyboard";
    private static final String EXT_FROM_WHERE = "ext_from_where";
    private static final String EXT_COMMENTS = "ext_comments";
    private static final String EXT_COMMENTS_DELETED = "ext_comments_deleted";
    private static final String EXT_IS_REPLY_GIF = "is_reply_gif";
    private static final String EXT_DISPLAY_TYPE = "ext_display_type";


    /**
     * Returns true when there is nothing more to do: either the fragment is detached, or a reply
     * dialog exists and has just been dismissed. A non-null replyDialog counts as shown even if it
     * is not currently visible.
     */
    public boolean dismissReplyIfShown() {
        if (!isAdded()) {
            return true;
        }
        if (null != replyDialog) {
            replyDialog.dismiss();
            return true;
        }
        return false;
    }

    // Event param
    private AppEvents.LegacyEventJ sourceParam;
    /**
     * Either "detail" or "notification", defaulting to "detail"; it is also sent as the "from"
     * query parameter when loading the page.
     */
    String fromWhere;
    /**
     * Log-extra JSON string read on the detail path; merged into most events built by this
     * fragment.
     */
    String commentLogExtra;
    /**
     * Log-extra read on the notification path; combined only into the show event sent in onStart.
     */
    private String logExtra;
    String articleClass;
    String articleSubClass;
    // Comments
    private ArrayList<CommentItem> replies;
    /**
     * Root comment of the page. On the detail path it is built from the passed item; on the
     * notification path it starts with ids only. handleCommentInfo later overwrites it with server
     * data.
     */
    CommentItem comment;
    // Current item
    SpipeItem currentItem;
    // Adapter
    private CommentActionListener adapter;
    // View
    private RecyclerView recyclerView;
    /**
     * Kept as a field so isListAtTop can query visible positions.
     */
    private LinearLayoutManager layoutManager;
    private TextView titleText;
    /**
     * When true, the reply dialog opens once after the first page arrives; keyboardShown prevents
     * it from opening a second time.
     */
    private boolean showKeyboard;
    private String replyHint;
    // Global settings
    private DisplaySettings appSettings;
    /**
     * Created lazily by the first showReplyDialog call and reused afterwards; dismissed on pause,
     * back handling and detach.
     */
    CommentBottomBarFragment replyDialog;
    // time
    private long startTime;
    /**
     * Set from the argument bundle; a video page gets a solid background colour in
     * setupBackground.
     */
    private boolean hasVideo = false;
    /**
     * Cleared in onCreate when parseArguments fails; lifecycle callbacks check it before touching
     * views or the presenter.
     */
    private boolean isValid = true;
    private View.OnClickListener clickListener = new ViewClickHandler();
    // Intent
    private Intent resultIntent = new Intent();
    /**
     * Shared with the result intent: the same list objects are put as extras each time they grow.
     */
    final CommentChanges commentChanges = new CommentChanges();
    private AppData appCore;
    /**
     * Null until onViewCreated creates it, so every user checks for null first.
     */
    CommentPresenter commentPresenter = null;
    /**
     * Stays null if the action-sheet service lookup throws; handleDigg and handleBury skip the
     * call in that case.
     */
    private DetailActionListener actionLogger;
    private boolean keyboardShown;
    /**
     * Retained so onDestroy can detach the drag listener.
     */
    private CommonDraggableLayout dragLayout;
    /**
     * Connects the draggable root layout to this page: dragging fades the background, and a
     * completed drag dismisses the page.
     */
    private CommonDraggableLayout.OnDragListener dragListener = new CommonDraggableLayout.OnDragListener() {
        @Override
        public void onDragDismiss(int direction) {
            // Must be stored before dismissDragged runs, because that method reads it to choose
            // the leave type.
            mDragDirection = direction;
            dismissDragged();
        }

        @Override
        public void onDragStart() {
        }

        @Override
        public void onDragging(float progress) {
            // Progress is applied directly as alpha, so the dimmed background fades as the page is
            // dragged away.
            bgView.setAlpha(progress);
        }

        @Override
        public void onDragReset() {
        }

        @Override
        public boolean canHandleMoveEvent() {
            return true;
        }

        // Decides whether the drag layout takes the gesture, checking in order. Detached means no;
        // an open reply input means no, so typing is not interrupted; a visible like list accepts
        // only a downward drag, and only while that list is at its top. Otherwise a right drag is
        // always taken and a down drag only while the reply list is at its top. For example, if
        // the list's first visible position is 3, down returns false and right returns true.
        @Override
        public boolean onInterceptMoveEvent(int direction) {
            if (!isAdded()) {
                return false;
            }
            if (replyDialog != null && replyDialog.isInputShowing()) {
                return false;
            }
            Fragment f = getChildFragmentManager().findFragmentById(R.id.like_fragment_container);
            if (f instanceof LikeListFragment && f.isVisible()) {
                return direction == CommonDraggableLayout.DIRECTION_DOWN &&
                        ((LikeListFragment) f).isListAtTop();
            }
            return direction == CommonDraggableLayout.DIRECTION_RIGHT ||
                    direction == CommonDraggableLayout.DIRECTION_DOWN && isListAtTop();
        }
    };
    /**
     * True when the list is empty, or when position 0 is visible and no later item is the first
     * fully visible one. findFirstCompletelyVisibleItemPosition returns -1 when nothing is fully
     * visible, hence the <= 0 test. A first item taller than the screen gives -1 and 0, so true; a
     * partly hidden first item with item 1 fully visible gives 1, so false.
     */
    public boolean isListAtTop() {
        if (!isAdded() || recyclerView == null || layoutManager == null) {
            return false;
        }
        return recyclerView.getChildCount() == 0 ||
                layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 &&
                        layoutManager.findFirstVisibleItemPosition() == 0;
    }

    /**
     * Dimming view behind the page; its alpha follows drag progress, and it is hidden in
     * fullscreen.
     */
    View bgView;
    /**
     * Last dismiss direction reported by the drag layout; reset to -1 after each dismiss so later
     * button-driven dismissals are logged as "click".
     */
    int mDragDirection;
    private OnDismissCallback dismissCallback;
    /**
     * Impression group keyed by the comment's group id. It reads comment on every call, so later
     * updates from handleCommentInfo are reflected.
     */
    ImpressionGroup impressionContext;
    /**
     * May remain null if the impression service lookup throws; onResume and onPause check for
     * null.
     */
    BuzzImpressionBase impressionService;
    /**
     * Only logs submissions; no other result handling is done here.
     */
    ActivityResultListener intentListener = new ActivityResultListener() {
        private String tag = "CommentDetailFragment";

        @Override
        public void onResult(int requestCode, Intent resultState) {

        }

        @Override
        public void onIntentResult(Intent resultState) {
            Log.d(tag, "onSubmit  " + tag);
        }
    };

    /**
     * Called on the main thread with the parsed detail from loadPage.
     */
    @Override
    public void onNext(ArticleLinkInfo articleLinkInfo) {
        handleCommentInfo(articleLinkInfo);
    }

    /**
     * LoadCommentsException carries a user-facing message (no connection, or the server's or a
     * generic error text), which is shown as a toast; any other throwable is only reported.
     */
    @Override
    public void onError(Throwable e) {
        if (e instanceof LoadCommentsException) {
            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
        } else {
            ErrorReporter.logError(e);
        }
    }

    @Override
    public void onCompleted() {

    }

    /**
     * Marks load failures whose message is meant to be shown to the user, as opposed to unexpected
     * errors.
     */
    private static class LoadCommentsException extends RuntimeException {
        public LoadCommentsException(String msg) {
            super(msg);
        }
    }

    /**
     * Lets the creator learn when the page was dismissed through dismissDragged.
     */
    public interface OnDismissCallback {
        void onDragDismiss();
    }

    /**
     * Packs everything into the arguments bundle. EXT_FROM_WHERE is not set, so parseArguments
     * takes the default "detail" branch. Article class, subclass, video and GIF flags are written
     * only when currentItem is an Article; otherwise they read back as null or false. The
     * presenter's state goes into the same bundle and is restored in onViewCreated.
     */
    public static CommentDetailFragment newInstance(CommentItem e, ArrayList<CommentItem> all, boolean showKeyboard, String sourceParam, SpipeItem currentItem, String logExtra, int displayType, EventParamHelper statisticParams, CommentPresenter commentPresenter) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXT_COMMENT_ITEM, e);
        bundle.putParcelableArrayList(EXT_COMMENT_REPLIES, all);
        bundle.putString(EXT_SOURCE_PARAM, sourceParam);
        bundle.putParcelable(EXT_CURR_ITEM, currentItem);
        if (currentItem instanceof Article) {
            Article article = (Article) currentItem;
            bundle.putString(EXT_ARTICLE_CLASS, article.mArticleClass);
            bundle.putString(EXT_ARTICLE_SUB_CLASS, article.mArticleSubClass);
            bundle.putBoolean(EXT_ARTICLE_HAS_VIDEO, article.isVideoDetail());
        }
        bundle.putString(LOG_EXTRA, logExtra);
        bundle.putBoolean(SHOW_KEYBOARD, showKeyboard);
        bundle.putInt(EXT_DISPLAY_TYPE, displayType);

        boolean isReplyGif = false;
        if (currentItem instanceof Article){
            Article article = (Article)currentItem;
            isReplyGif = article.isSpecialVideoSource();
        }
        bundle.putBoolean(EXT_IS_REPLY_GIF, isReplyGif);
        putStatisticParams(statisticParams, bundle);

        if (null != commentPresenter) {
            commentPresenter.saveState(bundle);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies view_tab, category_name and enter_from from the helper into the bundle, skipping null
     * values; logBundleParams reads the same three keys back.
     */
    public static void putStatisticParams(EventParamHelper statisticParams, Bundle bundle) {
        if (null == bundle) {
            bundle = new Bundle();
        }
        if (null != statisticParams) {
            final String viewTab = statisticParams.getString("view_tab");
            if (viewTab != null) {
                bundle.putString("view_tab", viewTab.toString());
            }

            final String category = statisticParams.getString("category_name");
            if (category != null) {
                bundle.putString("category_name", category.toString());
            }

            final String enterFrom = statisticParams.getString("enter_from");
            if (enterFrom != null) {
                bundle.putString("enter_from", enterFrom.toString());
            }
        }
    }

    /**
     * Inverse of putStatisticParams: moves the three keys into paramHelper, skipping both null and
     * empty strings.
     */
    private void logBundleParams(final Bundle bundle) {
        if (null == bundle) {
            return;
        }

        final String viewTab = bundle.getString("view_tab");
        if (!TextUtils.isEmpty(viewTab)) {
            paramHelper.put("view_tab", viewTab);
        }

        final String enterFrom = bundle.getString("enter_from");
        if (!TextUtils.isEmpty(enterFrom)) {
            paramHelper.put("enter_from", enterFrom);
        }

        final String viewCategoryName = bundle.getString("category_name");
        if (!TextUtils.isEmpty(viewCategoryName)) {
            paramHelper.put("category_name", viewCategoryName);
        }
    }



    /**
     * Arguments are parsed first because everything after this reads comment and currentItem. On
     * failure the activity is finished and isValid cleared, so the remaining callbacks do nothing.
     * The isRegistered check avoids EventBus rejecting a second registration of the same
     * subscriber.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!parseArguments()) {
            isValid = false;
            getActivity().finish();
            return;
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Item and comment parameters go into paramHelper before any event is built, so every
        // event sent later carries them.
        StatisticHelper.putItemParams(paramHelper, currentItem);
        StatisticHelper.putCommentParams(paramHelper, comment);
        paramHelper.put("comment_view_position", "comment_detail");
        appCore = AppData.getInstance();
        appSettings = DisplaySettings.getInstance();

        try {
            actionLogger = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(getContext());
        } catch (Exception ignore) {
            //ignore;
        }

        paramHelper.put("publish_post_icon_click_event_click_by", "comment_detail_repost");
        paramHelper.put("publish_post_icon_click_event_content_type", "comment_repost");

        // The server-configured hint wins; an empty value falls back to the bundled string.
        replyHint = appSettings.commentReplyTip.getValue();
        if (StringUtils.isEmpty(replyHint)) {
            replyHint = getActivity().getString(R.string.add_a_reply);
        }

        try {
            impressionService = ServiceManager.getService(ImpressionService.class).getImpressionGroup();
        } catch (Exception e) {
            //ignore
        }

        // getExtra returns null rather than a partial object if any JSON put fails.
        impressionContext = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return String.valueOf(comment.mGroupId);
            }

            @Override
            public JSONObject getExtra() {
                JSONObject json = new JSONObject();
                try {
                    json.put("group_id", comment.mGroupId);
                    json.put("item_id", comment.mItemId);
                    json.put("aggr_type", comment.mAggrType);
                    json.put("comment_click_by", paramHelper.get("comment_click_by", ""));
                } catch (JSONException e) {
                    return null;
                }
                return json;
            }

            @Override
            public int getListType() {
                return 2;
            }
        };

        // The adapter must exist before loadFirstPage, because the load can finish and call
        // adapter.update before the view is created.
        adapter = new CommentActionListener(this, getEventParamHelper());

        loadFirstPage();
    }

    /**
     * Sends the enter-detail event; comment id and crawled flag fall back to 0 when no comment is
     * set.
     */
    private void reportImpression(final Context context) {
        final EventUtils.EnterCommentDetailEvent event = new EventUtils.EnterCommentDetailEvent(paramHelper);
        final Map<String, Object> map = StatisticHelper.getCommonParams(paramHelper, null);
        event.combineMapV3(StatisticHelper.toV3Params(paramHelper, map));
        event.mByCommentId = comment == null ? 0 : comment.mId;
        event.isCrawled = comment == null ? 0 : comment.isCrawled;
        StatisticSender.send(context, event);
    }

    /**
     * Duration in milliseconds since onStart, -1 if onStart never ran, and clamped at 0 if the
     * clock moved backwards; for example, a start of 1000 and a now of 4500 give 3500.
     */
    private void reportDuration() {
        final EventUtils.CommentDetailExitEvent event = new EventUtils.CommentDetailExitEvent(paramHelper);
        final Map<String, Object> map = StatisticHelper.getCommonParams(paramHelper, null);
        event.combineMapV3(StatisticHelper.toV3Params(paramHelper, map));
        event.mByCommentId = comment == null ? 0 : comment.mId;
        event.mDuration = startTime == 0L ? -1L : Math.max(0, System.currentTimeMillis() - startTime);
        StatisticSender.send(getContext(), event);
    }

    /**
     * Returns whether the page can be shown. The detail path needs a non-zero comment id and a
     * current item. The notification path checks group, item and comment id in order and stops at
     * the first zero; for example, group 5 with item 0 is invalid and the comment id is never
     * read. Any other fromWhere returns false at once, without reading showKeyboard.
     */
    private boolean parseArguments() {
        Bundle args = getArguments();
        if (null == args) {
            return false;
        }
        logBundleParams(args);
        fromWhere = args.getString(EXT_FROM_WHERE, "detail");
        hasVideo = args.getBoolean(EXT_ARTICLE_HAS_VIDEO, false);
        boolean valid = false;

        // getString with a default never returns null here, so switching on the string cannot
        // throw.
        switch (fromWhere) {
            case "detail": {
                // The parcelled item is wrapped in a new CommentItem, and the rest of the fragment
                // works on that instance.
                comment = args.getParcelable(EXT_COMMENT_ITEM);
                comment = new CommentItem(comment);
                replies = args.getParcelableArrayList(EXT_COMMENT_REPLIES);
                String source = args.getString(EXT_SOURCE_PARAM);
                sourceParam = TextUtils.isEmpty(source) ? null : GsonProvider.getInstance().fromJson(source, AppEvents.LegacyEventJ.class);
                currentItem = args.getParcelable(EXT_CURR_ITEM);
                commentLogExtra = args.getString(LOG_EXTRA);
                articleClass = args.getString(EXT_ARTICLE_CLASS);
                articleSubClass = args.getString(EXT_ARTICLE_SUB_CLASS);
                paramHelper.put("log_extra_v1", commentLogExtra);
                valid = (comment.mId != 0 && currentItem != null);
                break;
            }
            case "notification": {
                comment = new CommentItem();
                comment.mGroupId = args.getLong(EXT_GROUP_ID);
                valid = (comment.mGroupId != 0);
                if (valid) {
                    comment.mItemId = args.getLong(EXT_ITEM_ID);
                    valid = (comment.mItemId != 0);
                }
                if (valid) {
                    comment.mId = args.getLong(EXT_COMMENT_ID);
                    valid = (comment.mId != 0);
                }
                logExtra = args.getString(LOG_EXTRA);
                if (valid) {
                    String source = args.getString(EXT_SOURCE_PARAM);
                    sourceParam = TextUtils.isEmpty(source) ? null : GsonProvider.getInstance().fromJson(source, AppEvents.LegacyEventJ.class);
                    // No item object is passed on this path, so an ARTICLE item is built from the
                    // ids just validated.
                    currentItem = new SpipeItem(ItemType.ARTICLE, comment.mGroupId, comment.mItemId, 0);
                    paramHelper.put("group_id", comment.mGroupId);
                    paramHelper.put("item_id", comment.mItemId);
                }
                break;
            }
            default:
                return false;
        }
        showKeyboard = args.getBoolean(SHOW_KEYBOARD);
        paramHelper.put("comment_view_position", "comment_detail");
        return valid;
    }

    /**
     * Returning null leaves the fragment without a view when the arguments were invalid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isValid) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_comment_detail_old, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!isValid) {
            return;
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.comment_list);
        setupBackground(view);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        CommentToolBar toolBar = (CommentToolBar) view.findViewById(R.id.comment_detail_tool_bar);
        toolBar.setCommentTipText(replyHint);
        toolBar.setOnClickListener(clickListener);
        view.findViewById(R.id.btn_close).setOnClickListener(clickListener);
        view.findViewById(R.id.title).setOnClickListener(clickListener);

        titleText = (TextView) view.findViewById(R.id.title_text);
        // Shows the count carried by the passed comment until the server response replaces it.
        updateReplyCount(null == comment ? 0 :  comment.mCommentCount);

        CommonDraggableLayout commonDraggableLayout = (CommonDraggableLayout) view.findViewById(R.id.root);


        // Only down and right are enabled, matching the directions onInterceptMoveEvent accepts.
        commonDraggableLayout.setOnDragLayoutListener(dragListener);
        commonDraggableLayout.setDragDirectionFlag(CommonDraggableLayout.DIRECTION_DOWN | CommonDraggableLayout.DIRECTION_RIGHT);

        // The presenter is created only now, so before this point commentPresenter is null;
        // restoreState reads the state newInstance saved into the same arguments.
        commentPresenter = new CommentPresenter(this, getSpipeItem(), this, commentLogExtra, (byte) 10);
        commentPresenter.restoreState(getArguments());

        dragLayout = commonDraggableLayout;
        // Padding by the status bar height applies only when hosted by CommentDetailActivity.
        if (getActivity() instanceof CommentDetailActivity) {
            dragLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    /**
     * Hides the dim background in fullscreen mode; on video pages it replaces the background
     * drawable with a solid colour.
     */
    private void setupBackground(View fragmentRootView) {
        if (getContext() == null) {
            return;
        }

        bgView = fragmentRootView.findViewById(R.id.bg_view);
        boolean isFullScreen = paramHelper.get("is_fullscreen", false);
        ViewUtils.setVisibility(bgView, isFullScreen ? View.GONE : View.VISIBLE);

        if (hasVideo) {
            bgView.setBackground(null);
            bgView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.B1_test));
        }
    }

    /**
     * startTime set here is read both by reportDuration in onStop and by the stay event posted in
     * onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isValid) {
            return;
        }
        startTime = System.currentTimeMillis();
        reportImpression(getContext());

        final AppEvents.CommentBaseEvent event = new AppEvents.ArticleCommentDetailShowEvent(paramHelper);
        event.combineEvent(getSourceParam(), buildCommentParam(false),  getEventParams(true));
        event.combineJsonObject(logExtra);
        StatisticSender.send(getContext(), event);
    }

    /**
     * The stay event is posted before the validity check, so it is sent whenever the presenter's
     * controller has no stay duration yet.
     */
    @Override
    public void onResume() {
        if (null != commentPresenter && null != commentPresenter.getCommentController()) {
            if (commentPresenter.getCommentController().getStayDuration() <= 0) {
                EventBus.getDefault().post(new CommentDetailPageStayEvent(1));
            }
        }
        super.onResume();
        if (!isValid) {
            return;
        }
        if (null != impressionService) {
            impressionService.resume();
        }
    }

    /**
     * Changes are published only when non-empty, first to the activity and then on EventBus. The
     * same cumulative commentChanges object is posted on every such pause. Impressions are then
     * flushed as one batch, and the time since onStart is posted as the stay duration.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isValid) {
            return;
        }
        if (!commentChanges.comments.isEmpty() || !commentChanges.deletedComments.isEmpty()) {
            if (getActivity() instanceof OnCommentChangeListener) {
                ((OnCommentChangeListener) getActivity()).onCommentChanged(commentChanges);
            }
            if (null != replyDialog) {
                replyDialog.dismiss();
            }

            EventBus.getDefault().post(commentChanges);
        }

        if (null != impressionService) {
            impressionService.pause();

            try {
                ServiceManager.getService(ImpressionService.class).getImpressionRecorder()
                        .sendBatch(ArticleApplication.getInstance(), impressionService.getImpressions(), paramHelper);
            } catch (Exception e) {
                ThrowableReporter.reportIgnored(e);
            }
        }

        EventBus.getDefault().post(new CommentDetailPageStayEvent(System.currentTimeMillis() - startTime));
    }

    /**
     * Exit duration is reported on stop, using startTime from onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isValid) {
            return;
        }
        reportDuration();
    }

    /**
     * The drag listener is detached even when invalid, so the layout stops calling into this
     * fragment. EventBus unregistration happens only when valid, since onCreate registered only in
     * that case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != dragLayout) {
            dragLayout.setOnDragLayoutListener(null);
        }
        if (!isValid) {
            return;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean handleBackNavigation() {
        return super.handleBackNavigation();
    }

    /**
     * A deleted comment that is new to the list rewrites the whole deleted list into the result
     * intent and sets RESULT_OK; a duplicate leaves the result untouched.
     */
    void updateDeletedResult(CommentItem comment) {
        if (commentChanges.addDeletedComment(comment)) {
            resultIntent.putParcelableArrayListExtra(EXT_COMMENTS_DELETED, commentChanges.deletedComments);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    /**
     * Same as updateDeletedResult, but for changed comments under EXT_COMMENTS.
     */
    void updateCommentResult(CommentItem comment) {
        if (commentChanges.addComment(comment)) {
            resultIntent.putParcelableArrayListExtra(EXT_COMMENTS, commentChanges.comments);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (getView() != null && !isAdded()) {
        }
    }

    /**
     * Prefers the host activity's source params when it is an ArticleDetailHost and returns
     * non-null; otherwise falls back to the parsed sourceParam, which may be null.
     */
    @Override
    public StatisticParams getSourceParam() {
        ArticleDetailHost source = getSourceActivity();
        if (source != null) {
            StatisticParams host = source.getSourceParam();
            if (host != null) {
                return host;
            }
        }
        return sourceParam;
    }

    /**
     * Both branches label the view "Comment Detail" and merge the comment params with log extra.
     * The v3 branch uses LegacyEventK and adds view_tab when present; the other uses LegacyEventJ.
     */
    @Override
    public StatisticParams getEventParams(boolean v3) {
        if (v3) {
            AppEvents.LegacyEventK k = new AppEvents.LegacyEventK();
            k.mView = "Comment Detail";
            final String viewTab = paramHelper.get("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                k.mViewTab = viewTab;
            }
            k.mergeArticleParamsToViewWithPrefix(buildCommentParam(true), true);
            return k;
        } else {
            AppEvents.LegacyEventJ j = new AppEvents.LegacyEventJ();
            j.mSource = "Comment Detail";
            j.mergeArticleParamsToViewWithPrefix(buildCommentParam(true), false);
            return j;
        }
    }

    /**
     * Returns null when no comment is set; group and item ids are sent as strings.
     */
    StatisticParams buildCommentParam(boolean withExtra) {
        if (comment == null) {
            return null;
        }
        AppEvents.ArticleAggrEvent event = new AppEvents.ArticleAggrEvent();
        event.mGroupId = String.valueOf(comment.mGroupId);
        event.mItemId = String.valueOf(comment.mItemId);
        event.mAggrType = comment.mAggrType;
        if (withExtra) {
            event.combineJsonObject(commentLogExtra);
        }
        return event;
    }

    @Override
    public SpipeItem getSpipeItem() {
        return currentItem;
    }

    /**
     * Passes the timestamp to the adapter only when the result is both muted and liked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags result) {
        if (null == result || !isAdded()) {
            return;
        }
        if (result.getMuted() && null != adapter && result.getLiked()) {
            adapter.updateBlockTimestamp(result.getTimestamp());
        }
    }

    /**
     * Inserts the new reply at the head of topReplies and notifies the adapter at position
     * newReplies.size() + 1; with 3 new replies that is position 4. The count is pre-incremented,
     * so the title shows the new total before the comment is recorded in the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        if (!isAdded()) {
            return;
        }
        CommentItem item = CommentContentBuilder.toCommentItem(event.getComment());
        adapter.data.topReplies.add(0, item);
        int position = adapter.data.newReplies.size() + 1;
        recyclerView.smoothScrollToPosition(position);
        adapter.notifyItemInserted(position);
        updateReplyCount(++this.comment.mCommentCount);
        updateCommentResult(this.comment);
    }

    /**
     * A null quote is ignored. The dialog's param helper is built only on the first call, so its
     * comment_write_position stays at the first caller's value, while show receives the current
     * one.
     */
    void showReplyDialog(CommentItem quoteComment, String commentWritePosition) {
        if (null == quoteComment) {
            return;
        }
        if (null == replyDialog) {
            final EventParamHelper eventParamHelper = new EventParamHelper(this.paramHelper, this.getClass().getName());
            eventParamHelper.put("comment_write_position", commentWritePosition);
            eventParamHelper.put("comment_view_position", "comment_detail");
            eventParamHelper.put("publish_post_icon_click_event_click_by", "comment_detail_repost");
            eventParamHelper.put("publish_post_icon_click_event_content_type", "comment_repost");
            replyDialog = CommentBottomBarBuilder.Companion.create(eventParamHelper, this.getSpipeItem());
        }

        replyDialog.show(getChildFragmentManager(), commentWritePosition, CommentContentBuilder.toCommentModel(quoteComment));
    }

    /**
     * Group id 0 is used when no item is set.
     */
    @Override
    public CommentBusinessModel getCommentContext() {
        SpipeItem item = getSpipeItem();
        return new CommentModelImpl(item == null ? 0 : item.mGroupId);
    }

    /**
     * Article events raised by child views are sent with this page's params and the comment log
     * extra.
     */
    @Override
    public void onArticleEvent(StatisticEvent event, Article article, Map<String, Object> extraMap) {
        if (!isAdded()) {
            return;
        }
        sendEvent(event, extraMap, null, true);
    }

    /**
     * Merges in order: common, source and position params, then source params, v3 view params,
     * comment params, the extra map with impression and author ids, the impression extra, and
     * finally log extra when requested and non-empty. A non-null extraMap belongs to the caller
     * and gains the two id keys.
     */
    void sendEvent(StatisticEvent event, Map<String, Object> extraMap, JSONObject impressionExtra, boolean combineJsonObject) {
        HashMap<String, Object> params = new HashMap<>();

        EventParamsBuilder.putCommonParams(paramHelper, params);
        EventParamsBuilder.putSourceParams(paramHelper, params);
        EventParamsBuilder.putPositionParams(paramHelper, params);
        event.combineMap(params);

        event.combineEvent(getSourceParam());
        event.combineEvent(getEventParams(true));
        event.combineEvent(buildCommentParam(false));
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        extraMap.put("Impr ID", String.valueOf(paramHelper.get("impr_id", "")));
        extraMap.put("Author ID", paramHelper.get("media_id",""));
        event.combineMap(extraMap);
        event.combineJsonObject(impressionExtra);
        if (combineJsonObject && !StringUtils.isEmpty(commentLogExtra)) {
            event.combineJsonObject(commentLogExtra);
        }
        StatisticSender.send(getContext(), event);
    }

    /**
     * Routes to digg or bury; both currently return true.
     */
    boolean handleDiggOrBury(final CommentItem item, boolean isDigg) {
        if (isDigg) {
            return handleDigg(item);
        } else {
            return handleBury(item);
        }
    }

    /**
     * Toggles the digg and sends the legacy event for the new state. Level is 0 for a top-level
     * comment (mReplyId 0) and 1 for a reply. Only a digg also sends the v3 event, built with this
     * item's comment params; an undigg sends the legacy event alone.
     */
    private boolean handleDigg(final CommentItem item) {
        CommentDiggHelper.setDigg(item, !item.mUserDigg);
        final String action = item.mUserDigg ? "digg" : "undigg";
        paramHelper.put("comment_view_position", "comment_detail");
        AppEvents.CommentBaseEvent event;
        if (item.mUserDigg) {
            event = new AppEvents.ArticleCommentDiggEvent(paramHelper);
        } else {
            event = new AppEvents.ArticleCommentUndiggEvent(paramHelper);
        }
        event.mCommentId = String.valueOf(item.mId);
        event.mLevel = item.mReplyId == 0 ? 0 : 1;
        event.mCommentType = item.mReplyId == 0 ? "comment" : "comment_reply";
        event.isCrawled = item.isCrawled;
        event.isHotComment = CommentImpressionUtils.isGodComment(item) ? 1 : 0;

        paramHelper.put("comment_view_position", "comment_detail");
        final Map<String, Object> statisticsMap = StatisticHelper.buildParams(paramHelper, null);
        statisticsMap.put("comment_position", "comment_detail");
        event.combineMap(statisticsMap);

        sendEvent(event, null, null, true);
        if (event instanceof AppEvents.ArticleCommentDiggEvent) {
            final EventParamHelper eventParamHelper = new EventParamHelper(this.paramHelper, CommentDetailFragment.class.getName());
            StatisticHelper.putCommentParams(eventParamHelper, item);
            StatisticSender.send(getContext(), event.toV3(eventParamHelper));
        }else if (event instanceof AppEvents.ArticleCommentUndiggEvent){

        }
        if (null != actionLogger) {
            actionLogger.shouldInterceptItem(action, item.mId, currentItem, null);
        }
        return true;
    }

    /**
     * Toggles the bury; the bury event is sent only when the item becomes buried, while the action
     * log records both directions.
     */
    private boolean handleBury(final CommentItem item) {
        CommentDiggHelper.setBury(item, !item.mUserBury);
        if (item.mUserBury) {
            new CommentBuryEvent(CommentContentBuilder.toCommentModel(item), paramHelper).send();
        }
        final String action = item.mUserBury ? "bury" : "unbury";
        if (null != actionLogger) {
            actionLogger.shouldInterceptItem(action, item.mId, currentItem, null);
        }
        return true;
    }

    /**
     * Leave type follows the stored direction: 1 is "swipe", 4 is "right", and anything else,
     * including -1 after a previous dismiss, is "click". The direction is reset before the
     * fragment is popped with slide animations and the callback is notified.
     */
    public void dismissDragged() {
        dismissComment();
        // direction values as reported by CommonDraggableLayout
        switch (mDragDirection) {
            case 1:
                setLeaveType("swipe");
                break;
            case 4:
                setLeaveType("right");
                break;
            default:
                setLeaveType("click");
        }
        mDragDirection = -1;
        BzViewUtilsKt.popStackFragment(this, "SIDMMDDOSODIUWND", R.anim.i18n_slide_in_bottom, R.anim.i18n_slide_out_bottom);
        if (null != dismissCallback) {
            dismissCallback.onDragDismiss();
        }
    }

    /**
     * If a like list occupies the child container, only that list is dismissed and the page stays.
     * Otherwise, or if the lookup throws, the whole page is dismissed. Always reports the back
     * press as handled.
     */
    public boolean handleBack() {
        dismissComment();
        try {
            Fragment f = getChildFragmentManager().findFragmentById(R.id.like_fragment_container);
            if (f instanceof LikeListFragment) {
                ((LikeListFragment) f).dismiss();
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        dismissDragged();
        return true;
    }

    /**
     * The digg-detail event is reported only when the like list was actually shown (non-null
     * result).
     */
    void showLikeList() {
        if (LikeListFragment.show(comment, getChildFragmentManager(), R.id.like_fragment_container) != null) {
            reportDiggDetail();
        }
    }

    /**
     * Uses the non-v3 event params plus a view label for the digg detail screen.
     */
    private void reportDiggDetail() {
        final AppEvents.CommentBaseEvent diggDetailEvent = new AppEvents.ArticleCommentDiggDetailShowEvent(paramHelper);
        final AppEvents.LegacyEventK k = new AppEvents.LegacyEventK();
        k.mView = "Comment Digg Detail";
        diggDetailEvent.combineEvent(getEventParams(false), buildCommentParam(false), k);
        StatisticSender.send(getContext(), diggDetailEvent);
    }

    /**
     * The plural form is chosen by the raw count, while the displayed number is formatted; this is
     * a no-op before the view exists.
     */
    void updateReplyCount(int count) {
        if (null != titleText) {
            titleText.setText(getResources().getQuantityString(R.plurals.replies_with_param,
                    count, CountFormatter.format(getContext(), count)));
        }
    }

    public void addResultHandler(OnDismissCallback callback) {
        dismissCallback = callback;
    }

    /**
     * The host activity, when it implements ArticleDetailHost; otherwise null.
     */
    private ArticleDetailHost getSourceActivity() {
        if (ArticleDetailHost.class.isInstance(getActivity())) {
            return (ArticleDetailHost) getActivity();
        }
        return null;
    }

    /**
     * Tells the presenter the comment area is hidden; safe to call before the presenter exists
     * because of the null check.
     */
    public void dismissComment() {
        if (null != commentPresenter) {
            commentPresenter.onHide();
        }
    }

    /**
     * Debounced handler shared by the toolbar, close button and title; long clicks and detached
     * states are ignored.
     */
    private class ViewClickHandler extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v, boolean isLongClick) {
            if (isLongClick || ! isAdded()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.comment_detail_tool_bar ) {
                showReplyDialog(comment, "comment_cell");
            } else if (id == R.id.btn_close) {
                if (isAdded()) {
                    handleBack();
                }
            } else if (id == R.id.like_avatar_container) {
                showLikeList();
            }
        }
    }

    /**
     * Stored in paramHelper, so events built afterwards carry the leave type.
     */
    private void setLeaveType(String leaveType){
        paramHelper.put("leave_type",leaveType);
    }


    /**
     * First page: offset 0, 50 replies.
     */
    private void loadFirstPage() {
        loadPage(0, 50);
    }

    /**
     * The application context is taken on the calling thread, so the fragment must be attached.
     * With no network, the error carries the no-connection text. Otherwise success needs message
     * "success" and a data object. Any other message uses error_message. If that key is missing,
     * the JSONException leaves errorMessage null and the generic server error text is used
     * instead.
     */
    void loadPage(final int offset, final int count) {
        final Context appContext = getContext().getApplicationContext();
        Observable.create(new Observable.OnSubscribe<ArticleLinkInfo>() {
            void fetchComments(final Subscriber<? super ArticleLinkInfo> subscriber) {
                boolean noNet = !NetworkUtils.isNetworkAvailable(appContext);
                if (noNet) {
                    subscriber.onError(new LoadCommentsException(appContext.getString(R.string.ss_error_no_connections)));
                } else {
                    String response = null;
                    String errorMessage = null;
                    boolean success = false;

                    ParamBuilder param = new ParamBuilder(CommentUrls.detailUrl);
                    param.add("group_id", comment.mGroupId);
                    param.add("comment_id", comment.mId);
                    param.add("reply_offset", offset);
                    param.add("reply_count", count);
                    param.add("sort_type", "hot");
                    param.add("from", fromWhere);
                    try {
                        HttpClient httpClient = ServiceManager.getServiceOrNull(HttpClient.class);
                        // A missing client or a failed request leaves response null and falls
                        // through to the generic server error.
                        response = httpClient.get(param.build());
                    } catch (Exception e) {
                        // reported below as a server error
                    }
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String apiResponse = json.optString("message");
                            if (!"success".equals(apiResponse)) {
                                errorMessage = json.getString("error_message");
                            } else {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    subscriber.onNext(ArticleLinkInfo.parse(data));
                                    subscriber.onCompleted();
                                    success = true;
                                }
                            }
                        } catch (JSONException e) {
                            // reported below as a server error
                        }
                    }
                    if (!success) {
                        if (null == errorMessage) {
                            errorMessage = appContext.getString(R.string.ss_error_server_error);
                        }
                        subscriber.onError(new LoadCommentsException(errorMessage));
                        subscriber.onCompleted();
                    }
                }
            }

            @Override
            public void call(Subscriber<? super ArticleLinkInfo> subscriber) {
                fetchComments(subscriber);
            }
        })
                .subscribeOn(ThreadPools2.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    /**
     * Ids are overwritten only when positive, aggr type only when non-negative and user id only
     * when positive; text and state fields are always replaced. Afterwards info points at the
     * local comment, so the adapter and this fragment share one instance.
     */
    public void handleCommentInfo(ArticleLinkInfo info) {
        if (!isAdded() || null == info || null == info.getComment()) {
            return;
        }
        final CommentItem item = info.getComment();

        if(item.mId > 0){
            comment.mId = item.mId;
        }
        if (item.mGroupId > 0){
            comment.mGroupId = item.mGroupId;
        }
        if (item.mItemId > 0){
            comment.mItemId = item.mItemId;
        }
        if(item.mAggrType >= 0){
            comment.mAggrType = item.mAggrType;
        }

        {
            // The server reply count replaces the local one unconditionally, even if it is lower.
            comment.mPublishTime = item.mPublishTime ;
            comment.mUserName = item.mUserName ;
            comment.mContent = item.mContent ;
            comment.mRichContents = item.mRichContents;
            comment.mAvatar = item.mAvatar ;
            comment.mPlatform = item.mPlatform ;
            comment.mUserVerified = item.mUserVerified ;
            comment.mUserAuthInfo = item.mUserAuthInfo;
            comment.mImageList = item.mImageList;
            if(item.mUserId > 0){
                comment.mUserId = item.mUserId;
            }
            comment.mUserProfileUrl = item.mUserProfileUrl ;
            comment.mCommentCount = item.mCommentCount ;

            // A positive local digg count is kept, and the server's is used only when the local
            // one is 0 or less; the result is copied back to the server item. For example, local
            // 12 and server 10 give 12 for both, while local 0 and server 10 give 10.
            if(comment.mDiggCount <=0){
                comment.mDiggCount = item.mDiggCount;
            }
            item.mDiggCount = comment.mDiggCount;

            comment.mAnonymousDiggCount = item.mAnonymousDiggCount;
            comment.mBuryCount = item.mBuryCount ;

            comment.mUserDigg = item.mUserDigg ;
            comment.mUserBury = item.mUserBury ;
            comment.mReplyId = item.mReplyId;
            comment.mReplyIndex = item.mReplyIndex;
            comment.mAuthorTag = item.mAuthorTag;
            comment.canDeleteComment = item.canDeleteComment;
            info.setComment(this.comment);
        }

        // Update count
        updateReplyCount(this.comment.mCommentCount);

        // carry the local digg/bury state of the passed-in replies over to the loaded ones
        if(replies != null && !replies.isEmpty()) {
            // Each loaded reply takes the four state fields from the local reply with the same id,
            // and that local reply is then removed, so it applies to one loaded item at most.
            // Removal is followed immediately by break, so the inner iteration does not continue
            // past the change. newReplies is processed first, so a reply that appears in both
            // lists is updated only there.
            if (info.newReplies != null && !info.newReplies.isEmpty()) {
                for (CommentItem newItem : info.newReplies) {
                    for (CommentItem local : replies) {
                        if (newItem.mId == local.mId) {
                            newItem.mUserBury = local.mUserBury;
                            newItem.mUserDigg = local.mUserDigg;
                            newItem.mDiggCount = local.mDiggCount;
                            newItem.mBuryCount = local.mBuryCount;
                            replies.remove(local);
                            break;
                        }
                    }
                }
            }
            // Same matching as for newReplies, using whichever local replies were left unmatched.
            if (info.topReplies != null && !info.topReplies.isEmpty()) {
                for (CommentItem newItem : info.topReplies) {
                    for (CommentItem local : replies) {
                        if (newItem.mId == local.mId) {
                            newItem.mUserDigg = local.mUserDigg;
                            newItem.mUserBury = local.mUserBury;
                            newItem.mDiggCount = local.mDiggCount;
                            newItem.mBuryCount = local.mBuryCount;
                            replies.remove(local);
                            break;
                        }
                    }

                }

            }
        }

        // The adapter receives the info with the merged comment and adjusted replies.
        adapter.update(info);

        // Opens the reply dialog at most once per fragment instance, after the first successful
        // load.
        if (!keyboardShown && showKeyboard) {
            keyboardShown = true;
            showReplyDialog(this.comment, "comment_cell_icon");
        }
    }


    /**
     * Requires a positive group and item id and a non-negative aggr type. The detail JSON comes
     * from the event params observable. It first sends the legacy click event without log extra,
     * and then the v3 click event with enter_from "click_message". It tries the schema route with
     * the built bundle and falls back to launching the detail activity when the URL is empty or
     * routing returns false. Errors from the observable are ignored.
     */
    void openCommentListPage(final String schemaUrl) {
        if (!isAdded() || comment == null || comment.mGroupId <= 0 || comment.mItemId <= 0 || comment.mAggrType < 0) {
            return;
        }

        getEventParams(false).getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JSONObject detail) {
                        handleDetail(detail);
                    }

                    void handleDetail(JSONObject detail) {
                        final Map<String, Object> extra = new HashMap<>();
                        extra.put("View Section", "Comment Detail");
                        extra.put("Group ID", String.valueOf(comment.mGroupId));
                        extra.put("Item ID", String.valueOf(comment.mItemId));
                        extra.put("Aggr Type", comment.mAggrType);

                        final AppEvents.ArticleClickEvent clickEvent = new AppEvents.ArticleClickEvent();
                        sendEvent(clickEvent, extra, null, false);

                        EventParamHelper eventParamHelper = new EventParamHelper(paramHelper, getClass().getName());
                        eventParamHelper.put("group_id", comment.mGroupId);
                        eventParamHelper.put("item_id", comment.mItemId);
                        eventParamHelper.put("enter_from", "click_message");
                        eventParamHelper.put("comment_click_by", "click_message");

                        StatisticSender.send(BaseApplication.getInstance(), clickEvent.toV3(eventParamHelper));

                        EventParamHelper defaultParam = new EventParamHelper(paramHelper, getClass().getName());
                        defaultParam.put("enter_from", "click_comment_detail");
                        defaultParam.put("comment_click_by", "click_other");
                        if (!TextUtils.isEmpty(schemaUrl)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("list_type", 7);
                            bundle.putLong("group_id", comment.mGroupId);
                            bundle.putLong("item_id", comment.mItemId);
                            bundle.putInt("aggr_type", comment.mAggrType);
                            bundle.putString("detail_source", detail.toString());
                            bundle.putBoolean("view_single_id", true);

                            if (SchemaRouter.getInstance().openSchemaWithBundle(getContext(), schemaUrl, bundle, defaultParam )) {
                                return;
                            }
                        }
                        // Posted only on the fallback path, just before the activity is launched
                        // directly.
                        SmartView.postEvent(new SmartView.GroupEvent(comment.mGroupId));

                        Intent intent = new Intent(getContext(), DetailServiceProxy.INSTANCE.getLiveActivityClass());
                        intent.putExtra("list_type", 7);
                        intent.putExtra("group_id", comment.mGroupId);
                        intent.putExtra("item_id", comment.mItemId);
                        intent.putExtra("aggr_type", comment.mAggrType);
                        intent.putExtra("detail_source", detail.toString());
                        intent.putExtra("view_single_id", true);
                        intent.putExtras(defaultParam.toBundle(null));
                        startActivity(intent);
                    }
                });
    }

    /**
     * A LongHolder event resets the comment area stay by telling the presenter the area is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(LongHolder event) {
        if (null != commentPresenter) {
            commentPresenter.onHide();
        }
    }

    /**
     * Dismisses the reply dialog so it does not outlive its parent fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (null != replyDialog) {
            replyDialog.dismiss();
        }
    }



}
