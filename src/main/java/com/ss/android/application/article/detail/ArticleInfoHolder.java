/*
 * Binds one article's detail data to the views below the article body and the comment tab: dig and
 * bury counts, the comment placeholder, keyword tags, a local-info link, the publisher block, two
 * fixed ad slots and a list of related items with an optional load-more row. The constructor finds
 * and styles the views once and binds no data. bindArticle attaches the Article and bind attaches
 * the ArticleDetailInfo; the count updates return early until both are set. bind filters and trims
 * the related list in place, then adds cards through a lazily created card binder, and the
 * container's child count lets a later expansion append only the remaining items. Ad views are
 * kept so the owner can pause, resume, refresh, reset and destroy them, and statistics events are
 * sent for keyword clicks and impressions.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.i18n.business.detail.service.DetailStateListener;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.view.LottieThumbView;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.util.AdStateHelper;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.detail.newdetail.DetailActionLayout;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.FeedLayoutConfig;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.HorizontalFlowLayout;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ViewList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情页底部栏区域UI视图封装
 */
public class ArticleInfoHolder {

    /**
     * Detail data from the latest bind call, null before it. bindArticle compares its itemId with
     * the article's group id, and the action, ad, tag and subscribe code all read from it.
     */
    public ArticleDetailInfo info;
	/**
	 * Set once in the constructor. In detail mode keywords are not bound, the related title keeps
	 * its layout text, and the related-news switch comes from the detail-mode flag.
	 */
	private boolean isDetailMode;

    /**
     * Created on the first bindRelatedItems call and reused by later ones, including the load-more
     * expansion.
     */
    private RelatedCardBinder cardBinder;

    //显示本地信息
    public boolean showLocalInfo = false;

    // 顶部增加评论tip的文案内容
    private String commentHint;
    // 视频保存功能开关，默认为false
    public boolean saveVideoEnabled = false;

    /**
     * Root of the article-side layout. The related list, ad holders and action row are found under
     * it, while the comment entry, sofa and comment title come from parentView.
     */
    public final View rootView;
    // 底部tab的根布局
    public final View parentView;
    public View commentHeadEntry;
    public SSImageView avatarIcon;
    public View sofaView;
    public TextView commentTitleText;

    public Article article;

    public SSTextView localInfoText;

    // 关键词布局
    public HorizontalFlowLayout keywordsLayout;
    // 踩、赞、分享布局&文案
    public View likeShareLayout;
    /**
     * Its visibility decides whether the whole action row is shown; see updateActionViews.
     */
    public SimpleDetailActionItemView digView;
    public SimpleDetailActionItemView buryView;
    public SimpleDetailActionItemView favorView;
    // 缓存视频布局&文案
    public View saveVideoLayout;
    /**
     * These save-video views stay null unless saving was enabled in the constructor.
     */
    public SSImageView saveVideoIcon;
    public View saveVideoProgress;
    public TextView saveVideoText;
    
  // 相关新闻
    public ViewGroup relatedNewsLayout;
    /**
     * Related cards and ad views are appended here. Its child count is the position from which
     * bindRelatedItems continues.
     */
    public LinearLayout relatedNewsContainer;

    public TextView loadMoreText;
    public SSImageView arrowDown;
    /**
     * Shown by bind only when more related items exist than the first pass bound.
     */
    public RelativeLayout loadMoreSection;

    public ViewGroup adContainerTop;
    /**
     * resetAdViews replaces this reference with a new view, so pause, resume and refresh act on
     * whichever instance is current.
     */
    public CommonAdView adHolderTop;
    public ViewGroup adContainerBottom;
    public CommonAdView adHolderBottom;

    /**
     * Set by each bindRelatedItems call to whether it had at least one item to show. bind reads it
     * right afterwards to decide on the load-more row.
     */
    private boolean hasRelatedNews = false;

    /**
     * Null until bindSubscribeViews runs, and bindSubscribeInfo does nothing while it is null.
     */
    public View subscribeLayout;
    // 媒体账号头像
    public SSImageView subscribeIcon;
    public ShiningView shiningView;
    // 媒体账号名称
    public TextView subscribeTitle;
    // 关注按钮
    public TextView subscribeFollow;
    public TextView followsAndPostCount;
    public CircularProgressView loadingProgressView;

    //相关新闻标题上方的分割线
    public View relatedHeaderDivider;

    // 点赞的动画
    private LottieThumbView lottieThumb;

    /**
     * Related-list ad views created in bindRelatedItem, kept so destroyAds can destroy them along
     * with the two fixed slots.
     */
    private ViewList<CommonAdView> adViewList = new ViewList<>();
    final Activity activity;
    final int cardType;
    final int cardStyle;
    final int cardPadding;
    final int cardMargin;
    final int cardHeight;
    final AppData appCore;
    final LayoutInflater layoutInflater;

    //订阅账号的关注人数
    private long followCount;
    //订阅账号的帖子数
    private long postCount;

    /**
     * Weak, so the holder does not keep the listener alive. It is replaced on every bind, and
     * click handlers read it when they fire: once the listener is collected, no event is sent and
     * related ads are no longer bound.
     */
    WeakReference<ArticleEventListener> listenerRef;

