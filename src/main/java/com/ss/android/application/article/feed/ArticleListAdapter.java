/*
 * Adapts a list of feed items to a RecyclerView, laid out as header rows (one per entry in
 * headerConfigs), then the items, then an optional footer. The item list is shared by every path:
 * setItems, applyItems, updateItems and setArticles fill it, the removal methods take from it, and
 * bind and lookup read it with positions shifted by the header count. While uploadType is not
 * -1106, upload tasks from a LiveData are merged in as rows pinned at the front, and pinnedCount
 * holds how many. onCreateViewHolder chooses a holder family by view type and onBindViewHolder
 * binds it, tracks impressions and shrinks the row to 1px when binding throws. setHeaderLayout
 * must run before a footer row can appear.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.sync.Refreshable;
import com.ss.android.application.app.mainpage.controller.BottomTabRouter;
import com.ss.android.application.app.mine.SplashLanguageDialogManager;
import com.ss.android.application.app.nativeprofile.proflietab.UploadTasksChangedEvent;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.article.cardparse.DelayResolver;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.viewtype.ArticlePrefetcher;
import com.ss.android.application.article.feed.viewtype.FeedVideoStatHelper;
import com.ss.android.application.article.feed.viewtype.FeedViewTypeResolver;
import com.ss.android.application.article.feed.viewtype.ItemDeleteAnimator;
import com.ss.android.application.article.feed.card.CardConfig;
import com.ss.android.application.article.feed.card.FeedCardListener;
import com.ss.android.application.article.feed.diff.OffsetUpdateCallback;
import com.ss.android.application.article.feed.diff.UgcUploadDiffCallback;
import com.ss.android.application.article.feed.holder.FeedHolderFactory;
import com.ss.android.application.article.feed.holder.breaking.AdCardHolder;
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder;
import com.ss.android.application.article.feed.holder.common.BaseFeedViewHolder;
import com.ss.android.application.article.feed.holder.common.FeedHolderListener;
import com.ss.android.application.article.feed.holder.common.HolderConfig;
import com.ss.android.application.article.feed.holder.state.ResettableHolder;
import com.ss.android.application.ugc.UgcUploadItemsViewModel;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.buzz.PoiItem;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.impression.ImpressionAdapter;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionManager2;
import com.ss.android.framework.impression.ImpressionRepository;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.card.contract.CardLayoutConfig;
import com.ss.android.topbuzz.feature.contract.FeedCardView;
import com.ss.android.topbuzz.feature.contract.ItemTypeIds;
import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerApi;
import com.ss.android.uilib.base.page.LifecycleListener;
import com.ss.android.uilib.base.page.PageObserver;
import com.ss.android.uilib.feed.notifyview.FeedNotifyView;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.TimeFormatter;

import java.lang.ref.WeakReference;
import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

/**
 * adapter for feed items
 * used to bind to RecyclerView
 */
