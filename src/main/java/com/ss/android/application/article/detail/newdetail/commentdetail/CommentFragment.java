/*
 * Shows a draggable, dismissible comment list for the article at the saved position of a cached
 * feed page, along with a write-comment entry, reply threads and report actions. onCreateView
 * builds the views and picks one of two header modes, and onViewCreated reads the arguments. If
 * the arguments yield no article, the fragment removes itself. Otherwise it wires a presenter, an
 * adapter and a CommentListManager that loads pages through Rx subscribers. Reaching the list
 * bottom loads more. Dragging or the close button ends in onHostReady, which records leave_type
 * and removes the fragment. Event bus handlers keep the list, count and stay tracking in sync, and
 * the inherited paramHelper carries statistics fields across all of these paths.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.topbuzzBase.service.FragmentHost;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentLoadResult;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarBuilder;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.detail.newdetail.comment.LongHolder;
import com.ss.android.application.article.detail.newdetail.comment.ValueBox;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.video.event.COCStreamCloseEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.detailcallback.ReportActionFactory;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.impression.ImpressionHelper;
import com.ss.android.commentcore.CommentConverter;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.CommonDraggableLayout;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.feed.footer.FeedViewHolder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class CommentFragment extends BaseFragment implements FragmentHost, ArticleEventListener, DetailListener.DetailListenerCallback, ArticleDetailHost, CommentBusinessModel.CommentBusinessListener, AccountRefreshListener, MessageHandler2.FragmentCallback {
    /**
     * Shared app singleton; it supplies the cached feed page state and the current-user check for
     * deletes.
     */
    AppData appCore = AppData.getInstance();
    ListView listView;
    CommentAdapter commentAdapter;
    CommentListManager commentLoader;
    Article article;
    FeedViewHolder footerHolder;
    Context context;
    String logExtra;
    boolean showKeyboard;
    /**
     * Stays null until onViewCreated succeeds, so the event bus handlers check it before
     * forwarding.
     */
    CommentPresenter commentPresenter = null;
    private AppEvents.DetailSourceEvent sourceParam;
    private String detailView;
    private boolean useNewHeader;
    private View editCommentView;
    private View bottomSpaceView;
    private CommonDraggableLayout draggableLayout;
    private SSImageView avatarIcon;
    private View closeButton;
    /**
     * Created lazily by the first showWriteDialog call and reused after that.
     */
    CommentBottomBarFragment commentSheet;
    /**
     * Faded by drag progress in onDragging and hidden entirely in full-screen mode.
     */
    View bgView;
    /**
     * Set only when the new header is enabled; it is the hint text shown in the top write entry.
     */
    private String headerHint;

    @Override
    public CommentBusinessModel getCommentContext() {
        SpipeItem item = getSpipeItem();
        // With no article, a comment model for group id 0 is returned rather than null.
        return new CommentModelImpl(item == null ? 0 : item.mGroupId);
    }

    @Override
    public SpipeItem getSpipeItem() {
        return getArticle();
    }

    /**
     * Set by onDragDismiss and read once by onHostReady, which then resets it to -1.
     */
    int dragDirection;
    private ImpressionHelper impressionHelper;
    private ImpressionGroup impressionCallback;

    /**
     * Reports whether this list is scrolled to its first row, which gates downward drags. A
     * fragment that is not attached or has no list counts as not at top. An empty list counts as
     * at top.
     */
    boolean isListAtTop() {
        if (!isAdded() || listView == null) {
            return false;
        }
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() <= 0;
    }

    /**
     * Bridges drag gestures on the root layout to dismissal: any completed drag goes through
     * onHostReady, and the close button reuses the same path with direction -1.
     */
    private CommonDraggableLayout.OnDragListener dragListener = new CommonDraggableLayout.OnDragListener() {
        @Override
        public void onDragDismiss(int direction) {
            dragDirection = direction;
            onHostReady();
        }

        @Override
        public void onDragging(float v) {
            // The drag layout's progress value is applied directly as the background alpha, so the
            // backdrop fades while the sheet is dragged.
            bgView.setAlpha(v);
        }


        @Override
        public void onDragReset() {
        }

        @Override
        public void onDragStart() {
        }

        // Decides whether the drag layout may take over a move. While the write sheet is showing,
        // nothing is intercepted. While a reply detail child is visible, only a downward drag with
        // that child's list at its top is allowed. Otherwise a rightward drag is always allowed,
        // and a downward one only when this list is at its top.
        @Override
        public boolean onInterceptMoveEvent(final int direction) {
            if (!isAdded()) {
                return false;
            }
            if (commentSheet != null && commentSheet.isShowing()) {
                return false;
            }
            CommentDetailFragment fragment = (CommentDetailFragment) CommentFragment.this.getChildFragmentManager().findFragmentById(R.id.comment_detail_container);
            if (fragment != null && fragment.isVisible()) {
                return direction == CommonDraggableLayout.DIRECTION_DOWN && fragment.isListAtTop();
            } else {
                return direction == CommonDraggableLayout.DIRECTION_RIGHT || (direction == CommonDraggableLayout.DIRECTION_DOWN && isListAtTop());
            }
        }

        @Override
        public boolean canHandleMoveEvent() {
            return true;
        }
    };

    public static CommentFragment newInstance() {
        return new CommentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locales are initialised before getString runs, so the fallback hint below resolves in
        // the app's chosen language.
        ServiceManager.getServiceOrNull(LocaleService.class).initLocales(getContext());
        useNewHeader = AppData.getInstance().isCommentHeaderEnabled();
        if (useNewHeader) {
            headerHint = DisplaySettings.getInstance().topCommentTip.getValue();
            // An empty configured tip falls back to the default write-comment string.
            if (TextUtils.isEmpty(headerHint)) {
                headerHint = getString(R.string.write_comment);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        View rootView = inflater.inflate(R.layout.comment_fragment_old, container, false);
        draggableLayout = (CommonDraggableLayout) rootView;
        draggableLayout.setOnDragLayoutListener(dragListener);
        // The drag layout is limited to down and right drags, matching the two directions checked
        // in onInterceptMoveEvent.
        draggableLayout.setDragDirectionFlag(CommonDraggableLayout.DIRECTION_DOWN | CommonDraggableLayout.DIRECTION_RIGHT);
        listView = rootView.findViewById(R.id.list_view);

        // Runs here before the arguments are parsed, so article is still null and only the
        // full-screen visibility applies. onViewCreated repeats the call once the article is
        // known.
        setupBackground(rootView);

        editCommentView = rootView.findViewById(R.id.edit_comment_view);
        // In new-header mode a tappable top entry with the user's avatar opens the write sheet,
        // and bottomSpaceView is a spacer. In the other mode bottomSpaceView is the empty-list
        // prompt, which logs a click event before opening the sheet.
        if (useNewHeader) {
            View headEntry = rootView.findViewById(R.id.comment_head_entry);
            headEntry.setVisibility(View.VISIBLE);
            headEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWriteDialog("comment_list_top");
                }
            });
            ((TextView) headEntry.findViewById(R.id.header_text_hint)).setText(headerHint);
            avatarIcon = headEntry.findViewById(R.id.avatar_icon);
            if (AccountDataManager.getInstance().isLogin()) {
                avatarIcon.placeholder(Integer.valueOf(R.drawable.headportrait_loading)).circleCrop().loadModel(AccountDataManager.getInstance().getAvatarUrl());
            }
            // The listener refreshes the avatar after login changes; onDestroy removes it under
            // the same useNewHeader condition.
            AccountDataManager.getInstance().addListener(this);
            bottomSpaceView = rootView.findViewById(R.id.comment_head_entry_bottom_space);
        } else {
            bottomSpaceView = rootView.findViewById(R.id.sofa_layout);
            bottomSpaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentFragment.this.reportEvent(new AppEvents.ArticleCommentFirstoneClickEvent(paramHelper), null);
                    showWriteDialog("article_bottom");
                }
            });
        }

        View footer = inflater.inflate(R.layout.list_footer, listView, false);
        View content = footer.findViewById(R.id.ss_footer_content);
        // The footer starts in its loading state and is hidden by the first load's onNext or
        // onError.
        footerHolder = new FooterHolder(content);
        footerHolder.showLoading();
        listView.addFooterView(footer);

        closeButton = rootView.findViewById(R.id.btn_close);

        return rootView;
    }

    private void setupBackground(View rootView) {
        if (rootView == null || getContext() == null) {
            return;
        }
        bgView = rootView.findViewById(R.id.bg_view);
        // Reads the full-screen flag from paramHelper; it defaults to false when absent.
        boolean isFullScreen = paramHelper.getBoolean("is_fullscreen", false);
        // Video detail articles get a solid background colour in place of the layout's drawable.
        if (article != null && article.isVideoDetail()) {
            bgView.setBackground(null);
            bgView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.B1_test));
        }
        ViewUtils.setVisibility(bgView, isFullScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Resolves the article from the arguments and reports success. It returns false when there are
     * no arguments, when list_type is not one of 1, 2, 3, 5 or 7, when the app holds no feed page
     * state for that type and category, when the list is empty, or when the item at the saved
     * position is not a normal article. It also fills showKeyboard, sourceParam, detailView and
     * logExtra as side effects, even on paths that later return false.
     */
    private boolean parseArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }
        String detailSource = args.getString("detail_source");
        showKeyboard = args.getBoolean("show_keyboard", false);
        // The source arrives as a JSON string and is deserialised; an empty string leaves
        // sourceParam null.
        sourceParam = TextUtils.isEmpty(detailSource) ? null : GsonProvider.getInstance().fromJson(detailSource, AppEvents.DetailSourceEvent.class);
        detailView = args.getString("detail_view");
        logExtra = args.getString("log_extra");
        paramHelper.put("log_extra_v1", logExtra);
        int listType = args.getInt("list_type", 0);

        if (listType != 1
                && listType != 2
                && listType != 3
                && listType != 5
                && listType != 7) {
            return false;
        }
        String category = args.getString("category", "0");

        FeedPageState feedPageState = appCore.getFeedPageState(listType, category);
        if (feedPageState == null) {
            return false;
        }
        List<FeedItem> list = feedPageState.items;
        if (list != null && !list.isEmpty()) {
            int position = feedPageState.position;
            // For example, with three items the position must be 0, 1 or 2; any other position
            // leaves article unset and the method returns false.
            if (position >= 0 && position < list.size()) {
                FeedItem feedItem = list.get(position);
                if (feedItem != null && feedItem.isNormalArticle() && feedItem.article != null) {
                    article = feedItem.article;
                    StatisticHelper.putItemIdInfo(paramHelper, (ItemIdInfo) article);
                }
            }
            if (article == null) {
                return false;
            }
            // The edit view's click handler is attached only when an article was found, and it
            // tags the statistics as a repost from the comment area.
            editCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paramHelper.put("publish_post_icon_click_event_click_by", "comment_area_repost");
                    paramHelper.put("publish_post_icon_click_event_content_type", "comment_repost");
                    showWriteDialog("bottom_bar");
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a resolvable article the fragment removes itself and posts a close event, and
        // none of the wiring below happens.
        if (!parseArguments()) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
                EventBus.getDefault().post(new COCStreamCloseEvent());
            }
            return;
        }
        setupBackground(view);
        commentPresenter = new CommentPresenter(this, article, this, logExtra, (byte) 11);
        // Restores the presenter's saved state from the same arguments bundle.
        commentPresenter.restoreState(getArguments());
        // If the impression service lookup throws, impressionHelper stays null; the adapter
        // receives null, and onResume and reportImpression skip impression work.
        try {
            impressionHelper = ServiceManager.getService(ImpressionService.class).getImpressionGroup();
        } catch (Exception e) {
        }
        // Keys impressions by the article's group id and attaches group, item and aggregation ids
        // plus comment_click_by. If the JSON cannot be built, extra becomes null.
        impressionCallback = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return String.valueOf(article.mGroupId);
            }

            @Override
            public JSONObject getExtra() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("group_id", article.mGroupId);
                    object.put("item_id", article.mItemId);
                    object.put("aggr_type", article.mAggrType);
                    object.put("comment_click_by", paramHelper.getString("comment_click_by", ""));
                    return object;
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            public int getListType() {
                return 2;
            }
        };

        paramHelper.put("enter_profile_position", "detail");
        paramHelper.put("enter_profile_click_by", "detail_page_comment_list");

        commentAdapter = new CommentAdapter(getContext(), paramHelper, commentItemListener, impressionHelper, impressionCallback);
        // The exact string "Full Screen" in detail_view makes the adapter report its view position
        // as the comment area.
        if ("Full Screen".equals(detailView)) {
            commentAdapter.reportViewPosition("comment_area");
        }
        commentAdapter.setItem(article);
        ChainedStatisticParams chainedParam = new ChainedStatisticParams();
        // Adapter events combine three parameter sets: source, detail view and article parameters
        // including the log extra.
        chainedParam.combineEvent(getSourceParam(), getEventParams(true), buildArticleParam(true));
        commentAdapter.setEventParamHelper(chainedParam);
        commentAdapter.mShowComments = true;
        listView.setAdapter(commentAdapter);
        commentLoader = new CommentListManager(getContext(), article, commentAdapter, footerHolder, bottomSpaceView);
        commentLoader.setVisible(true);
        // First page load. On success it hides the footer spinner and opens the write sheet when
        // show_keyboard was passed. If the list is on screen it resets comment tracking and posts
        // a recount to the list's message queue, so tracking reads the newly laid-out rows.
        // Results that arrive after the fragment is detached are ignored.
        commentLoader.loadComments().subscribe(new rx.Subscriber<CommentLoadResult>() {
            @Override
            public void onNext(CommentLoadResult result) {
                if (!isAdded()) {
                    return;
                }
                footerHolder.hideLoading();
                if (showKeyboard) {
                    showWriteDialog("comment_cell");
                }
                if (listView.getGlobalVisibleRect(new Rect())) {
                    commentPresenter.getCommentController().reset();
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            commentPresenter.getCommentController().trackVisibleComments(listView);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) {
                    return;
                }
                footerHolder.hideLoading();
            }

            @Override
            public void onCompleted() {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Scroll events go to the comment controller first, so visibility tracking runs on
                // every scroll, not only near the bottom.
                commentPresenter.getCommentController().mScrollListener.onScrollStateChanged(absListView, scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                commentPresenter.getCommentController().mScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                // Only continues when the last visible row is the last item, for example first 10
                // plus 5 visible against a total of 15.
                if ((firstVisibleItem + visibleItemCount) < totalItemCount) {
                    return;
                }
                if (absListView instanceof ListView) {
                    ListView listView = (ListView) absListView;
                    // A list holding only its header and footer rows, such as a total of 1 with
                    // one footer, holds no comments and does not trigger paging.
                    if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        return;
                    }
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }
                // The same hasMore and not-loading checks are repeated inside loadMoreComments, so
                // a duplicate scroll callback during a load does nothing.
                if (commentLoader != null && commentLoader.hasMoreComments() && !commentLoader.isLoading()) {
                    loadMoreComments();
                }
            }
        });
        closeButton.setOnClickListener((View v) -> CommentFragment.this.onCloseClicked(v));
        // Registered only on the successful setup path; onDestroyView unregisters it.
        EventBus.getDefault().register(this);
    }

    private void onCloseClicked(View v) {
        // Direction -1 matches no case in onHostReady, so a close click is logged as a click.
        dragListener.onDragDismiss(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (impressionHelper != null) {
            impressionHelper.resumeImpression();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Impressions collected while visible are flushed each time the fragment pauses.
        reportImpression();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the drag listener stops late drag callbacks from reaching a fragment that no
        // longer has its views.
        if (draggableLayout != null) {
            draggableLayout.setOnDragLayoutListener(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useNewHeader) {
            AccountDataManager.getInstance().removeListener(this);
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    public Article getArticle() {
        return article;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        // The posted comment is converted to a list item. When isDelegateEnabled is true, the item
        // is not added here.
        CommentItem item = CommentConverter.toCommentItem(event.getComment());
        if (isDelegateEnabled()) {
            return;
        }

        commentLoader.addComment(item);
        // In the old-header mode bottomSpaceView is the empty-list prompt, which is hidden once a
        // comment exists.
        if (!useNewHeader) {
            ViewUtils.setVisibility(bottomSpaceView, View.GONE);
        }
    }

    @Override
    public StatisticParams getSourceParam() {
        return this.sourceParam;
    }

    /**
     * Builds the detail-view parameters from detailView, or returns null when it is empty. The v3
     * form is a view event with the article parameters merged under the v3 prefix. The older form
     * is a source event.
     */
    @Override
    public StatisticParams getEventParams(boolean v3) {
        if (!StringUtils.isEmpty(detailView)) {
            if (v3) {
                AppEvents.DetailViewEvent p = new AppEvents.DetailViewEvent();
                p.mergeArticleParamsToViewWithPrefix(buildArticleParam(true), true);
                p.mView = detailView;
                return p;

            } else {
                AppEvents.DetailSourceEvent p = new AppEvents.DetailSourceEvent();
                p.mergeArticleParamsToViewWithPrefix(buildArticleParam(true), false);
                p.mSource = detailView;
                return p;

            }
        }
        return null;
    }

    @Override
    public void onArticleEvent(StatisticEvent event, Article article, Map<String, Object> extra) {
        reportEvent(event, extra);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCommentChangeEvent(CommentDetailFragment.CommentChanges changes) {
        // Applies added and removed comments from a reply detail screen to the loader. Only the
        // deleted count's return value adjusts the article's comment count.
        CommentResultHandler.countNewComments(changes, commentLoader);
        int change = CommentResultHandler.countDeletedComments(changes, commentLoader);
        Article a = article;
        if (a != null) {
            // The count is clamped at zero. For example, a count of 2 with a change of -3 gives
            // -1, which becomes 0, and the empty-list view is shown again.
            a.mCommentCount = Math.max(a.mCommentCount + change, 0);
            if (a.mCommentCount <= 0) {
                ViewUtils.setVisibility(bottomSpaceView, View.VISIBLE);
            }
        }
    }

    @Override
    public void onAccountRefresh(boolean success, int type, AccountInfo info) {
        // Only the new header shows an avatar, and a failed refresh leaves the current image in
        // place.
        if (!useNewHeader || avatarIcon == null) {
            return;
        }
        if (!success) {
            return;
        }
        if (AccountDataManager.getInstance().isLogin()) {
            avatarIcon.circleCrop().placeholder(Integer.valueOf(R.drawable.vector_pic_face)).loadModel(AccountDataManager.getInstance().getAvatarUrl());
        } else {
            // After logout the avatar falls back to the generic face image.
            avatarIcon.setImageResource(R.drawable.vector_pic_face);
        }
    }

    /**
     * Loads the next page when more comments exist and no load is running. It shows the footer
     * spinner first. On success it resets comment tracking and posts a recount of visible comments
     * after layout. Errors are ignored here.
     */
    void loadMoreComments() {
        if (commentLoader != null && commentLoader.hasMoreComments() && !commentLoader.isLoading()) {
            footerHolder.showLoading();
            commentLoader.loadComments().subscribe(new rx.Subscriber<CommentLoadResult>() {
                @Override
                public void onNext(CommentLoadResult result) {
                    if (!isAdded()) {
                        return;
                    }
                    commentPresenter.getCommentController().reset();
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            commentPresenter.getCommentController().trackVisibleComments(listView);
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }

     /**
      * Builds article-level statistics: the article's generated parameters when an article exists,
      * plus the log extra JSON when asked for and non-empty.
      */
     StatisticParams buildArticleParam(boolean addLogExtra) {
        AppEvents.ArticleAggrEvent event = new AppEvents.ArticleAggrEvent();
        if (article != null) {
            event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        }
        if (addLogExtra && !StringUtils.isEmpty(logExtra)) {
            event.combineJsonObject(logExtra);
        }
        return event;
    }

    /**
     * Opens the write sheet for the current article and does nothing when there is none. Because
     * the sheet is cached, comment_write_position keeps the first caller's source, and later calls
     * pass their source only as the argument to show.
     */
    void showWriteDialog(String source) {
        Article a = getArticle();
        if (a == null) {
            return;
        }
        if (commentSheet == null) {
            // A separate EventParamHelper built from the fragment's own copies the write-sheet
            // fields onto that helper, so they do not mix with the fragment's statistics.
            EventParamHelper paramHelper = new EventParamHelper(this.paramHelper, getClass().getName());
            paramHelper.put("comment_write_position", source);
            paramHelper.put("comment_view_position", "comment_area");
            commentSheet = CommentBottomBarBuilder.Companion.create(paramHelper, a);
        }
        commentSheet.show(getChildFragmentManager(), source);
    }

    void reportEvent(StatisticEvent event, Map<String, Object> extra) {
        // Every event gets the source, detail-view and article parameters, including the log
        // extra, before the caller's extra map is merged and the event is sent.
        event.combineEvent(getSourceParam(), getEventParams(true), buildArticleParam(true));
        event.combineMap(extra);
        StatisticSender.send(context, event);
    }

    /**
     * Removes a comment from the list at once. In old-header mode it also lowers the article's
     * count and shows the empty-list view once the count reaches zero. The server delete request
     * is sent only when isBlockUser is false.
     */
    void deleteComment(CommentItem comment, boolean isBlockUser) {
        if (comment == null) {
            return;
        }
        commentLoader.removeComment(comment);
        if (!useNewHeader) {
            if (article != null) {
                article.mCommentCount--;
                if (article.mCommentCount <= 0) {
                    ViewUtils.setVisibility(bottomSpaceView, View.VISIBLE);
                }
            }
        }
        if (!isBlockUser) {
            CommentDeleteManager.getInstance(context).deleteComment(comment.mId);
        }
    }

    /**
     * Handles taps from comment rows: reply threads open in the child comment_detail_container,
     * own comments can be deleted, and the vote callback opens a report flow.
     */
    CommentAdapter.CommentActionListener commentItemListener = new CommentAdapter.CommentActionListener() {
        @Override
        public void onReply(CommentItem comment) {
            ArrayList<CommentItem> replys = commentAdapter.getReplies(comment);
            // noreply is true when the comment has no replies; the impression report follows the
            // detail opening and returns early if a detail is seen as visible.
            CommentDetailManager.showCommentDetail(comment, replys, article, CommentFragment.this, logExtra, comment.mCommentCount == 0,
                    getChildFragmentManager(), R.id.comment_detail_container, -1, paramHelper, commentPresenter);
            AppEvents.ArticleCommentClickReplyEvent replyEvent = new AppEvents.ArticleCommentClickReplyEvent(paramHelper);
            replyEvent.mCommentId = String.valueOf(comment.mId);
            reportEvent(replyEvent, null);
            reportImpression();
        }

        @Override
        public void onUserMatch(final CommentItem comment) {
            if (comment == null) {
                return;
            }
            // Only comments written by the signed-in user get the delete confirmation.
            if (!appCore.isCurrentUser(comment.mUserId)) {
                return;
            }
            CommentDeleteManager.getInstance(context).showDeleteConfirm(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteComment(comment, false);
                }
            });

        }

        @Override
        public void onReplyTo(CommentItem comment, CommentItem reply, boolean noreply) {
            // A tapped reply becomes the detail's root; otherwise the top-level comment is used.
            // The event type logged follows the same choice.
            CommentItem targetComment = (reply != null) ? reply : comment;
            ArrayList<CommentItem> replys = commentAdapter.getReplies(targetComment);
            CommentDetailManager.showCommentDetail(targetComment, replys, article, CommentFragment.this, logExtra, noreply,
                    getChildFragmentManager(), R.id.comment_detail_container, -1, paramHelper, commentPresenter);
            reportEvent(reply == null ? new AppEvents.ArticleCommentCellClickEvent(paramHelper) : new AppEvents.ArticleCommentTopReplyClickEvent(), null);
            reportImpression();
        }

        @Override
        public void onVote(final CommentItem comment, final boolean down) {
            ChainedStatisticParams chainedParam = new ChainedStatisticParams();
            chainedParam.combineEvent(getEventParams(true), getSourceParam(), buildArticleParam(false));
            // The chained parameters are produced asynchronously and observed on the main thread,
            // and the report dialog is built only once the JSON is ready.
            chainedParam.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<JSONObject>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(JSONObject v) {
                    onJsonReady(v);
                }

                public void onJsonReady(JSONObject v) {
                    try {
                        ReportAction imp = ServiceManager.getService(ReportActionFactory.class).create();
                        // The report action is kept open after submission, and its result callback
                        // is submitCallback.
                        imp.setAutoDismiss(false);
                        imp.reportComment(getActivity(), comment, v.toString(), submitCallback, CommentFragment.this, paramHelper);
                        AppEvents.CommentReportEvent event = new AppEvents.CommentReportEvent(down);
                        // Article parameters here leave out the log extra, which is merged
                        // directly as JSON on the next line.
                        event.combineEvent(getSourceParam(), getEventParams(true), buildArticleParam(false));
                        event.combineJsonObject(logExtra);
                        StatisticSender.send(getContext(), event);
                    } catch (Exception e) {
                    }
                }
            });
        }
    };

    /**
     * Result callback for the report flow; it only logs submissions.
     */
    ActivityResultListener submitCallback = new ActivityResultListener() {
        private String tag = "CommentFragment";

        @Override
        public void onIntentResult(Intent intent) {
            Log.d(getClass().getSimpleName(), "onSubmit  " + tag);
        }

        @Override
        public void onResult(int resultCode, Intent data) {

        }
    };

    /**
     * Finishes a dismissal. It returns without effect when the fragment is detached, has no
     * activity, or has already saved state. It maps the drag direction to a leave type, where 1 is
     * swipe, 4 is right and anything else, including -1, is click. It posts a timed article event
     * for the article, then removes the fragment, allowing state loss.
     */
    @Override
    public void onHostReady() {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || isStateSaved()) {
            return;
        }

        switch (dragDirection) {
            case 1:
                setLeaveType("swipe");
                break;
            case 4:
                setLeaveType("right");
                break;
            default:
                setLeaveType("click");
                break;
        }
        // Resets the direction so a later dismissal without a new drag is logged as a click.
        dragDirection = -1;

        TimedArticle timed = new TimedArticle(article.mGroupId, article);
        EventBus.getDefault().post(timed);

        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this).commitAllowingStateLoss();
    }

    /**
     * Footer row whose write and load-more actions reuse the fragment's write sheet and paging.
     */
    public class FooterHolder extends FeedViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onWriteClick() {
            reportEvent(new AppEvents.ArticleCommentWriteownClickEvent(paramHelper), null);
            showWriteDialog("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            loadMoreComments();
        }
    }


    /**
     * Stay-time events for the comment area are forwarded to the presenter once it exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(ValueBox valueBox) {
        CommentPresenter p = commentPresenter;
        if (null != p) {
            p.onStayEvent(valueBox);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(LongHolder longHolder) {
        CommentPresenter p = commentPresenter;
        if (null != p) {
            p.onHide();
        }
    }

    /**
     * Flushes impressions to the recorder unless a comment detail is visible in the fragment
     * manager. Collection is paused before the batch is sent, and onResume resumes it. Send
     * failures are reported as ignored and do not interrupt the caller.
     */
    void reportImpression() {
        if (CommentDetailManager.isCommentDetailVisible(getFragmentManager())) {
            return;
        }

        if (impressionHelper != null) {
            impressionHelper.pauseImpression();
            try {
                ServiceManager.getService(ImpressionService.class).getImpressionRecorder().sendBatch(ArticleApplication.getInstance(), impressionHelper.getImpressionData(), paramHelper);
            } catch (Exception e) {
                ThrowableReporter.reportIgnored(e);
            }
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags flags) {
        if (flags == null || !isAdded()) {
            return;
        }
        if (!flags.getMuted()) {
            return;
        }
        if (commentAdapter == null) {
            return;
        }
        if (!flags.getLiked()) {
            return;
        }
        commentAdapter.refreshCommentsForUser(commentLoader, flags.getTimestamp());
    }

    /**
     * Stores the leave type in paramHelper for the statistics sent with later events.
     */
    private void setLeaveType(String type) {
        paramHelper.put("leave_type", type);
    }

}