    /**
     * The card style, padding, margin and height are passed to each RelatedArticleInfo later.
     * showCommentHead chooses whether sofaView is the space under the comment head entry or the
     * separate sofa layout.
     */
    public ArticleInfoHolder(Activity activity, LayoutInflater layoutInflater,
                             View rootView, View parentTab,
                             int cardStyle, int cardPadding,
                             int cardMargin, int cardHeight, int cardType, boolean isDetailMode,
                             boolean showCommentHead, boolean saveVideoEnabled) {
        this.activity = activity;
        appCore = AppData.getInstance();
        this.layoutInflater = layoutInflater;
        this.rootView = rootView;
        this.parentView = parentTab;
        this.cardType = cardType;
        this.cardStyle = cardStyle;
        this.cardPadding = cardPadding;
        this.cardMargin = cardMargin;
        this.cardHeight = cardHeight;


        // 是否是详情模式
        this.isDetailMode = isDetailMode;
        this.saveVideoEnabled = saveVideoEnabled;

        // 本地信息
        localInfoText = rootView.findViewById(R.id.bottom_local_info);
		VectorDrawableCompat localIconDrawable = VectorDrawableCompat.create(activity.getResources(),
        R.drawable.vector_tab_local, null);
        if (localIconDrawable != null) {
          // mutate gives this drawable its own state, so the tint does not change other drawables
          // loaded from the same resource.
          localIconDrawable.mutate();
          localIconDrawable.setTint(activity.getResources().getColor(R.color.C7_test));
        }
        VectorDrawableCompat rightArrowDrawable = VectorDrawableCompat
          .create(activity.getResources(), R.drawable.vector_detail_arrow, null);
        if (rightArrowDrawable != null) {
          rightArrowDrawable.mutate();
          rightArrowDrawable.setTint(activity.getResources().getColor(R.color.C7_test));
        }
        localInfoText.setCompoundDrawablesWithIntrinsicBounds(localIconDrawable, null,
            rightArrowDrawable, null);

        // 关键词列表
        keywordsLayout = rootView.findViewById(R.id.relevant_keywords);
        //赞/踩/缓存布局
        likeShareLayout = rootView.findViewById(R.id.like_share_layout_container);
        // The container reference is replaced with what addActionView returns. The dig, bury and
        // favor lookups below must follow this call so they find the added views.
        likeShareLayout = DetailActionLayout.addActionView((LinearLayout) likeShareLayout,
            saveVideoEnabled);
        digView = rootView.findViewById(R.id.detail_dig_view);
        buryView = rootView.findViewById(R.id.detail_bury_view);
        favorView = rootView.findViewById(R.id.detail_favor_view);
        // 缓存视频
        if (saveVideoEnabled) {
            // Looked up only when saving is enabled.
            saveVideoLayout = rootView.findViewById(R.id.detail_save_video);
            saveVideoIcon = rootView.findViewById(R.id.detail_save_video_icon);
            saveVideoProgress = rootView.findViewById(R.id.detail_save_video_progress);
            saveVideoText = rootView.findViewById(R.id.detail_save_video_text);
        }

        // 相关新闻、广告、标签云
        relatedNewsLayout = rootView.findViewById(R.id.related_news_layout);
        relatedNewsContainer = rootView.findViewById(R.id.related_news);
        loadMoreText = rootView.findViewById(R.id.footer_load_more);
        arrowDown = rootView.findViewById(R.id.arrow_down);
        loadMoreSection = rootView.findViewById(R.id.footer_load_more_section);
        adContainerTop = rootView.findViewById(R.id.ad_container_top);
        adHolderTop = rootView.findViewById(R.id.detail_ad_holder);
        adContainerBottom = rootView.findViewById(R.id.ad_container_bottom);
        adHolderBottom = rootView.findViewById(R.id.detail_ad_holder_bottom);
        relatedHeaderDivider = rootView.findViewById(R.id.related_header_divider);

        if (showCommentHead) {
            // 顶部增加评论tip
            commentHint = DisplaySettings.getInstance().topCommentTip.getValue();
            // Falls back to the built-in write-comment text when the setting yields null or an
            // empty string.
            if (TextUtils.isEmpty(commentHint)) {
                commentHint = activity.getString(R.string.write_comment);
            }
            commentHeadEntry = parentTab.findViewById(R.id.comment_head_entry);
            commentHeadEntry.setVisibility(View.VISIBLE);
            ((TextView) commentHeadEntry.findViewById(R.id.header_text_hint)).setText(commentHint);
            avatarIcon = commentHeadEntry.findViewById(R.id.avatar_icon);
            // The avatar is loaded only for a logged-in user; otherwise the view keeps what the
            // layout gives it.
            if (AccountDataManager.getInstance().isLogin()) {
                avatarIcon.loader().placeholder(R.drawable.pic_face)
                        .load(AccountDataManager.getInstance().getAvatarUrl());
            }

            // updateSofa looks for its text children under whichever view was chosen here.
            sofaView = parentTab.findViewById(R.id.comment_head_entry_bottom_space);
        } else {
            sofaView = parentTab.findViewById(R.id.sofa_layout);
        }

        commentTitleText = parentTab.findViewById(R.id.comment_title_text);
        TextView relatedTitleText = rootView.findViewById(R.id.related_title_text);
        // The uppercase title is used only outside detail mode, and only when the feed layout
        // config is enabled.
        if (ServiceDelegate.INSTANCE.getLayoutConfig().isEnabled() && !isDetailMode) {
            relatedTitleText.setText(R.string.article_related_uppercase);
        }

        // One thumb animation view serves both dig and bury. It is attached to the activity only
        // when an animated update selects an item.
        lottieThumb = new LottieThumbView(activity);

    }