public class ArticleListAdapter extends ImpressionAdapter implements RecyclerView.RecyclerListener, Refreshable, MessageHandler2.Callback, FeedCardView,
                                                                     LifecycleListener {

    private static int sDebugCounter = 0;
    /**
     * Resolved from ItemTypeIds once, when the class is initialised, so every constant below that
     * is built from these holds that value for the life of the process.
     */
    public static final int TYPE_ID_1 = ItemTypeIds.INSTANCE.getTypeId1();
    public static final int TYPE_ID_2 = ItemTypeIds.INSTANCE.getTypeId2();
    public static final int TYPE_ID_3 = ItemTypeIds.INSTANCE.getTypeId3();
    public static final int TYPE_ID_4 = ItemTypeIds.INSTANCE.getTypeId4();
    public static final int TYPE_ID_5 = ItemTypeIds.INSTANCE.getTypeId5();
    public static final int TYPE_ID_6 = ItemTypeIds.INSTANCE.getTypeId6();
    public static final int TYPE_ID_7 = ItemTypeIds.INSTANCE.getTypeId7();
    public static final int TYPE_ID_8 = ItemTypeIds.INSTANCE.getTypeId8();
    public static final int TYPE_ID_9 = ItemTypeIds.INSTANCE.getTypeId9();
    public static final int TYPE_ID_10 = ItemTypeIds.INSTANCE.getTypeId10();
    public static final int TYPE_ID_11 = ItemTypeIds.INSTANCE.getTypeId11();
    public static final int TYPE_ID_12 = ItemTypeIds.INSTANCE.getTypeId12();
    public static final int TYPE_ID_13 = ItemTypeIds.INSTANCE.getTypeId13();
    public static final int TYPE_ID_14 = ItemTypeIds.INSTANCE.getTypeId14();
    public static final int TYPE_ID_15 = ItemTypeIds.INSTANCE.getTypeId15();
    public static final int TYPE_ID_16 = ItemTypeIds.INSTANCE.getTypeId16();
    public static final int TYPE_ID_17 = ItemTypeIds.INSTANCE.getTypeId17();
    public static final int TYPE_ID_18 = ItemTypeIds.INSTANCE.getTypeId18();
    public static final int TYPE_ID_19 = ItemTypeIds.INSTANCE.getTypeId19();
    public static final int TYPE_ID_20 = ItemTypeIds.INSTANCE.getTypeId20();
    public static final int TYPE_ID_21 = ItemTypeIds.INSTANCE.getTypeId21();
    public static final int TYPE_ID_22 = ItemTypeIds.INSTANCE.getTypeId22();
    public static final int TYPE_ID_23 = ItemTypeIds.INSTANCE.getTypeId23();
    public static final int TYPE_ID_24 = ItemTypeIds.INSTANCE.getTypeId24();
    public static final int TYPE_ID_25 = ItemTypeIds.INSTANCE.getTypeId25();
    public static final int TYPE_ID_26 = ItemTypeIds.INSTANCE.getTypeId26();
    public static final int TYPE_ID_27 = ItemTypeIds.INSTANCE.getTypeId27();
    public static final int TYPE_ID_28 = ItemTypeIds.INSTANCE.getTypeId28();
    public static final int TYPE_ID_29 = ItemTypeIds.INSTANCE.getTypeId29();
    public static final int TYPE_ID_30 = ItemTypeIds.INSTANCE.getTypeId30();
    public static final int TYPE_ID_31 = ItemTypeIds.INSTANCE.getTypeId31();
    public static final int TYPE_ID_32 = ItemTypeIds.INSTANCE.getTypeId32();
    public static final int TYPE_ID_33 = ItemTypeIds.INSTANCE.getTypeId33();
    public static final int TYPE_ID_34 = ItemTypeIds.INSTANCE.getTypeId34();
    public static final int TYPE_ID_35 = ItemTypeIds.INSTANCE.getTypeId35();
    public static final int TYPE_ID_36 = ItemTypeIds.INSTANCE.getTypeId36();
    public static final int TYPE_ID_37 = ItemTypeIds.INSTANCE.getTypeId37();
    public static final int TYPE_ID_38 = ItemTypeIds.INSTANCE.getTypeId38();
    public static final int TYPE_ID_39 = ItemTypeIds.INSTANCE.getTypeId39();
    public static final int TYPE_ID_40 = ItemTypeIds.INSTANCE.getTypeId40();
    public static final int TYPE_ID_41 = ItemTypeIds.INSTANCE.getTypeId41();
    public static final int TYPE_ID_42 = ItemTypeIds.INSTANCE.getTypeId42();
    public static final int TYPE_ID_43 = ItemTypeIds.INSTANCE.getTypeId43();
    public static final int TYPE_ID_44 = ItemTypeIds.INSTANCE.getTypeId44();
    public static final int TYPE_ID_45 = ItemTypeIds.INSTANCE.getTypeId45();
    public static final int TYPE_ID_46 = ItemTypeIds.INSTANCE.getTypeId46();
    public static final int TYPE_ID_47 = ItemTypeIds.INSTANCE.getTypeId47();
    public static final int TYPE_ID_48 = ItemTypeIds.INSTANCE.getTypeId48();
    public static final int TYPE_ID_49 = ItemTypeIds.INSTANCE.getTypeId49();
    public static final int TYPE_ID_50 = ItemTypeIds.INSTANCE.getTypeId50();
    public static final int TYPE_ID_51 = ItemTypeIds.INSTANCE.getTypeId51();
    public static final int TYPE_ID_52 = ItemTypeIds.INSTANCE.getTypeId52();
    public static final int TYPE_ID_53 = ItemTypeIds.INSTANCE.getTypeId53();
    public static final int TYPE_ID_54 = ItemTypeIds.INSTANCE.getTypeId54();
    public static final int TYPE_ID_55 = ItemTypeIds.INSTANCE.getTypeId55();
    public static final int TYPE_ID_56 = ItemTypeIds.INSTANCE.getTypeId56();
    public static final int TYPE_ID_57 = ItemTypeIds.INSTANCE.getTypeId57();
    public static final int TYPE_ID_58 = ItemTypeIds.INSTANCE.getTypeId58();
    public static final int TYPE_ID_59 = ItemTypeIds.INSTANCE.getTypeId59();
    public static final int TYPE_ID_60 = ItemTypeIds.INSTANCE.getTypeId60();
    public static final int TYPE_ID_61 = ItemTypeIds.INSTANCE.getTypeId61();
    public static final int TYPE_ID_62 = ItemTypeIds.INSTANCE.getTypeId62();
    public static final int TYPE_ID_63 = ItemTypeIds.INSTANCE.getTypeId63();
    public static final int TYPE_ID_64 = ItemTypeIds.INSTANCE.getTypeId64();
    public static final int TYPE_ID_65 = ItemTypeIds.INSTANCE.getTypeId65();
    public static final int TYPE_ID_66 = ItemTypeIds.INSTANCE.getTypeId66();
    public static final int TYPE_ID_67 = ItemTypeIds.INSTANCE.getTypeId67();
    public static final int TYPE_ID_68 = ItemTypeIds.INSTANCE.getTypeId68();
    public static final int TYPE_ID_69 = ItemTypeIds.INSTANCE.getTypeId69();
    public static final int TYPE_ID_70 = ItemTypeIds.INSTANCE.getTypeId70();
    public static final int TYPE_ID_71 = ItemTypeIds.INSTANCE.getTypeId71();
    public static final int TYPE_ID_72 = ItemTypeIds.INSTANCE.getTypeId72();
    public static final int TYPE_ID_73 = ItemTypeIds.INSTANCE.getTypeId73();
    public static final int TYPE_ID_74 = ItemTypeIds.INSTANCE.getTypeId74();
    public static final int TYPE_ID_75 = ItemTypeIds.INSTANCE.getTypeId75();
    public static final int TYPE_ID_76 = ItemTypeIds.INSTANCE.getTypeId76();
    public static final int TYPE_ID_77 = ItemTypeIds.INSTANCE.getTypeId77();
    public static final int TYPE_ID_78 = ItemTypeIds.INSTANCE.getTypeId78();
    public static final int TYPE_ID_79 = ItemTypeIds.INSTANCE.getTypeId79();
    public static final int TYPE_ID_80 = ItemTypeIds.INSTANCE.getTypeId80();
    public static final int TYPE_ID_81 = ItemTypeIds.INSTANCE.getTypeId81();
    /*
     * View types. VIEW_TYPE_STYLE_n: articles whose source index (FeedItemTypeResolver) is n; the plain
     * styles take the ItemTypeIds value of the same style and the repost/opinion styles the ids the
     * opinions feed factory builds. VIEW_TYPE_CELL_n: items of cell type n. A holder name equals the
     * constant of the items its holder draws; 101, 103, 104, 106..109 (headers) and -2 (footer) stay
     * the adapter's own.
     */
    public static final int VIEW_TYPE_DEFAULT = 30000;
    public static final int VIEW_TYPE_STYLE_0 = TYPE_ID_1;
    public static final int VIEW_TYPE_STYLE_1 = TYPE_ID_2;
    public static final int VIEW_TYPE_STYLE_2 = TYPE_ID_3;
    public static final int VIEW_TYPE_STYLE_3 = TYPE_ID_4;
    public static final int VIEW_TYPE_STYLE_4 = TYPE_ID_5;
    public static final int VIEW_TYPE_STYLE_5 = TYPE_ID_6;
    public static final int VIEW_TYPE_STYLE_6 = TYPE_ID_7;
    public static final int VIEW_TYPE_STYLE_8 = TYPE_ID_9;
    public static final int VIEW_TYPE_STYLE_11 = TYPE_ID_12;
    public static final int VIEW_TYPE_STYLE_12 = TYPE_ID_13;
    public static final int VIEW_TYPE_STYLE_13 = TYPE_ID_14;
    public static final int VIEW_TYPE_STYLE_17 = TYPE_ID_18;
    public static final int VIEW_TYPE_STYLE_18 = TYPE_ID_19;
    public static final int VIEW_TYPE_STYLE_19 = TYPE_ID_20;
    public static final int VIEW_TYPE_STYLE_20 = TYPE_ID_21;
    public static final int VIEW_TYPE_STYLE_21 = TYPE_ID_22;
    public static final int VIEW_TYPE_STYLE_22 = TYPE_ID_23;
    public static final int VIEW_TYPE_STYLE_23 = TYPE_ID_24;
    public static final int VIEW_TYPE_STYLE_24 = TYPE_ID_25;
    public static final int VIEW_TYPE_STYLE_31 = TYPE_ID_32;
    public static final int VIEW_TYPE_STYLE_32 = TYPE_ID_33;
    public static final int VIEW_TYPE_STYLE_46 = TYPE_ID_47;
    public static final int VIEW_TYPE_STYLE_70 = TYPE_ID_71;
    public static final int VIEW_TYPE_STYLE_71 = TYPE_ID_72;
    public static final int VIEW_TYPE_STYLE_72 = TYPE_ID_73;
    public static final int VIEW_TYPE_STYLE_73 = TYPE_ID_74;
    public static final int VIEW_TYPE_STYLE_74 = TYPE_ID_75;
    public static final int VIEW_TYPE_STYLE_75 = TYPE_ID_76;
    public static final int VIEW_TYPE_STYLE_76 = TYPE_ID_77;
    public static final int VIEW_TYPE_STYLE_47 = TYPE_ID_52;
    public static final int VIEW_TYPE_STYLE_48 = TYPE_ID_53;
    public static final int VIEW_TYPE_STYLE_49 = TYPE_ID_54;
    public static final int VIEW_TYPE_STYLE_50 = TYPE_ID_55;
    public static final int VIEW_TYPE_STYLE_51 = TYPE_ID_56;
    public static final int VIEW_TYPE_STYLE_1000 = TYPE_ID_57;
    public static final int VIEW_TYPE_STYLE_1001 = TYPE_ID_58;
    public static final int VIEW_TYPE_STYLE_1002 = TYPE_ID_59;
    public static final int VIEW_TYPE_STYLE_1003 = TYPE_ID_60;
    public static final int VIEW_TYPE_STYLE_1004 = TYPE_ID_61;
    public static final int VIEW_TYPE_STYLE_55 = TYPE_ID_62;
    public static final int VIEW_TYPE_STYLE_1007 = TYPE_ID_63;
    public static final int VIEW_TYPE_STYLE_56 = TYPE_ID_64;
    public static final int VIEW_TYPE_STYLE_59 = TYPE_ID_68;
    /**
     * Cell constants are 10000 plus the cell number: CELL_406 is 10406 and CELL_MINUS_1 is 10000 -
     * 1 = 9999.
     */
    public static final int VIEW_TYPE_CELL_MINUS_4 = 9996;
    public static final int VIEW_TYPE_CELL_MINUS_3 = 9997;
    public static final int VIEW_TYPE_CELL_MINUS_2 = 9998;
    public static final int VIEW_TYPE_CELL_MINUS_1 = 9999;
    public static final int VIEW_TYPE_CELL_4 = 10004;
    public static final int VIEW_TYPE_CELL_5 = 10005;
    public static final int VIEW_TYPE_CELL_11 = 10011;
    public static final int VIEW_TYPE_CELL_21 = 10021;
    public static final int VIEW_TYPE_CELL_30 = 10030;
    public static final int VIEW_TYPE_CELL_50 = 10050;
    public static final int VIEW_TYPE_CELL_70 = 10070;
    public static final int VIEW_TYPE_CELL_90 = 10090;
    public static final int VIEW_TYPE_CELL_406 = 10406;
    public static final int VIEW_TYPE_CELL_408 = 10408;
    public static final int VIEW_TYPE_CELL_409 = 10409;
    public static final int VIEW_TYPE_CELL_410 = 10410;
    public static final int VIEW_TYPE_CELL_411 = 10411;
    public static final int VIEW_TYPE_CELL_414 = 10414;
    public static final int VIEW_TYPE_CELL_415 = 10415;
    public static final int VIEW_TYPE_CELL_417 = 10417;
    public static final int VIEW_TYPE_CELL_418 = 10418;
    public static final int VIEW_TYPE_CELL_419 = 10419;
    public static final int VIEW_TYPE_CELL_1001 = 11001;
    public static final int VIEW_TYPE_CELL_1002 = 11002;
    public static final int VIEW_TYPE_CELL_9527 = 19527;
    public static final int VIEW_TYPE_CELL_9528 = 19528;
    /**
     * Aliases give a readable name to a style or cell constant and share its value, so two aliases
     * of one constant, such as TOP_BANNER and BREAKING_NEWS_HEADER, can't be told apart by view
     * type.
     */
    public static final int VIEW_TYPE_FEED_CELL = VIEW_TYPE_STYLE_0;
    public static final int VIEW_TYPE_TRIPLE_IMAGE = VIEW_TYPE_STYLE_1;
    public static final int VIEW_TYPE_LARGE_IMAGE = VIEW_TYPE_STYLE_2;
    public static final int VIEW_TYPE_HASHTAG = VIEW_TYPE_STYLE_3;
    public static final int VIEW_TYPE_VIDEO_LARGE = VIEW_TYPE_STYLE_5;
    public static final int VIEW_TYPE_VENUS_ARTICLE = VIEW_TYPE_STYLE_6;
    public static final int VIEW_TYPE_STAGGERED = VIEW_TYPE_STYLE_8;
    public static final int VIEW_TYPE_VENUS_LARGE_IMAGE = VIEW_TYPE_STYLE_11;
    public static final int VIEW_TYPE_TOPIC_LARGE_IMAGE = VIEW_TYPE_STYLE_31;
    public static final int VIEW_TYPE_OPINION = VIEW_TYPE_STYLE_32;
    public static final int VIEW_TYPE_VENUS_ITEM = VIEW_TYPE_STYLE_46;
    public static final int VIEW_TYPE_TWITTER_NO_IMAGE = VIEW_TYPE_STYLE_70;
    public static final int VIEW_TYPE_TWITTER_LARGE_IMAGE = VIEW_TYPE_STYLE_71;
    public static final int VIEW_TYPE_TWITTER_VIDEO = VIEW_TYPE_STYLE_72;
    public static final int VIEW_TYPE_COUPON_LARGE_IMAGE = VIEW_TYPE_STYLE_73;
    public static final int VIEW_TYPE_EVENTS_LARGE_IMAGE = VIEW_TYPE_STYLE_74;
    public static final int VIEW_TYPE_COUPON_RIGHT_IMAGE = VIEW_TYPE_STYLE_75;
    public static final int VIEW_TYPE_EVENTS_RIGHT_IMAGE = VIEW_TYPE_STYLE_76;
    public static final int VIEW_TYPE_TOP_BANNER = VIEW_TYPE_CELL_1001;
    public static final int VIEW_TYPE_LAST_READ = VIEW_TYPE_CELL_MINUS_1;
    public static final int VIEW_TYPE_SUB_CATEGORY = 106;
    public static final int TYPE_AD_CARD = VIEW_TYPE_CELL_5;
    public static final int TYPE_BREAKING_NEWS_HEADER = VIEW_TYPE_CELL_1001;
    public static final int TYPE_CARD_FOOTER = VIEW_TYPE_CELL_1002;
    /**
     * The TYPE_ and CARD_VIEW_TYPE_ ids not built from a cell constant start at 20001, which keeps
     * them clear of the 9996..19528 cell range.
     */
    public static final int TYPE_FEED_CARD = 20001;
    public static final int TYPE_DOUBLE_LIST = VIEW_TYPE_CELL_11;
    public static final int TYPE_SUBSCRIBE_FEED = VIEW_TYPE_CELL_50;
    public static final int TYPE_HOT_NEWS = 20002;
    public static final int TYPE_BREAKING_CAROUSEL = 20003;
    public static final int TYPE_TOPIC_CARD = VIEW_TYPE_CELL_90;
    public static final int TYPE_TOPIC_CARD_MIDDLE = VIEW_TYPE_CELL_414;
    public static final int TYPE_TOPIC_CARD_SMALL = VIEW_TYPE_CELL_415;
    public static final int TYPE_HASHTAG = VIEW_TYPE_CELL_408;
    public static final int TYPE_LAST_READ = VIEW_TYPE_CELL_MINUS_1;
    public static final int TYPE_WEATHER = VIEW_TYPE_CELL_406;
    public static final int TYPE_UGC_UPLOAD_VIDEO = 20004;
    public static final int TYPE_UGC_UPLOAD = 20005;
    public static final int TYPE_WEB_CARD = VIEW_TYPE_CELL_409;
    public static final int TYPE_LOCAL_PRIMARY = VIEW_TYPE_CELL_410;
    public static final int TYPE_BIG_GPS_REMIND = VIEW_TYPE_CELL_9527;
    public static final int TYPE_TIPS = VIEW_TYPE_CELL_9528;
    public static final int TYPE_GPS_REMIND = VIEW_TYPE_CELL_419;
    public static final int TYPE_LOCAL_SECONDARY = VIEW_TYPE_CELL_411;
    /**
     * The CARD_VIEW_TYPE_n names repeat the TYPE_ ids above, so for example CARD_VIEW_TYPE_13 and
     * TYPE_LAST_READ are both 9999.
     */
    public static final int CARD_VIEW_TYPE_1 = TYPE_AD_CARD;
    public static final int CARD_VIEW_TYPE_2 = TYPE_BREAKING_NEWS_HEADER;
    public static final int CARD_VIEW_TYPE_3 = TYPE_CARD_FOOTER;
    public static final int CARD_VIEW_TYPE_4 = TYPE_FEED_CARD;
    public static final int CARD_VIEW_TYPE_5 = TYPE_DOUBLE_LIST;
    public static final int CARD_VIEW_TYPE_6 = TYPE_SUBSCRIBE_FEED;
    public static final int CARD_VIEW_TYPE_7 = TYPE_HOT_NEWS;
    public static final int CARD_VIEW_TYPE_8 = TYPE_BREAKING_CAROUSEL;
    public static final int CARD_VIEW_TYPE_9 = TYPE_TOPIC_CARD;
    public static final int CARD_VIEW_TYPE_10 = TYPE_TOPIC_CARD_MIDDLE;
    public static final int CARD_VIEW_TYPE_11 = TYPE_TOPIC_CARD_SMALL;
    public static final int CARD_VIEW_TYPE_12 = TYPE_HASHTAG;
    public static final int CARD_VIEW_TYPE_13 = TYPE_LAST_READ;
    public static final int CARD_VIEW_TYPE_14 = TYPE_WEATHER;
    public static final int CARD_VIEW_TYPE_15 = TYPE_UGC_UPLOAD_VIDEO;
    public static final int CARD_VIEW_TYPE_16 = TYPE_UGC_UPLOAD;
    public static final int CARD_VIEW_TYPE_17 = TYPE_WEB_CARD;
    public static final int CARD_VIEW_TYPE_18 = TYPE_LOCAL_PRIMARY;
    public static final int CARD_VIEW_TYPE_19 = TYPE_BIG_GPS_REMIND;
    public static final int CARD_VIEW_TYPE_20 = TYPE_TIPS;
    public static final int CARD_VIEW_TYPE_21 = TYPE_GPS_REMIND;
    public static final int CARD_VIEW_TYPE_22 = TYPE_LOCAL_SECONDARY;
    public static final int CARD_VIEW_TYPE_23 = 20008;
    public static final int CARD_VIEW_TYPE_24 = 20009;
    /**
     * Set by setRefreshing and returned by isRefreshing. The adapter does not read it in any other
     * place.
     */
    public boolean refreshing;
    /**
     * The three visibility flags are ORed by isVisible; bindHolder binds selection state only
     * while at least one of them is set.
     */
    public boolean visibilityFlagA;
    public boolean visibilityFlagB;
    public boolean visibilityFlagC;
    public CategoryItem category;
    public View.OnClickListener clickListener;
    /**
     * Non-null only while upload tasks are observed, that is, after observeUploadTasks ran for a
     * FragmentActivity context and before setUploadType(-1106) cleared it.
     */
    private LiveData<List<UgcUploadTask>> uploadTasksLiveData;
    private final Observer<List<UgcUploadTask>> uploadTasksObserver;
    /**
     * 0 means no selection mode. setLoadMode sets 1 or 3 and updateLoadMode moves 1 to 2 and 3 to
     * 4. Modes 1 and 2 show check boxes, 3 and 4 close them, and 1 and 3 animate.
     */
    private int loadMode;
    private View.OnClickListener headerClickListener;

    @Override
    public CardLayoutConfig getCardLayoutConfig() {
        // Returns the same CardConfig that the constructor filled with the column and screen
        // sizes.
        return getCardConfig();
    }

    /**
     * Wraps any exception thrown while binding a row; onBindViewHolder throws it in debug or
     * strict-check builds and otherwise only reports it.
     */
    public static class IllegalFeedDataException extends RuntimeException {

        IllegalFeedDataException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * The backing list. Index i here is adapter position i + getHeaderCount(), and while uploads
     * are merged the first pinnedCount entries are upload rows.
     */
    private final List<FeedItem> items = new ArrayList<>();

    public ImpressionTrackerApi impressionTracker;

    /**
     * The first item whose type is -1, found again by each applyItems call; pivotPrevItem is the
     * item just before it and is unhidden by addHeaderView.
     */
    private FeedItem pivotItem;
    private FeedItem pivotPrevItem;

    private WeakReference<View> viewReference;
    Context context;
    private EventParamHelper eventParamHelper;

    public MessageHandler2 handler;

    private AppContextHolder appContextHolder;
    private AppData appData;
    private DisplaySettings displaySettings;
    protected View headerView;
    private final ArticleActionCallback actionCallback;

    private com.ss.android.application.article.feed.card.FeedCardListener cardListener;

    /**
     * Shared with every card holder through bindItem, so holders can read the current idle state
     * after binding; setIdle flips it.
     */
    private AtomicBoolean idleFlag = new AtomicBoolean(false);

    private int displayMode;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public CardConfig cardConfig;
    /**
     * Keyed 0..n-1 in insertion order, so header position i reads the config at key i. Its size is
     * the header count used to shift every item position.
     */
    private SparseArray<HolderConfig> headerConfigs = new SparseArray<>();
    /**
     * Holds at most one view, under key 0, which is the footer row; it is created empty by
     * setHeaderLayout and inflated on demand.
     */
    private SparseArray<View> headerViews;
    private int headerLayoutId;
    private boolean showFooter = true;
    /**
     * Lets only the first legacy holder created by createFeedHolder install the one-shot pre-draw
     * listener.
     */
    private boolean firstBind = true;
    private boolean loading = false;
    private boolean blockInteraction = false;
    /**
     * Number of upload rows pinned at the front of items. indexOf and insertItem rely on it to
     * skip them.
     */
    private int pinnedCount = 0;

    /**
     * -1106 means "no upload rows"; any other value is used as the FeedItem type given to merged
     * upload rows and is what old upload rows are filtered by.
     */
    private int uploadType = -1106;
    private final UgcUploadDiffCallback uploadDiffCallback;

    /**
     * Set once the delayed scroll to the top has been posted; nothing here clears it again, so
     * mergeUploadTasks scrolls at most once per adapter.
     */
    private boolean scrollToTopScheduled = false;
    private ArticlePrefetcher articlePrefetcher;
    private PageObserver pageObserver;
    private FeedNotifyView notifyView;
    private OffsetUpdateCallback offsetCallback;
    private SplashLanguageDialogManager languageDialogManager;
    private TimeFormatter timeFormatter;

    @Override
    public void onPageDestroy() {
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getListAdapter() {
        return this;
    }

    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public int getColumnCount() {
        // Returns contentHeight, the value the constructor computes from the screen size.
        return contentHeight;
    }

    @Override
    public void bindArticle(FeedItem article, View cardView) {
        // The tracker is optional; without one, binding an article for impressions is silently
        // skipped.
        if (impressionTracker != null) {
            impressionTracker.bindArticle(article, cardView);
        }
    }

    @Override
    public void bindArticleWithLifecycle(FeedItem article, Pair<Integer, Integer> position, View cardView,
            Fragment fragment, LiveData<Boolean> visibility) {
        if (impressionTracker != null) {
            impressionTracker.bindArticleWithLifecycle(article, position, cardView, fragment, visibility);
        }
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setFooterView(View footerView) {
        if (impressionTracker != null) {
            impressionTracker.setFooterView(footerView);
        }
    }

    @Override
    public void trackEvent(String eventName, long groupId, int appendedCount) {
        // Forwards to removeSubscribedItems with the current items. eventName is used as the
        // channel name, groupId as the source or author id and appendedCount as the page-state
        // position.
        removeSubscribedItems(this.items, eventName, groupId, appendedCount);
    }

    public void setUploadType(int uploadType) {
        // Setting the same type again is a no-op, which also keeps observeUploadTasks from running
        // twice.
        if (this.uploadType == uploadType) {
            return;
        }

        this.uploadType = uploadType;
        if (uploadType != -1106) {
            observeUploadTasks();
        } else if (uploadTasksLiveData != null) {
            // 取消upload tasks的观察
            uploadTasksLiveData.removeObserver(uploadTasksObserver);
            uploadTasksLiveData = null;
            // The copy is needed because applyItems clears items before adding the given list;
            // passing items itself would empty it.
            setItems(new ArrayList<>(items));
        }
    }

    private void onUploadTasks(List<UgcUploadTask> tasks) {
        // The full task count is stored first; mergeUploadTasks then subtracts one for each
        // DELETED or FINISHED task, so after the call it counts only live upload rows. For
        // example, 3 tasks with one FINISHED leave 2.
        pinnedCount = tasks.size();
        mergeUploadTasks(items, tasks);
        if (pinnedCount > 0) {
            EventBus.getDefault().post(new UploadTasksChangedEvent());
        }
    }

    public int getPinnedCount() {
        return pinnedCount;
    }

    private void observeUploadTasks() {
        // Only a FragmentActivity can supply the shared view model, and a non-null LiveData means
        // observation is already running.
        if (context instanceof FragmentActivity && uploadTasksLiveData == null) {
            FragmentActivity activity = (FragmentActivity) context;
            uploadTasksLiveData = ViewModelProviders.of(activity)
                    .get(UgcUploadItemsViewModel.class)
                    .getUploadTasksLiveData();

            // Removing the observer before adding it keeps one registration even if this LiveData
            // instance already held it.
            uploadTasksLiveData.removeObserver(uploadTasksObserver);
            uploadTasksLiveData.observe(activity, uploadTasksObserver);
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setVisibilityFlagA(boolean visibilityFlagA) {
        this.visibilityFlagA = visibilityFlagA;
    }

    public void setVisibilityFlagC(boolean visibilityFlagC) {
        this.visibilityFlagC = visibilityFlagC;
    }

    public boolean isBlockingInteraction() {
        return blockInteraction;
    }

    public void setBlockingInteraction(boolean blocking) {
        this.blockInteraction = blocking;
    }

    public void setVisibilityFlagB(boolean visibilityFlagB) {
        this.visibilityFlagB = visibilityFlagB;
    }

    public void replaceItems(final List<FeedItem> addItems) {
        // When the RecyclerView is gone or in a layout pass the new list is dropped entirely, not
        // deferred; items stays as it was.
        RecyclerView rv = recyclerViewRef.get();
        if (rv != null && !rv.isComputingLayout()) {
            setItems(addItems);
            notifyDataSetChanged();
        }
    }

    public void updateItems(final List<FeedItem> addItems, final boolean validate) {
        FeatureFlagService featureFlagService = ServiceManager.getService(FeatureFlagService.class);
        // The feature flag forces a full replace with notifyDataSetChanged instead of a computed
        // diff.
        if (featureFlagService != null && featureFlagService.isFullRefreshEnabled()) {
            replaceItems(addItems);
        } else {
            RecyclerView rv = recyclerViewRef.get();
            if (rv != null && !rv.isComputingLayout()) {
                if (validate) {
                    // With refreshItems false, applyItems searches addItems for the pivot and,
                    // only when upload tasks exist, rebuilds items by merging.
                    applyItems(addItems, false);
                    // The diff must be computed while items still holds the old rows, because the
                    // callback compares the old and new lists; items is replaced only afterwards.
                    DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ArticleDiffCallback(items, addItems));
                    items.clear();
                    items.addAll(addItems);
                    // Updates go through offsetCallback, which has been given the header count,
                    // not straight to the adapter.
                    diff.dispatchUpdatesTo(offsetCallback);
                } else {
                    setItems(addItems);
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void flush() {
        int showLanguageDialogStyle = displaySettings.getFeedLanguageDialogStyle();
        // A stored value of 0 is what allows the language selector; the dialog also needs style 1
        // and a bottom-tab context, which is then cast to Activity.
        boolean canShowSelector =
                AppLocalSettings.getInstance().showLanguageDialog.getValue() == 0;
        if (canShowSelector && showLanguageDialogStyle == 1
                && BottomTabRouter.INSTANCE.isTabContext(context)) {
            languageDialogManager.showDialog((Activity)context, null, eventParamHelper);
        }

        // Runs whether or not the dialog was shown, so each flush ends this adapter's registration
        // with AppData.
        appData.unregister(this);
    }

    public int getPositionOf(FeedItem item) {
        if (items != null && !items.isEmpty()) {
            int pos = -1;
            for (int i = 0, size = items.size(); i < size; i++) {
                // Items are matched by groupKey, which must not be null. An empty list gives
                // NO_POSITION.
                if (items.get(i).groupKey.equals(item.groupKey)) {
                    pos = i;
                    break;
                }
            }
            // The result is an adapter position: with 2 headers, a match at list index 3 gives 5.
            return pos < 0 ? RecyclerView.NO_POSITION : getHeaderCount() + pos;
        }
        return RecyclerView.NO_POSITION;
    }

    private void mergeUploadTasks(List<FeedItem> sourceFeedItems, List<UgcUploadTask> sourceUploadTasks) {
        // 过滤掉DELETED和FINISHED的upload
        List<UgcUploadTask> tasks = new ArrayList<>();
        // Live upload rows come first in this list and the other source rows after them, which is
        // what pins uploads to the top of the feed.
        List<FeedItem> fileredItems = new ArrayList<>();
        boolean needScroll = false;
        for (UgcUploadTask task: sourceUploadTasks) {
            if (task.getStatus() != UgcUploadStatus.DELETED && task.getStatus() != UgcUploadStatus.FINISHED) {
                tasks.add(task);
                // Each live task gets a fresh FeedItem typed with uploadType, so the filter below
                // can tell upload rows from feed rows on the next merge.
                FeedItem item = new FeedItem(uploadType);
                item.uploadTask = task;
                fileredItems.add(item);
                needScroll = true;
            } else {
                pinnedCount--;
            }
        }
        // 过滤掉旧的UGC upload item
        for (FeedItem feedItem: sourceFeedItems) {
            if (feedItem.type != uploadType) {
                fileredItems.add(feedItem);
            }
        }

        // items is replaced in place; sourceFeedItems may be items itself, which is safe because
        // fileredItems was filled before the clear.
        items.clear();
        items.addAll(fileredItems);

        // An empty result gives a full refresh; otherwise uploadDiffCallback works from the
        // submitted task list and its updates go through offsetCallback.
        if (fileredItems.size() == 0) {
            notifyDataSetChanged();
        } else {
            uploadDiffCallback.submitList(tasks);
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(uploadDiffCallback);
            diff.dispatchUpdatesTo(offsetCallback);
        }

        if (needScroll && !scrollToTopScheduled) {
            scrollToTopScheduled = true;
            RecyclerView rv = recyclerViewRef.get();
            if (rv != null) {
                // The 100 ms delay lets the RecyclerView apply the dispatched changes before it is
                // scrolled to position 0.
                rv.postDelayed(() -> scrollToTop(rv), 100);
            }
        }
    }

    private static void scrollToTop(RecyclerView rv) {
        rv.scrollToPosition(0);
    }

    public void setItems(List<FeedItem> addItems) {
        applyItems(addItems, true);
    }

    public void applyItems(List<FeedItem> addItems, boolean refreshItems) {
        // Set when upload tasks were merged; the merge has then already replaced items, so the
        // plain copy below is skipped.
        boolean addedUploadItems = false;
        if (uploadTasksLiveData != null) {
            List<UgcUploadTask> uploadTasks = uploadTasksLiveData.getValue();
            // 处理addItems里的upload task
            if (uploadTasks != null && !uploadTasks.isEmpty()) {
                // Same counting as in onUploadTasks: the total task count, reduced by
                // mergeUploadTasks for finished or deleted tasks.
                pinnedCount = uploadTasks.size();
                mergeUploadTasks(addItems, uploadTasks);
                addedUploadItems = true;
            }
        }
        if (!addedUploadItems && refreshItems) {
            items.clear();
            items.addAll(addItems);
        }

        // With refreshItems false items is left alone here, so the pivot is searched for in the
        // incoming list.
        List<FeedItem> workingSet = refreshItems ? items : addItems;

        int i = 0;
        pivotItem = null;
        for (; i < workingSet.size(); i++) {
            FeedItem item = workingSet.get(i);
            if (item.type == -1) {
                pivotItem = item;
                break;
            }
        }

        // pivotPrevItem is replaced only when the pivot is at index 2 or later; for example, a
        // pivot at 3 makes item 2 the previous item. Otherwise the earlier value is kept.
        if (pivotItem != null && i > 1) {
            pivotPrevItem = workingSet.get(i - 1);
        }
    }

    private boolean isInvalidItem(FeedItem item) {
        // Only items with an article whose group id is positive take part in removeArticle.
        return item == null || item.article == null || item.article.mGroupId <= 0;
    }

    @Override
    public void removeArticle(FeedItem info) {
        if (isInvalidItem(info)) return;

        int index = -1;
        Iterator<FeedItem> iterator = items.iterator();
        FeedItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            index++;
            if (isInvalidItem(item)) continue;
            if (TextUtils.equals(item.article.getItemKey(),info.article.getItemKey())) {
                item.article = info.article;
                notifyItemChanged(index + getHeaderCount());
                break;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The full span is set again on every attach, so BaseFeedViewHolder rows always span every
        // column of a staggered grid.
        if (holder instanceof BaseFeedViewHolder) {
            ViewGroup.LayoutParams originParams = holder.itemView.getLayoutParams();
            if (originParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                //continue setting FullSpan
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)originParams;
                params.setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof RecyclerItemLifecycle) {
            ((RecyclerItemLifecycle)holder).onDetached();
        }
    }

    private RecyclerView.ViewHolder lastRecycledHolder;

    /**
     * Called by RecyclerView when a holder is recycled; a second call for the same holder in a row
     * is ignored, so onRecycled runs once per recycle.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The layout position is read only for the log message below.
        final int position = holder.getLayoutPosition();

        if (lastRecycledHolder != null && lastRecycledHolder.equals(holder)) {
            Logger.d("ArticleListAdapter", "onViewRecycled invoke: holders equal at pos " + position);
            return;
        } else {
            lastRecycledHolder = holder;
        }
        super.onViewRecycled(holder);
        if (holder instanceof RecyclerItemLifecycle) {
            ((RecyclerItemLifecycle)holder).onRecycled();
        }
    }

    private int getViewType(int position) {
        // position is an index into items, already without headers; the resolver uses the display
        // mode and screen sizes as well as the item.
        FeedItem item = items.get(position);
        return FeedViewTypeResolver.getViewType(item, this.displayMode, this.screenWidth, this.contentHeight);
    }

    public void updateLoadMode(int loadMode) {
        // Only arguments 1 and 2 advance the mode, and only when a mode is set: 1 becomes 2 and 3
        // becomes 4, so the next binds skip the 300 ms animation. Other arguments and mode 0
        // change nothing.
        if ((loadMode == 1 || loadMode == 2)
                && this.loadMode != 0) {
            if (this.loadMode == 1) {
                this.loadMode = 2;
            }
            if (this.loadMode == 3) {
                this.loadMode = 4;
            }
        }
    }

    /** Whether the rows show their selection check boxes: modes 1 and 2, which setLoadMode(true) starts. */
    public boolean isEditMode() {
        return loadMode == 1 || loadMode == 2;
    }

    public void setLoadMode(boolean double_tap) {
        // true starts mode 1 (check boxes open with animation), false mode 3 (they close with
        // animation). The full rebind applies the new mode to every visible row.
        loadMode = double_tap ? 1 : 3;
        notifyDataSetChanged();
    }

    @Override
    public void onVisible() {
        // Turns impression handling back on and pauses the prefetcher's loading.
        impressionEnabled = true;
        articlePrefetcher.pauseLoading();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onInvisible() {
        // Impression handling is off until onVisible runs again; isImpressionEnabled and
        // isPositionImpressed then return false.
        impressionEnabled = false;
    }

    @Override
    public void resetState() {
        // Releases the prefetcher; bindHolder keeps calling prefetch on the same instance
        // afterwards.
        articlePrefetcher.release();
    }

    private void bindSelection(LargeImageFeedHolder vh, FeedItem info) {
        if (info == null) {
            return;
        }
        // Modes 1 and 2 show check boxes; modes 3 and 4 hide them again. A row is checked when an
        // item with the same groupKey is in the callback's article list.
        boolean double_tap = (this.loadMode == 1 || this.loadMode == 2);
        vh.setQuickClickMode(double_tap);
        if (double_tap) {
            ArrayList<FeedItem> list = actionCallback.getArticleList();
            boolean checked = false;
            if (list != null) {
                for (FeedItem i : list) {
                    if (i.groupKey != null && i.groupKey.equals(info.groupKey)) {
                        checked = true;
                        break;
                    }
                }
            }
            ((CheckBox) vh.layoutRefs.container.findViewById(R.id.delete_check)).setChecked(checked);
        }
        // The spacer goes on the row whose adapter position equals the item count; with one header
        // and 10 items that is the last item, at position 10.
        boolean toBottom = double_tap && items.size() == vh.getAdapterPosition();
        if (toBottom) {
            View bottomView = vh.layoutRefs.container.findViewById(R.id.favor_list_tmp_bottom);
            if (bottomView == null) {
                bottomView = new View(context);
                bottomView.setId(R.id.favor_list_tmp_bottom);
                bottomView.setBackgroundColor(context.getResources().getColor(R.color.ssxinmian3));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelOffset(R.dimen.my_favor_bottom_delete_height));
                // The spacer is placed below the footer view when the holder has one, otherwise
                // below the content view.
                final View lastView = vh.layoutRefs.footerView != null ? vh.layoutRefs.footerView : vh.layoutRefs.contentView;
                lp.addRule(RelativeLayout.BELOW, lastView.getId());
                vh.layoutRefs.container.addView(bottomView, lp);
            }
        } else {
            View bottomView = vh.layoutRefs.container.findViewById(R.id.favor_list_tmp_bottom);
            if (bottomView != null) {
                vh.layoutRefs.container.removeView(bottomView);
            }
        }
        // This flag is true in the closing modes, 3 and 4.
        boolean isDoubleTap = (this.loadMode == 3
                               || this.loadMode == 4);
        if (double_tap) {
            ViewUtils.setVisibility(vh.layoutRefs.tagView, View.VISIBLE);
            animateDelete(vh, true);
        } else if (isDoubleTap) {
            vh.layoutRefs.tagView.setSelected(false);
            animateDelete(vh, false);
        }
    }

    private void animateDelete(LargeImageFeedHolder vh, boolean isOpen) {
        // Modes 1 and 3 animate over 300 ms; modes 2 and 4 set the layout straight away with
        // duration 0.
        int duration = 0;
        if (this.loadMode == 1
                || this.loadMode == 3) {
            duration = 300;
        }
        ItemDeleteAnimator.animateDeleteLayout(context, duration, vh, isOpen);
    }

    @Override
    public int getCurrentPosition() {
        // Returns the item count, upload rows included and headers excluded.
        return items.size();
    }

    @Override
    public int indexOf(FeedItem feedItem) {
        int index = items.indexOf(feedItem);
        // Upload rows are left out of the count: with pinnedCount 2, an item at list index 5 gives
        // 3. An index inside the pinned range, or -1, is returned unchanged.
        if (pinnedCount > 0 && index >= pinnedCount) {
            return items.indexOf(feedItem) - pinnedCount;
        }
        return index;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; position is a list index, not an
        // adapter position.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void refreshWithPlayer() {
        onRefresh();
        // Pauses the player returned by createPlayer() after the refresh.
        ServiceManager.getService(PlayerProvider.class)
                .createPlayer()
                .pause();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped once the page is no longer alive. Only message code 10 with a
        // special FeedItem as obj logs the visible video, using the callback's statistics when a
        // callback exists.
        if (pageObserver != null && pageObserver.isAlive()) {
            int msgWhat = msg.what;
            if (msg.obj instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) msg.obj;
                if (feedItem.isSpecialItem()) {
                    switch (msgWhat) {
                        case 10:
                            StatisticParams param = actionCallback != null ? actionCallback.getStatistics() : null;
                            FeedVideoStatHelper.sendVisibleVideoLog(feedItem, getRecyclerView(), param);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public List<FeedItem> getArticles() {
        return items;
    }

    public void setIdle(boolean idle) {
        // Only a change of state matters. Entering idle does nothing more. Leaving idle resets
        // every holder from the first to the last visible position that reports it needs a reset.
        if (idleFlag.get() == idle) return;
        idleFlag.set(idle);
        if (idle) return;

        RecyclerView recyclerView = recyclerViewRef != null ? recyclerViewRef.get() : null;
        if (recyclerView == null) return;

        if (recyclerViewRef == null || recyclerViewRef.get() == null) return;

        // Only a LinearLayoutManager is handled; with any other layout manager leaving idle resets
        // nothing.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstItemPosition = mgr.findFirstVisibleItemPosition();
            int lastItemPosition = mgr.findLastVisibleItemPosition();

            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof ResettableHolder) {
                    ResettableHolder h = (ResettableHolder) holder;
                    if (h.needsReset()) {
                        h.reset();
                    }
                }
            }
        }
    }

    @Override
    public void addHeaderView(View v) {
        LastReadDataManager.getInstance().removeItem(category == null ? "" : category.getCategory());
        pivotPrevItem.hidden = false;
        if (headerClickListener != null) {
            headerClickListener.onClick(v);
        }
    }

    @Override
    public void setCategory(CategoryItem category) {
        this.category = category;
        // A full rebind lets rows that read the category pick up the new one. The impression
        // manager built by getImpressionManager keeps the category it was created with.
        notifyDataSetChanged();
    }

    public ArticleListAdapter(final Context context, ArticleActionCallback callback, View view, PageObserver pageObserver, int displayMode, final EventParamHelper helper, final ImpressionTrackerApi impressionTracker) {
        // The observer is one fixed instance so that removeObserver in setUploadType and
        // observeUploadTasks can find it.
        this.uploadTasksObserver = this::onUploadTasks;
        this.uploadDiffCallback = new UgcUploadDiffCallback();
        this.impressionTracker = impressionTracker;
        cardConfig = new CardConfig();
        // headerConfigs is empty at this point, so the callback starts with 0; addHeaderConfig
        // tells it each new count.
        this.offsetCallback = new OffsetUpdateCallback(this, headerConfigs.size());
        this.context = context;
        eventParamHelper = helper;
        handler = new MessageHandler2(this);
        this.appData = AppData.getInstance();
        this.displaySettings = DisplaySettings.getInstance();
        this.displayMode = displayMode;
        this.headerView = view;
        this.pageObserver = pageObserver;
        this.actionCallback = callback;
        Resources res = this.context.getResources();
        this.articlePrefetcher = new ArticlePrefetcher(this.context);

        // Registers with AppData; flush later calls appData.unregister(this).
        appData.addRefreshable(this);
        languageDialogManager = SplashLanguageDialogManager.getInstance();

        int normalImageHeight = res.getDimensionPixelSize(R.dimen.item_image_height);
        int normalImageWidth = res.getDimensionPixelSize(R.dimen.item_image_width);

        int screenWidth = ViewUtils.getScreenWidth(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 360 px
        // columns, and an image of 90 by 120 px gives a column height of 360 * 90 / 120 = 270.
        this.columnWidth = screenWidth / 3;
        this.columnHeight = columnWidth * normalImageHeight / normalImageWidth;

        this.screenWidth = screenWidth;
        contentWidth = this.screenWidth - res.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_left)
                - res.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_right);
        boolean isFixedCategory = category != null && "0".equals(category.getCategory());
        // A category of "0" gives a height of one screen width; otherwise twice the screen height,
        // or twice the width when the height is not positive. For example, 1080 by 1920 gives
        // 3840.
        contentHeight = isFixedCategory ? this.screenWidth : 2 * (screenHeight <= 0 ? this.screenWidth : screenHeight);

        timeFormatter = TimeFormatter.INSTANCE;
        if (impressionTracker != null) {
            impressionTracker.register(this);
        }

        // The card config copies these sizes, so holders that read it see the same column and
        // screen measurements as the adapter.
        cardConfig.timeFormatter = timeFormatter;
        cardConfig.columnWidth = columnWidth;
        cardConfig.columnHeight = columnHeight;
        cardConfig.screenWidth = screenWidth;
        cardConfig.contentHeight = contentHeight;
    }

    public int columnWidth;
    public int columnHeight;
    public final int screenWidth;
    final int contentWidth;
    public final int contentHeight;

    public void setNotifyView(FeedNotifyView view) {
        notifyView = view;
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        this.headerClickListener = listener;
    }

    public int getHeaderViewCount() {
        // Returns 1 once setHeaderLayout has created headerViews with its single key, and 0 before
        // that or when showFooter is false; this count is what makes the footer row exist.
        return showFooter && headerViews != null ? headerViews.size() : 0;
    }

    private boolean isCardViewType(int viewType) {
        // These header types are built by the common holder factory in onCreateViewHolder rather
        // than by the feed card factories.
        switch (viewType) {
            case 101:
            case 103:
            case 104:
            case 106:
            case 108:
            case 109:
            case 107:
                return true;
        }
        return false;
    }

    public boolean isVisible() {
        boolean ret = visibilityFlagA || visibilityFlagB || visibilityFlagC;
        return ret;
    }

    /**
     * Whether this is the list of a hashtag's page (HashtagDetailFragment's page type, 18).
     */
    public boolean isHashtagFeed() {
        return displayMode == 18;
    }

    /**
     * The rows use their video (with-delete) layouts while the list is in its selection mode.
     */
    @Override
    public boolean useVideoLayout() {
        return isVisible();
    }

    public void addHeaderConfig(Integer viewType, Boolean isPinned) {
        // Appends a header with no listener. Unlike setViewTypeEnabled it adds duplicates and does
        // not notify the list.
        addHeaderConfig(viewType, isPinned, null);
    }

    /**
     * Turns a header view type on: a type that is already on changes nothing; otherwise its header
     * is added after the others and the list is told.
     */
    public void setViewTypeEnabled(Integer viewType, Boolean isPinned) {
        for (int i = 0; i < headerConfigs.size(); i++) {
            if (headerConfigs.get(i).viewType == viewType) {
                return;
            }
        }
        addHeaderConfig(viewType, isPinned);
        notifyDataSetChanged();
    }

    public void addHeaderConfig(Integer viewType, Boolean isPinned, FeedHolderListener listener) {
        HolderConfig targetConfig = new HolderConfig();
        targetConfig.viewType = viewType;
        targetConfig.sticky = isPinned;
        targetConfig.listener = listener;
        // Keying by the current size keeps keys contiguous, so the new header takes the next
        // position; the callback learns the new header count.
        headerConfigs.put(headerConfigs.size(), targetConfig);
        offsetCallback.onTabSwitched(headerConfigs.size());
    }

    public void setHeaderLayout(int layout, FeedCardListener listener) {
        // The layout is inflated lazily in onCreateViewHolder; the listener is told each time a
        // new footer view is inflated.
        headerLayoutId = layout;
        cardListener = listener;
        if (headerViews == null) {
            headerViews = new SparseArray<>();
            // The null placeholder at key 0 makes getHeaderViewCount return 1, which enables the
            // footer position.
            headerViews.put(0, null);
        }
    }

    @Override
    public int getHeaderCount() {
        return headerConfigs.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Delegates with an empty payload list, so bindHolder's payload flag is false on this
        // path.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeaderCount();
        // 1 when a footer is configured, else 0; the footer then takes the last position. With 2
        // headers, 5 items and a footer, positions 0 and 1 are headers, 2 to 6 items and 7 the
        // footer.
        final int adjFooterViewCount = getHeaderViewCount();
        if (numHeaders > 0 && position < numHeaders) {
            return headerConfigs.get(position).viewType;
        } else if (showFooter && position == getItemCount() - adjFooterViewCount) {
            return -2;
        } else if (getSpanCount() > 1) {
            return getViewType(position - getHeaderCount());
        } else {
            return 0;
        }
    }

    public int getItemPosition(FeedItem item) {
        int startAt = getHeaderCount();
        int index = indexOf(item);

        // The index comes from indexOf, which already discounts pinned upload rows, and then the
        // header count is added.
        return index < 0 ? RecyclerView.NO_POSITION : (index + startAt);
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // With items the count is items + headers + footer, for example 5 + 2 + 1 = 8.
        if (count > 0) {
            final int totalCount = (count + getHeaderCount() + getHeaderViewCount());
            return totalCount;
        } else {
            // With no items only sticky header configs are counted, and no footer row is added.
            int viewOnlyCount = 0;
            for (int i = 0; i < headerConfigs.size(); ++i) {
                HolderConfig config = headerConfigs.get(i);
                if (config.sticky) {
                    viewOnlyCount++;
                }
            }
            return viewOnlyCount;
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View headerView;
        if (isCardViewType(viewType)) {
            CategoryItem categoryItem = category;
            String listStyleStr = categoryItem != null ? categoryItem.getListStyle() : null;
            // The factory receives every header config and the category's list style, which is
            // null when no category is set.
            BaseFeedViewHolder vh = com.ss.android.application.article.feed.holder.common.FeedHolderFactory.createViewHolder(parent,
                    viewType, headerConfigs, listStyleStr, actionCallback);
            holder = vh;
            // The notify view must have been set with setNotifyView before a header of type 101 is
            // created.
            if (vh.viewType == 101) {
                notifyView.attachView(vh.itemView);
            }
            vh.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == -2) {  // footer
            headerView = headerViews.get(0);
            // The cached footer is reused only if it is not attached to a parent; otherwise a new
            // one is inflated and replaces it in the cache.
            if (headerView == null || headerView.getParent() != null) {
                headerView = LayoutInflater.from(context).inflate(headerLayoutId, recyclerViewRef.get(), false);
                headerViews.put(0, headerView);

                FeedCardListener listener = cardListener;
                if (listener != null) {
                    listener.onFooterCreated(headerView);
                }
            }

            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            BaseFeedViewHolder vh = new BaseFeedViewHolder(viewType, headerView, null);
            holder = vh;
        } else {  // normal list view type
            holder = createFeedHolder(parent, viewType);
        }

        return holder;
    }

    private RecyclerView.ViewHolder createFeedHolder(ViewGroup parent, int viewType) {
        // The card factory is tried first; its holders get their own event helper copy, which
        // carries the AdCardHolder class name.
        BaseFeedHolder holder = FeedHolderFactory.createCardHolder(viewType, parent,
                context, this, actionCallback, new EventParamHelper(eventParamHelper, AdCardHolder.class.getName()));
        if (holder != null) {
            View holderView = holder.getItemView();
            ImpressionManager2 impressionManager2 = holder.getImpression();
            if (impressionManager2 != null) {
                // The impression manager is stored as the view tag so impression code can find it
                // from the view.
                holderView.setTag(impressionManager2);
            }
            return holder.getViewHolder();
        }  else {
            com.ss.android.application.article.feed.BaseFeedHolder vh = FeedHolderFactory.createHolder(viewType,
                    parent, this, context, actionCallback, displayMode);
            View view = vh.layoutRefs.container;
            view.setTag(vh.impressionManager);
            // Only the first legacy holder created installs this listener, and only in a
            // bottom-tab context.
            if (firstBind) {
                firstBind = false;
                if (BottomTabRouter.INSTANCE.isTabContext(context)) {
                    view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first, so the category selection and the
                            // gid report run at the first draw only.
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            BottomTabRouter.INSTANCE.selectCategoryByName(context, category == null ? "" : category.category);
                            reportGids();
                            return true;
                        }
                    });
                }
            }
            return vh.getViewHolder();
        }
    }

    void reportGids() {
        EventUtils.ShowResultEvent s = new EventUtils.ShowResultEvent();
        StringBuilder builder = new StringBuilder();
        // Every item adds one comma-terminated slot, empty when it has no article: group ids 11
        // and 22 and then an item without an article give "11,22,,".
        for (FeedItem item : items) {
            if (item.article != null) {
                builder.append(item.article.mGroupId);
                builder.append(",");
            } else {
                builder.append(",");
            }
        }
        s.gids = builder.toString();
        StatisticSender.send(s);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int adapterPosition, List<Object> payloads) {
        try {
            // A height saved by a failed earlier bind is restored before the holder is bound
            // again.
            clearOriginalHeight(vh);

            if (vh instanceof com.ss.android.application.article.feed.BaseFeedHolder.FeedViewHolder) {
                int position = adapterPosition - getHeaderCount();
                // A negative index means a header position, which this family does not bind.
                if (position < 0) {
                    return;
                }

                FeedItem info = items.get(position);
                com.ss.android.application.article.feed.BaseFeedHolder owner = ((com.ss.android.application.article.feed.BaseFeedHolder.FeedViewHolder) vh).getOwner();
                // Legacy holders are bound here only when their owner is a LargeImageFeedHolder;
                // other owners are left unbound.
                if (owner instanceof LargeImageFeedHolder) {
                    bindHolder((LargeImageFeedHolder) owner, position, info, payloads);
                }
            } else if (vh instanceof BaseFeedHolder.BaseFeedViewHolder) {
                int position = adapterPosition - getHeaderCount();
                FeedItem info = items.get(position);
                if (info != null && info.syncPending) {
                    // Delayed articles are resolved before the owner binds, so it sees the
                    // resolved data.
                    DelayResolver.resolveDelayArticle(info);
                }
                BaseFeedHolder owner = ((BaseFeedHolder.BaseFeedViewHolder) vh).getOwner();
                owner.bindItem(info, position, idleFlag);
                if (info != null) {
                    if (eventParamHelper != null) {
                        // Cell type and cell id are written into the shared helper before
                        // tryAttachImpression, which receives that helper.
                        eventParamHelper.put("cell_type", info.type);
                        eventParamHelper.put("cell_id", info.expireTime);
                    }
                }
                owner.tryAttachImpression(eventParamHelper);
                owner.bindItemWithPayloads(info, position, idleFlag, payloads);
                ImpressionManager2 impressionManager2 = owner.getImpression();
                if (impressionManager2 != null && isImpressionEnabled()) {
                    trackItem(impressionManager2);
                }
            }
        } catch (Exception e) {
            // Debug and strict-check builds fail fast on bad data; other builds hide the row and
            // go on.
            if (AppConstants.DEBUG || ServiceManager.getService(FeatureFlagService.class).isStrictDataCheckEnabled()) {
                throw new IllegalFeedDataException(e);
            }

            if (vh != null && vh.itemView != null) {
                ViewGroup.LayoutParams llp = vh.itemView.getLayoutParams();
                if (llp != null) {
                    // The original height is kept in a view tag so clearOriginalHeight can restore
                    // it when the holder is bound again.
                    vh.itemView.setTag(R.id.view_holder_original_height, llp.height);
                    llp.height = 1;
                    vh.itemView.setLayoutParams(llp);
                }
            }

            ErrorReporter.logError(new IllegalFeedDataException(e));
            Logger.e("ArticleListAdapter", "Error data received.");
        }
    }

    /**
     * Restores the item height that was saved when binding failed.
     */
    private void clearOriginalHeight(RecyclerView.ViewHolder vh) {
        final Object originalHeight = vh.itemView.getTag(R.id.view_holder_original_height);
        if (originalHeight != null) {
            // Only an Integer tag is applied, but any non-null tag is cleared, so a restore
            // happens once.
            if (originalHeight instanceof Integer) {
                int originalHeightValue = ((Integer) originalHeight).intValue();
                ViewGroup.LayoutParams lp = vh.itemView.getLayoutParams();
                lp.height = originalHeightValue;
                vh.itemView.setLayoutParams(lp);
            }

            vh.itemView.setTag(R.id.view_holder_original_height, null);
        }
    }



    private int getSpanCount() {
        // Returns the TYPE_ID_47 constant; getItemViewType compares it with 1 to choose how item
        // rows get their type.
        return TYPE_ID_47;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    public CardConfig getCardConfig() {
        return cardConfig;
    }

    @Override
    public void setArticles(ArrayList<FeedItem> items) {
        // Replaces the list directly, without merging upload tasks or searching for the pivot, and
        // then rebinds everything.
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    private void bindHolder(LargeImageFeedHolder holder, int position, FeedItem info, List<Object> payloads) {
        // Only a first payload that is Boolean true turns the aesthetic flag on; an empty list or
        // other payloads leave it false.
        boolean showAesthetic = !payloads.isEmpty() && payloads.get(0) instanceof Boolean
                                && ((Boolean) payloads.get(0)).booleanValue();
        holder.bindData(info, position, showAesthetic, payloads);
        RecyclerView rv = getRecyclerView();
        if (rv != null) {
            // Reads the RecyclerView's visible area on screen into the holder's temporary rect.
            rv.getGlobalVisibleRect(holder.tempRect);
        }
        holder.layoutRefs.container.setSelected(position == selectedPosition);

        if ((visibilityFlagA || visibilityFlagB || visibilityFlagC) && holder.layoutRefs.tagView != null) {
            // Selection state is bound only while a selection mode is set, a visibility flag is on
            // and the row has a tag view.
            if (loadMode != 0) {
                bindSelection(holder, info);
            }
        }

        // Items without an article get no item statistics, stay report, impression tracking or
        // prefetch.
        if (info.article == null) {
            return;
        }

        StatisticHelper.appendItemInfo(eventParamHelper, (ItemIdInfo)info.article);
        holder.reportStayEvent(info, eventParamHelper, loading);

        if (isImpressionEnabled()) {
            trackItem(holder.impressionManager);
        }
        // The first bind stamps the impression time and hands the article to AppContextHolder;
        // later binds keep that first time.
        if (info.article.mImpressionTimestamp <= 0) {
            info.article.setImpressionTimestamp(System.currentTimeMillis());
            AppContextHolder contextHolder = AppContextHolder.getInstance(context);
            if (contextHolder != null) {
                contextHolder.updateArticle(info.article);
            }
        }

        articlePrefetcher.prefetch(info.article);
    }

    @Override
    public boolean isPositionImpressed(int position, ImpressionManager2 impressionManager2) {
        // Returns the same result as isImpressionEnabled; the position and manager are not
        // consulted.
        if (!impressionEnabled) {
            return false;
        }
        boolean handleImpression = isImpressionEnabled();
        return handleImpression;
    }

    @Override
    public boolean isImpressionEnabled() {
        if (!impressionEnabled) {
            return false;
        }
        // With impressions enabled, a row counts when there is no callback, when the callback's
        // page is visible to the user, or while loading.
        boolean handleImpression = actionCallback == null || actionCallback.isUserVisible() || loading;
        return handleImpression;
    }

    @Override
    public ImpressionManager getImpressionManager() {
        // Built once, on first call, with the category that is set at that time; it and the
        // helper's category name stay until the adapter is replaced.
        if (impressionListener == null) {
            ImpressionRepository repo = ServiceManager.getService(ImpressionService.class).getImpressionDelegate();
            impressionListener = repo.createImpressionManager(context, 1, (category == null ? null : category.getCategory()), eventParamHelper);
            eventParamHelper.put("category_name", category != null ? category.getCategory() : null);
        }

        return impressionListener;
    }

    public PoiItem getPoiItem() {
        if (this.actionCallback == null) return null;
        return actionCallback.getPoiItem();
    }

    @Override
    public FeedItem findArticle(long groupId, int commentCount) {
        for (FeedItem item : items) {
            if (item != null && item.article != null && item.article.mGroupId == groupId) {
                int originalCount = item.article.mCommentCount;
                // Negative counts are stored as 0. If the stored count doesn't change, the item is
                // returned without a rebind; otherwise the display string is formatted and the row
                // is rebound.
                item.article.mCommentCount = Math.max(0, commentCount);
                if (originalCount == item.article.mCommentCount) return item;

                // An adapter position computed with indexOf, so pinned upload rows are discounted
                // before the header count is added.
                int index = getItemPosition(item);
                if (index >= 0) {
                    item.article.displayCommentCount = CountFormatter.format(item.article.mCommentCount);
                    notifyItemChanged(index);
                }
                return item;
            }
        }
        return null;
    }

    @Override
    public Article getArticle(long groupId) {
        for (FeedItem item : items) {
            // Returns the first item's article with that group id, or null; unlike findArticle it
            // changes nothing.
            if (item.article != null && item.article.mGroupId == groupId) {
                return item.article;
            }
        }
        return null;
    }

    @Override
    public int getScrollOffset() {
        return screenWidth;
    }

    public void addItem(FeedItem info) {
        // Appends without any notification; the caller must tell the RecyclerView.
        items.add(info);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setViewReference(WeakReference<View> view) {
        this.viewReference = view;
    }

    public void insertItem(FeedItem feedItem) {
        // A negative pinnedCount is reset to 0 so that it can be used as a list index.
        if (pinnedCount <= 0) {
            pinnedCount = 0;
        }
        // New items go straight after the pinned upload rows: with 2 pinned and 1 header, the list
        // index is 2 and the adapter position 3.
        items.add(pinnedCount, feedItem);
        notifyItemInserted(getHeaderCount() + pinnedCount);
    }

    public FeedItem removeItemById(long itemId) {
        Iterator<FeedItem> iterator = items.iterator();
        int index = 0;
        FeedItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            // index advances over every item, so it matches the list position. The first article
            // whose item id matches is removed and every later row is refreshed.
            if (item != null && item.article != null) {
                if (item.article.mItemId == itemId) {
                    iterator.remove();
                    notifyItemRemoved(getHeaderCount() + index);
                    // Every row from the removed position to the end is rebound, so rows that show
                    // their position update.
                    notifyItemRangeChanged(getHeaderCount() + index, items.size() - index);
                    return item;
                }
            }
            index++;
        }
        return null;
    }

    public void removeSubscribedItems(List<FeedItem> addItems, String channel, long groupId, int position) {
        if (addItems == null) {
            return;
        }
        int index = -1;
        FeedItem item;
        Iterator<FeedItem> iterator = items.iterator();
        // The author id is stored as a string, so the group id is converted for the author match.
        String groupIdStr = "" + groupId;
        while (iterator.hasNext()) {
            item = iterator.next();
            index++;
            // A match is either a subscribe item with that source id or an article whose author id
            // is the same number as a string.
            if (item != null && item.article != null && ((item.article.mSubscribeItem != null && item.article.mSubscribeItem.getSourceId() == groupId) || TextUtils.equals(item.article.mAuthorId, groupIdStr))) {
                // An empty channel falls back to the item's own category, which then picks the
                // page state below.
                String category = !TextUtils.isEmpty(channel) ? channel : item.category;
                iterator.remove();
                int size = items.size();
                if (size == 0) {
                    // Removing the last item gives a full refresh, because there are no rows left
                    // to shift.
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(getHeaderCount() + index);
                    notifyItemRangeChanged(getHeaderCount() + index, size - index);
                }
                if (appContextHolder == null) {
                    appContextHolder = AppContextHolder.getInstance(context);
                }
                if (appContextHolder != null) {
                    appContextHolder.removeItem(item);
                }
                // The item is also removed from AppContextHolder and from the page state saved for
                // that position and category, so it does not come back when the page state is used
                // again.
                FeedPageState state = appData.getFeedPageState(position, category);
                if (state != null && state.items != null) {
                    state.items.remove(item);
                }
                // Each call removes one match and then recurses with a fresh iterator, so every
                // matching item is removed; recursive calls pass on the category resolved for the
                // first match.
                removeSubscribedItems(addItems, category, groupId, position);
                break;
            }
        }
    }

    void removeItemByKey(List<FeedItem> addItems, String key, int position) {
        // An empty key matches nothing, so the call returns at once; addItems is only checked for
        // null.
        if (addItems == null || TextUtils.isEmpty(key)) {
            return;
        }

        FeedItem item;
        int index = -1;
        Iterator<FeedItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            item = iterator.next();
            index++;

            // Only the first item with an equal item key is removed. Its article, not the
            // FeedItem, is removed from AppContextHolder.
            if (item != null && item.article != null && TextUtils.equals(item.article.getItemKey(), key)) {
                String category = item.category;
                iterator.remove();
                int size = items.size();
                if (size == 0) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(getHeaderCount() + index);
                    notifyItemRangeChanged(getHeaderCount() + index, size - index);
                }
                if (appContextHolder == null) {
                    appContextHolder = AppContextHolder.getInstance(context);
                }

                if (appContextHolder != null) {
                    appContextHolder.removeArticle(item.article);
                }
                FeedPageState state = appData.getFeedPageState(position, category);
                if (state != null && state.items != null) {
                    state.items.remove(item);
                }
                return;
            }
        }
    }
}