    /**
     * Stores the article and refreshes what depends on it: share items, stale related content, the
     * sofa for banned comments, the dig count and the local-info link.
     */
    public void bindArticle(Article news) {
        article = news;
        // Facebook story 相关; the row keeps the visibility that the detail info gave it.
        if (news != null) {
            // Read before bindShareItems so it can be written back afterwards, whatever that call
            // does to the row.
            int shareVisibility = likeShareLayout.getVisibility();
            DetailActionLayout.bindShareItems(likeShareLayout, saveVideoEnabled,
                    ArticleListUtils.buildShareInfo(news, "facebook_story"));
            likeShareLayout.setVisibility(shareVisibility);
        }

        // Hides content built for another item. For example, info.itemId 7 against mGroupId 9
        // hides both, and so does a missing info or article.
        if (info == null || news == null ||
                info.itemId != news.mGroupId) {
            relatedNewsLayout.setVisibility(View.GONE);
            if (sofaView != null) {
                sofaView.setVisibility(View.GONE);
            }
        }
        // Only the banned case is handled here; the non-banned sofa state is left to other callers
        // of updateSofa.
        if (article != null && article.mBanComment) {
            updateSofa(true);
        }
        // Does nothing until bind has set info, so the count appears only after both calls.
        updateDiggView(false);

        // The link shows only when it is enabled and the display tag has type "city" and non-empty
        // text. The city name fills the read-more string's placeholder.
        if (showLocalInfo && article != null && article.displayTag != null && !TextUtils.isEmpty(article.displayTag.getContent()) && TextUtils.equals("city", article.displayTag.getType())) {
            ViewUtils.setVisibility(localInfoText, View.VISIBLE);
            String cityName = article.displayTag.getContent();
            String localInfoStr = String.format(activity.getResources().getString(R.string.local_info_read_more), cityName);
            localInfoText.setText(localInfoStr);
        } else {
            ViewUtils.setVisibility(localInfoText, View.GONE);
        }
    }

    /**
     * When banned, the sofa is forced visible, shows only the banned text and is disabled. When
     * not banned with zero or fewer comments, the sofa and its text are hidden and the sofa stays
     * enabled. When not banned with comments, the normal text shows and the sofa is enabled, but
     * its own visibility is left as it was. Reads article, so bindArticle must have set it.
     */
    public void updateSofa(boolean isBanComment) {
        if (sofaView != null) {
            View textView = sofaView.findViewById(R.id.sofa_text);
            View bannedTextView = sofaView.findViewById(R.id.sofa_ban_comment_text);
            if (isBanComment) {
                ViewUtils.setVisibility(sofaView, View.VISIBLE);
            }

            // 当沙发无数据并且不禁评才禁用
            if (!isBanComment && article.mCommentCount <= 0) {
                ViewUtils.setVisibility(sofaView, View.GONE);
                ViewUtils.setVisibility(textView, View.GONE);
                sofaView.setEnabled(true);
            } else {
                // 当“禁止评论”状态时, 不可点击
                ViewUtils.setVisibility(textView, isBanComment ? View.GONE : View.VISIBLE);
                ViewUtils.setVisibility(bannedTextView, isBanComment ? View.VISIBLE : View.GONE);

                sofaView.setEnabled(!isBanComment);
            }
        }
    }

    /**
     * Toggles visibility directly, bypassing the text and enabled logic of updateSofa. It has no
     * effect if the sofa view was not found.
     */
    public void setSofaVisibility(boolean visible) {
        if (sofaView != null) {
            sofaView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs both info and article. Marks the view selected when the user has dug the article and
     * writes the formatted count, or the empty-state string when the count is zero or below. The
     * thumb animation would run only with withAnimation true and the item selected; every call in
     * this class passes false.
     */
    private void updateDiggView(boolean withAnimation) {

        if (info == null) {
            return;
        }
        if (article == null) {
            return;
        }
        digView.setSelected(article.mUserDigg);
        if (article.mUserDigg && withAnimation) {
            lottieThumb.attachToActivity(activity);
        }
        int diggCount = article.mDiggCount;
        digView.setText(diggCount > 0 ? CountFormatter.format(activity, diggCount) : activity.getString(R.string.action_forall_digg_empty));
    }

    /**
     * Works like updateDiggView, using the bury flag, bury count and bury empty-state string.
     */
    private void updateBuryView(boolean withAnimation) {

        if (info == null) {
            return;
        }

        if (article == null) {
            return;
        }

        buryView.setSelected(article.mUserBury);
        if (article.mUserBury && withAnimation) {
            lottieThumb.attachToActivity(activity);
        }
        int buryCount = article.mBuryCount;
        buryView.setText(buryCount > 0 ? CountFormatter.format(activity, buryCount) : activity.getString(R.string.action_forall_bury_empty));
    }

    private void updateActionViews() {

        // Read once into a local so every check uses the same object.
        final ArticleDetailInfo currentInfo = info;
        if (currentInfo == null) {
            return;
        }
        boolean showActions = currentInfo.showActions;
        // The action row then copies the dig view's visibility, so hiding actions hides bury,
        // favor and share together.
        ViewUtils.setVisibility(digView, showActions ? View.VISIBLE : View.GONE);
        updateDiggView(false);
        updateBuryView(false);
        if (digView.getVisibility() != View.VISIBLE) {
            likeShareLayout.setVisibility(View.GONE);
        } else {
            likeShareLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the outer related block is toggled; the cards inside are untouched.
     */
    public void setRelatedNewsVisibility(boolean visibility) {
      Logger.i("CommentRelated", "ArticleInfoHolder setRelatedNewsVisibility: " + visibility);
        int visibilityVal = visibility ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(relatedNewsLayout, visibilityVal);
    }

	/** 只保留文章或广告条目 */
    private void filterRelatedNews(ArticleDetailInfo info) {
    // Rewrites info.relatedItems in place, keeping order, so the caller's info object also loses
    // the other item kinds.
    List<RelatedItem> filteredRelatedNews = new ArrayList<>();
    for (RelatedItem relatedItem : info.relatedItems) {
      if (!relatedItem.isArticle() && !relatedItem.isAd()) {
        continue;
      }
      filteredRelatedNews.add(relatedItem);
    }
    info.relatedItems.clear();
    info.relatedItems.addAll(filteredRelatedNews);
  }

	/** 去掉非法条目；类型值之和为奇数时，移除最后一个类型值非0的条目 */
    private void trimRelatedNews(ArticleDetailInfo info) {
        // When related news is disabled, the list is left as filterRelatedNews produced it, with
        // no image check and no pairing.
        if (!isRelatedEnabled()) {
            return;
        }
        List<RelatedItem> filteredRelatedNews = new ArrayList<>();
        int amountViewType = 0;
        // Index in the filtered list, not the source list, of the last kept non-ad item. Ads add 0
        // to the sum, so the sum counts the kept news items.
        int spModuleItemIndex = -1;
    int index = 0;
    for (int i = 0; i < info.relatedItems.size(); i++) {
      RelatedItem relatedItem = info.relatedItems.get(i);
      int viewType = getRelatedItemType(relatedItem);
      if (-1 != viewType) {
        filteredRelatedNews.add(relatedItem);
        index++;
        amountViewType += viewType;
        if (viewType != 0) {
          spModuleItemIndex = index - 1;
        }
      }
    }
    
    // Example: types [1, 0, 1, 1, -1] keep four items with a sum of 3. The sum is odd, and the
    // last news item at filtered index 3 is removed, leaving two news items and one ad. A sum of 0
    // or any even sum removes nothing.
    if (amountViewType % 2 != 0) {
      if (spModuleItemIndex >= 0 && spModuleItemIndex < filteredRelatedNews.size()) {
        filteredRelatedNews.remove(spModuleItemIndex);
      }
    }
    
    info.relatedItems.clear();
    info.relatedItems.addAll(filteredRelatedNews);
    Logger.d("MY_TEST", "relatedNews.size() ==" + info.relatedItems.size());
  }

    /**
     * 绑定详情数据：关键词、操作栏、相关新闻及“加载更多”
     */
    public void bind(final ArticleDetailInfo info,
            final View.OnClickListener clickListener,
						final View.OnClickListener expandListener,
                     final ArticleEventListener articleEventListener) {
        // Fields are set before the null check, so bind(null, ...) still clears info, replaces the
        // listener reference and hides the related block.
        this.info = info;
        AdStateHelper.updateArticleAds(info, this.article);
        listenerRef = new WeakReference<>(articleEventListener);

        // Hidden first; bindRelatedItems shows it again only when at least one item is bound.
        setRelatedNewsVisibility(false);

        if (info == null) {
            return;
        }

        if (!isDetailMode) {
            bindKeywords(info.keywords);
        }
        updateActionViews();

        // Filtering drops other item kinds before trimming, and both run before maxRelated is
        // applied, so the limit counts only the items that survived.
        filterRelatedNews(info);

        // A maxRelated of zero or less means no limit.
        final int maxRelated = info.maxRelated > 0 ? info.maxRelated : Integer.MAX_VALUE;
    Logger.d("MY_TEST", "info.relatedNews.size() ==" + info.relatedItems.size());
    this.trimRelatedNews(info);

        bindRelatedItems(info, clickListener, maxRelated);

    
        // Example: maxRelated 3 with 5 items after trimming binds 3 and shows the row. With 3 or
        // fewer items the row is hidden.
        if (hasRelatedNews && maxRelated < info.relatedItems.size()) {
            // 有更多相关新闻
            Resources res = activity.getResources();
            String loadMoreHint = res.getString(R.string.related_load_more);
            loadMoreText.setText(loadMoreHint);
            loadMoreSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean expandOnlySource = false;
                    FeatureFlagService service = ServiceManager.getServiceOrNull(
                            FeatureFlagService.class);
                    DetailStateListener detailStateListener = ServiceManager.getServiceOrNull(
                            DetailStateListener.class);

                    // && binds tighter than ||, so either an enabled feature flag or an active
                    // detail listener selects expand-only mode. A missing service counts as false.
                    if (service != null && service.isRelatedExpandEnabled() || detailStateListener != null && detailStateListener.isActive()) {
                        expandOnlySource = true;
                    }

                    ArticleEventListener eventListener = listenerRef != null ? listenerRef.get() : null;
                    if (eventListener != null) {
                        eventListener.onArticleEvent(new AppEvents.ArticleRelatedUnfoldEvent(), null, null);
                    }

                    // In expand-only mode no further items are bound and the row stays visible;
                    // only expandListener runs.
                    if (expandOnlySource) {
                        if (expandListener != null) {
                            expandListener.onClick(v);
                        }
                    } else {
                        // 加载更多相关新闻
                        bindRelatedItems(info, clickListener, Integer.MAX_VALUE);

                        // 出现相关新闻后就关闭
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                if (expandListener != null) {
                                    expandListener.onClick(v);
                                }
                            }
                        });
                        ViewUtils.setVisibility(loadMoreSection, View.GONE);
                    }
                }
            });
            ViewUtils.setVisibility(loadMoreSection, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(loadMoreSection, View.GONE);
        }
    }

    /**
     * Adds one styled, clickable TextView per keyword, appended to any views already in the
     * layout. A null or empty list hides the layout instead.
     */
    private void bindKeywords(ArticleKeywords keywords) {
        if (keywords == null || keywords.keywords == null || keywords.keywords.size() <= 0) {
            ViewUtils.setVisibility(keywordsLayout, View.GONE);
            return;
        }
        // Caps the flow layout's lines; postTagReport later counts how many tags remain visible
        // under this cap.
        keywordsLayout.setMaxLine(keywords.maxLines);
        for (int i = 0; i < keywords.keywords.size(); ++i) {
            // Ranks start at 1, so the first tag reports rank 1.
            final int nextIndex = i + 1;
            final ArticleKeywords.Keyword keywordItem = keywords.keywords.get(i);
            TextView textView = new TextView(activity);
            ViewUtils.setTextAppearance(activity, textView, R.style.ActionFeed);
            textView.setText(keywordItem.content);
            textView.setBackgroundResource(R.drawable.bg_article_keyword);
            // 12 dp horizontal and 10 dp vertical padding, converted to pixels for this screen.
            textView.setPadding((int) ViewUtils.dp2px(activity, 12), (int) ViewUtils.dp2px(activity, 10),
                (int) ViewUtils.dp2px(activity, 12), (int) ViewUtils.dp2px(activity, 10));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportTagClick(nextIndex, keywordItem.content);
                    // 跳转
                    SchemaRouter.getInstance().openSchema(activity, keywordItem.openUrl, null);

                    ArticleEventListener eventListener = listenerRef != null ? listenerRef.get() : null;
                    if (eventListener != null) {
                        eventListener.onArticleEvent(new AppEvents.ArticleEntityClickEvent(), null, null);
                    }
                }
            });
            keywordsLayout.addView(textView);
        }

        ViewUtils.setVisibility(keywordsLayout, View.VISIBLE);
    }

    /**
     * Must run before bindSubscribeInfo. The views are looked up under the given view, not under
     * rootView.
     */
    public void bindSubscribeViews(View view) {
        subscribeLayout = view.findViewById(R.id.subscribe_layout);
        subscribeIcon = view.findViewById(R.id.subscribe_icon);
        shiningView = view.findViewById(R.id.shining_view);
        subscribeTitle = view.findViewById(R.id.subscribe_title);
        loadingProgressView = view.findViewById(R.id.loading_progress_view);
        subscribeFollow = view.findViewById(R.id.subscribe_follow);
        //粉丝数及帖子数
        followsAndPostCount = view.findViewById(R.id.follows_and_post_count);

    }

    /**
     * Shows the publisher block with name, icon, badges and counts. The follow button follows
     * info.subscribed, so bind must have set info first: subscribed shows the selected following
     * text in a theme color, otherwise the follow text in white.
     */
    public void bindSubscribeInfo(SubscribeSource input) {
        if (input == null) {
            return;
        }

        if (subscribeLayout == null) {
            return;
        }
        ViewUtils.setVisibility(subscribeLayout, View.VISIBLE);
        subscribeTitle.setText(input.getSourceName());
        subscribeFollow.setText(info.subscribed ?
            R.string.subscribe_following : R.string.subscribe_follow);
        subscribeFollow.setSelected(info.subscribed);
        subscribeFollow.setTextColor(info.subscribed ?
            ContextCompat.getColor(activity, R.color.C3_test) : Color.WHITE);
        // Cached so updateFollowers can adjust the follower count by one without the source.
        followCount = input.getFollowCount();
        postCount = input.getPostCount();
        updateFollowCount(followCount, postCount);

        AuthorBadgeUtils.setBadgeByText(shiningView, input.getAuthInfos());
        subscribeIcon.loader().placeholder(R.drawable.pic_face).load(input.getIconUrl());
    }

    /**
     * Both counts are clamped at zero for display only, formatted with CountFormatter, and fill
     * the string's two placeholders, followers first.
     */
    private void updateFollowCount(long inputFollowCount, long inputPostCount) {
        if (followsAndPostCount == null || activity == null) {
            return;
        }
        //避免出现负数
        inputFollowCount = Math.max(0, inputFollowCount);
        inputPostCount = Math.max(0,inputPostCount);
        //粉丝数及帖子数数据
        String formatFollowerCount = CountFormatter.format(activity, inputFollowCount);
        String formatPostCount = CountFormatter.format(activity, inputPostCount);
        String targetFollowsAndPostCount = activity.getString(R.string.followers_count_and_posts_count);
        targetFollowsAndPostCount = String.format(targetFollowsAndPostCount, formatFollowerCount,formatPostCount);
        followsAndPostCount.setText(targetFollowsAndPostCount);
    }

    public void updateFollowers(boolean asFollower) {
        // Example: 10 followers, then updateFollowers(true) shows 11 and a later false shows 10
        // again. From 0, an unfollow stores -1 but displays 0.
        followCount = followCount + (asFollower ? 1 : -1);
        updateFollowCount(followCount, postCount);
    }

    /**
     * One search-word click event per tag click, with source "article_tag" and search id "0".
     */
    void reportTagClick(int rank, String keyWord) {
        EventUtils.SearchWordClickEvent event = new EventUtils.SearchWordClickEvent();
        event.mQuery = keyWord;
        event.mSearchSource = "article_tag";
        event.mRank = rank;
        event.mSearchId = "0";
        event.mWordContent = keyWord;
        event.mWordType = "normal";
        StatisticSender.send(event);
    }

    /**
     * One module-show event carrying the word count, with the module at rank 1.
     */
    void reportWordShow(int amount, String searchSource) {
        EventUtils.SearchModuleShowEvent event = new EventUtils.SearchModuleShowEvent();
        event.mItemType = "word";
        event.mItemNum = amount;
        event.mModuleRank = 1;
        event.mQuery = "";
        event.mSearchSource = searchSource; // 来源
        StatisticSender.send(event);
    }

    void reportTagShow(List<ArticleKeywords.Keyword> keywords, int amount) {
        // The cap keeps a larger visible count from indexing past the end. One show event is then
        // sent per tag, ranked from 1.
        if (amount > keywords.size()) {
            amount = keywords.size();
        }

        for (int i = 0; i < amount; ++i) {
            EventUtils.SearchWordShowEvent event = new EventUtils.SearchWordShowEvent();
            event.mSearchSource = "article_tag";
            event.mQuery = "";
            event.mRank = i + 1;
            event.mSearchId = "0";
            event.mWordType = "normal";
            event.mWordContent = keywords.get(i).content;
            StatisticSender.send(event);
        }
    }

    /**
     * Binds items from the container's current child count up to min(maxRelated, item count).
     * Example: with 5 items, a first call with limit 3 on an empty container binds indexes 0 to 2.
     * A later unlimited call sees 3 children and binds 3 and 4. If the container already holds
     * that many children, nothing is added.
     */
    void bindRelatedItems(final ArticleDetailInfo inputInfo, final View.OnClickListener listener, int maxRelated) {
    int pos = relatedNewsContainer.getChildCount();
    int newAmount = Math.min(maxRelated, inputInfo.relatedItems.size());
    hasRelatedNews = newAmount > 0;

    setRelatedNewsVisibility(hasRelatedNews);
    if (!hasRelatedNews) {
      return;
    }

    int amount = Math.max(pos, newAmount);

    // When appending to a non-empty list, a trailing related ad view is told that more items
    // follow.
    if (pos < amount && pos > 0) {
      View lastView = relatedNewsContainer.getChildAt(pos - 1);
      if (lastView instanceof CommonAdView) {
        ((CommonAdView) lastView).setHasMore(true);
      }
    }

    if (this.cardBinder == null) {
      this.cardBinder = new RelatedCardBinder(this.activity);
    }

    // One debouncing wrapper around the caller's listener, shared by every card bound in this
    // call.
    final DebouncedClickListener boundListener =
      new DebouncedClickListener(500) {
        @Override
        public void onDebouncedClick(View view) {
          listener.onClick(view);
        }
      };
    final FeedLayoutConfig layoutConfig = ServiceDelegate.INSTANCE.getLayoutConfig();

    for (int i = pos; i < amount; ++i) {
      final int index = i;

      RelatedItem relatedItem = inputInfo.relatedItems.get(index);
      // Ads are bound only while the weak listener still yields a listener.
      if (i < newAmount && (relatedItem.isArticle() || relatedItem.isAd() && listenerRef.get() != null)) {
        boolean isAdContent = this.hasAdCard(relatedItem.article);
        final boolean isAd = relatedItem.isAd() && listenerRef.get() != null;
        // The first argument is true for article cards. The spacing is the layout config's bottom
        // margin when the article has card info, and its end padding otherwise. The lambda binds
        // the item once the binder supplies a view.
        this.cardBinder.addCardView(!isAd,
          isAdContent ? layoutConfig.getBottomMargin() : layoutConfig.getPaddingEnd(),
          relatedNewsContainer,
          (view, viewType, parent) ->
            this.bindRelatedItem(boundListener, index, relatedItem,
              isAd, inputInfo, view, viewType, parent));
      }
    }
  }

    /**
     * Skips binding once the activity is finishing or destroyed. With a view, the article card is
     * added, tagged with a RelatedArticleInfo, given the shared click listener, bound to its
     * position and article, and its video is prefetched. Without a view, an ad item gets a new
     * CommonAdView that is added, bound and kept for destroyAds.
     */
    private void bindRelatedItem(DebouncedClickListener listener, int index, RelatedItem relatedItem,
            boolean isAd, ArticleDetailInfo inputInfo, View view, int viewType, ViewGroup parent) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 防止奔溃
        try {
            if (activity.isDestroyed()) {
                return;
            }
        } catch (Error | Exception e) {
            //ignore
        }

        if (view != null) {
            addRelatedView(view, false);
            RelatedArticleInfo relatedArticleInfo = new RelatedArticleInfo(activity, cardStyle, cardPadding, cardMargin, cardHeight);
            relatedArticleInfo.initView(view);
            view.setTag(relatedArticleInfo);
            view.setOnClickListener(listener);
            relatedArticleInfo.bindData(index, relatedItem.article);
            prefetchVideo(relatedItem.article);
        } else if (isAd) {
            RelatedItem currentRelatedItem = inputInfo.relatedItems.get(index);

            CommonAdView adView = new CommonAdView(activity);
            addRelatedView(adView, true);
            adView.bindAd(currentRelatedItem.ad, listenerRef.get());
            adViewList.add(adView);
        }
    }

    private boolean hasAdCard(Article inputContent) {
      // Used only to pick the card spacing in bindRelatedItems.
      return RelatedArticleInfo.findCardInfo(inputContent) != null;
    }

    private void addRelatedView(View view, boolean isAd) {
        if (relatedNewsContainer == null || view == null) {
            return;
        }
        // Each related view gets a fresh generated id before it is added.
        view.setId(ViewUtils.generateViewId());
        relatedNewsContainer.addView(view, createLayoutParams(view, isAd));
    }

    /**
     * Ad views start full width and one pixel high; article cards wrap their content. Returns null
     * only for a null view, which addRelatedView already excludes.
     */
    private ViewGroup.LayoutParams createLayoutParams(View view, boolean isAd) {
        if (view != null) {
            int lineHeight;
            if (isAd) {
                lineHeight = 1;
            } else {
                lineHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
        }
        return null;
    }

    /**
     * Lite builds use the FeatureFlags service. Other builds use the AppData switch for detail
     * mode or for the normal page.
     */
    private boolean isRelatedEnabled() {
        if (AppConstants.IS_LITE) {
            return ServiceManager.getServiceOrNull(FeatureFlags.class).isRelatedNewsEnabled();
        } else {
            if (isDetailMode) {
                return AppData.getInstance().isDetailModeRelatedEnabled();
            } else {
                return AppData.getInstance().isRelatedNewsEnabled();
            }
        }
    }

	/** 0: 广告, 1: 有效新闻, -1：非法新闻 */
    private int getRelatedItemType(RelatedItem relatedItem) {
    // A missing item or article gives -1 even for an ad, since this check comes first.
    if (relatedItem == null || relatedItem.article == null) {
      return -1;
    }
    Article article = relatedItem.article;
    if (relatedItem.isAd()) {
      return 0;
    }
    // Topic items count as news without any image. Other kinds must be articles with a large
    // image, a middle image or a non-empty image list.
    if (article.mGroupType != Article.GT_TOPIC) {
      if (relatedItem.isArticle() && (article.mLargeImage != null
        || article.mMiddleImage != null
        || (article.mImageInfoList != null &&
        !article.mImageInfoList.isEmpty()))) {
        // 有图新闻
        return 1;
      }
      return -1;
    }
    return 1;
  }

    /**
     * Does nothing unless the article's video asks for prefetch. The leecher emits local paths
     * through an rx stream. A path that exists on disk is reported to the preload leecher with the
     * video url; completion and errors are ignored.
     */
    private void prefetchVideo(final Article news) {
        if (news == null || !news.mVideo.prefetch) {
            return;
        }

        ServiceManager.getServiceOrNull(
                VideoCommonService.class).getVideoLeecher().loadUrl(news)
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onNext(String localPath) {
                        if (ActivityUtils.isFileExists(localPath)) {
                            ServiceManager.getServiceOrNull(
                                    VideoCommonService.class).getPreloadLeecher().onEvent(news.getVideoUrl(), localPath);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        // Separately from the download, when bitrate management is enabled and the video is
        // playable with at least one url, the preload leecher gets the url alone.
        if (ServiceManager.getServiceOrNull(
                VideoCommonService.class).getBitRateManager().isEnabled()) {
            if (news.mVideo.playable
                    && news.mVideo.urlList != null && !news.mVideo.urlList.isEmpty()) {
                ServiceManager.getServiceOrNull(
                        VideoCommonService.class).getPreloadLeecher().onEvent(news.getVideoUrl());
            }
        }
    }

    /**
     * Rebinds the fixed slots with the info's ads while the listener is alive and info is set. A
     * slot is skipped when its view or ad is missing, and each ad is cast to NativeAd.
     */
    public void refreshAds() {
        ArticleEventListener articleEventListener = listenerRef.get();
        if (articleEventListener != null) {
            final ArticleDetailInfo currentInfo = info;
            if (currentInfo != null) {
                if (adHolderTop != null && currentInfo.topAd != null) {
                    adHolderTop.bindAd((NativeAd) info.topAd, articleEventListener);
                }
                if (adHolderBottom != null && info.bottomAd != null) {
                    adHolderBottom.bindAd((NativeAd) info.bottomAd, articleEventListener);
                }
            }
        }
    }

    /**
     * Destroys both fixed ad views and each related ad view that bindRelatedItem kept.
     */
    public void destroyAds() {
        if (adHolderTop != null) {
            adHolderTop.destroy();
        }
        if (adHolderBottom != null) {
            adHolderBottom.destroy();
        }
        for (CommonAdView commonAdView : adViewList) {
            if (commonAdView != null) {
                commonAdView.destroy();
            }
        }
    }

    /**
     * Forwards the lifecycle call to the current top holder, which after resetAdViews is the new
     * instance.
     */
    public void pauseTopAd() {
        if (adHolderTop != null) {
            adHolderTop.onPause();
        }
    }

    public void resumeTopAd() {
        if (adHolderTop != null) {
            adHolderTop.onResume();
        }
    }

    /**
     * Same for the bottom holder.
     */
    public void pauseBottomAd() {
        if (adHolderBottom != null) {
            adHolderBottom.onPause();
        }
    }

    public void resumeBottomAd() {
        if (adHolderBottom != null) {
            adHolderBottom.onResume();
        }
    }

    /**
     * Sends one entity-show event with the number of keyword views, including any beyond the
     * visible lines. It is skipped before the first bind or once no listener is alive.
     */
    public void reportEntities() {
        if (keywordsLayout == null || listenerRef == null) {
            return;
        }
        ArticleEventListener eventListener = listenerRef.get();
        if (eventListener == null) {
            return;
        }
        AppEvents.ArticleEntityShowEvent event = new AppEvents.ArticleEntityShowEvent();
        event.mEntitiesCount = keywordsLayout.getChildCount();
        eventListener.onArticleEvent(event, null, null);
    }

    /**
     * Posting defers the count to a later pass of the main loop, after the tags added by bind have
     * had a chance to be laid out. The same visible count drives both the module event and the
     * per-tag events.
     */
    public void postTagReport() {
        final ArticleDetailInfo currentInfo = info;
        if (currentInfo != null && currentInfo.keywords != null &&
                info.keywords.keywords != null && info.keywords.keywords.size() > 0) {
            keywordsLayout.post(new Runnable() {
                @Override
                public void run() {
                    int tagCount = keywordsLayout.getVisibleChildCount();
                    reportWordShow(tagCount, "article_tag");
                    reportTagShow(info.keywords.keywords, tagCount);
                }
            });
        }
    }

    /**
     * Looks up the contents_wrapper id under the tab layout; setRootContentsVisibility does the
     * same under rootView.
     */
    public void setContentsVisibility(int visibility) {
        ViewUtils.setVisibility(parentView.findViewById(R.id.contents_wrapper), visibility);
    }

    public void setRootContentsVisibility(int visibility) {
        ViewUtils.setVisibility(rootView.findViewById(R.id.contents_wrapper), visibility);
    }

    public void setSubscribeVisibility(int visibility) {
        ViewUtils.setVisibility(subscribeLayout, visibility);
    }

    /**
     * Replaces both fixed ad views with new full-width, one-pixel-high CommonAdViews in their
     * containers, destroying and removing the old ones first. Both containers must exist, since
     * they are used without checks.
     */
    public void resetAdViews() {
        if (adHolderTop != null) {
            adHolderTop.destroy();
            adContainerTop.removeView(adHolderTop);
        }
        adHolderTop = new CommonAdView(activity);
        adHolderTop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        adContainerTop.addView(adHolderTop);

        if (adHolderBottom != null) {
            adHolderBottom.destroy();
            adContainerBottom.removeView(adHolderBottom);
        }
        adHolderBottom = new CommonAdView(activity);
        adHolderBottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        adContainerBottom.addView(adHolderBottom);
    }

    /**
     * Removing all children resets the position bindRelatedItems appends from, so the next bind
     * starts at index 0.
     */
    public void clearRelatedViews() {
        relatedNewsContainer.removeAllViews();
        relatedNewsLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the block's space in the layout. Acts only when the block is currently
     * visible.
     */
    public void hideSubscribe() {
        if (subscribeLayout != null && subscribeLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisibility(subscribeLayout, View.INVISIBLE);
        }
    }
}
