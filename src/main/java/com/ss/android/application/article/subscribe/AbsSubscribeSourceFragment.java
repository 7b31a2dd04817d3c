/*
 * Base fragment for the subscription and follower list screens: it reads its arguments, inflates a
 * shared layout holding a recycler view, progress bar and empty view, and sends bus events and
 * account refreshes to hook methods that subclasses override. Setup must run in order: onCreate
 * reads the arguments, stores follow_source in the inherited paramHelper and registers with
 * EventBus, and onActivityCreated sets the context used by logEvent and profile opening and adds
 * the account listener. onDestroy removes both registrations. The reporting methods add to that
 * shared paramHelper, so values they put there stay for later events.
 */
package com.ss.android.application.article.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.init.service.DeepLinkRouter;
import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.init.service.RouterProvider;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.topbuzzBase.service.EventParamListener;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.football.FootballRepostHelper;
import com.ss.android.application.app.mainpage.MainPageCallbacks;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.event.AppEvents.LegacyEventK;
import com.ss.android.application.app.event.AppEvents.LogPbEvent;
import com.ss.android.application.app.event.AppEvents.SubscribePageEnterEvent;
import com.ss.android.application.app.event.AppEvents.SubscribeSourceClickEvent;
import com.ss.android.application.app.event.AppEvents.SubscribeSourceFollowEvent;
import com.ss.android.application.app.event.AppEvents.SubscribeSourceUnfollowEvent;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.subscribe.category.SubscribeCategoryListActivity;
import com.ss.android.application.article.subscribe.view.ProfileEmptyLayout;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeEvent;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.subscribe.model.SubscribeForum;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.lifecycle.PageLifecycleHelper;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.model.EventUtils.EnterHomepageEvent;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implement the common features of subscribe & follower list.
 */
public abstract class AbsSubscribeSourceFragment extends BaseFragment
        implements SubscribeActionListener {

    /**
     * Category being listed; a value of zero or less means no category.
     * SubscribeSourceListActivity passes -1 when its intent lacks one.
     */
    protected long categoryId;
    /**
     * Count of followers shown only as an anonymous hint. The list activity defaults it to -1,
     * which keeps shouldShowAnonymousHint false.
     */
    protected int anonymousFollowers;
    protected long userId;
    protected long forumId;
    protected String userName;
    protected boolean isFollower;
    protected boolean isFollowing;
    protected boolean isOwnHomepage;
    protected boolean isInitialized = false;
    protected boolean isMyself = false;
    protected boolean isLoading = false;
    protected ProfileEmptyLayout emptyView;
    /**
     * Set in onActivityCreated, so it is null before then; logEvent and profile opening read it.
     */
    protected Context context;
    protected OnFollowChangeListener changeListener;
    protected RecyclerView recyclerView;
    private CircularProgressView progressBar;
    private CategoryItem category;
    /**
     * Kept in a field so onDestroy can remove the same instance it added to AccountDataManager.
     */
    private AccountRefreshListener accountListener = null;
    /**
     * Never assigned in this class, so the dispatch calls in onViewCreated and onResume run only
     * if a subclass sets it.
     */
    private PageLifecycleHelper lifecycleHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every field stays at its default when no arguments are set, and isOwnHomepage then stays
        // false as well.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getLong("category_id");
            anonymousFollowers = bundle.getInt("anonymous_followers");
            userId = bundle.getLong("user_id");
            forumId = bundle.getLong("forum_id");
            userName = bundle.getString("user_name");
            isFollower = bundle.getBoolean("is_follower");
            isFollowing = bundle.getBoolean("is_following");
            isMyself = bundle.getBoolean("is_myself");
            // A page counts as the own homepage only when it shows no category and is neither a
            // following nor a follower list. For example, categoryId -1 with both flags false
            // gives true, while categoryId 3 gives false.
            isOwnHomepage = categoryId <= 0 && !isFollowing && !isFollower;
        }

        // Runs after the flags are read because the follow_source it stores depends on them.
        // reportSubscribe later reads that value back.
        logFollowSource();

        // Guarded so a second onCreate on the same instance does not register twice, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchViewCreated();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View rootView = inflater.inflate(R.layout.subscribe_source_list_fragment,
                container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        progressBar = (CircularProgressView) rootView.findViewById(R.id.progressbar);
        emptyView = (ProfileEmptyLayout) rootView.findViewById(R.id.empty_view);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Builds the category entry from the "category" argument, with the follow string as
            // its second value.
            category = new CategoryItem(bundle.getString("category"),
                    getString(R.string.subscribe_follow));
        }
        // Sends account refreshes to the overridable onAccountRefresh, so subclasses get them
        // without registering themselves.
        accountListener = new AccountRefreshListener() {
            @Override
            public void onAccountRefresh(boolean isAccountChanged, int firstTimeLogin,
                    AccountInfo user) {
                AbsSubscribeSourceFragment.this.onAccountRefresh(isAccountChanged,
                        firstTimeLogin, user);
            }
        };
        AccountDataManager.getInstance().addListener(accountListener);
    }

    private void logFollowSource() {
        // The follower flag is checked first, so a bundle with both flags set is logged as a
        // follower list.
        if (isFollower) {
            paramHelper.put("follow_source", isMyself ? "own_follower_list"
                    : "other_follower_list");
        } else if (isFollowing) {
            paramHelper.put("follow_source", isMyself ? "own_following_list"
                    : "other_following_list");
        } else {
            paramHelper.put("follow_source", "follow_page");
        }
    }

    protected boolean shouldShowAnonymousHint() {
        // The hint appears only for a follower list with a positive anonymous count, no forum, and
        // a page that is not anonymous. For example, 4 anonymous followers with forumId -1 shows
        // it, but the same list with forumId 12 does not.
        return anonymousFollowers > 0 && isFollower && forumId <= 0 && !isAnonymousPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal matches the add in onActivityCreated and stops the account manager from holding
        // this fragment after it is destroyed.
        AccountDataManager.getInstance().removeListener(accountListener);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSourceDeleted(long sourceId) {

    }

    @Override
    public void onSourceStateChanged(long sourceId, int followState) {

    }

    @Override
    public void onLoadStarted() {
        // isLoading follows the progress bar, which may be null if the view was never created.
        isLoading = true;
        if (progressBar != null) {
            ViewUtils.setVisibility(progressBar, View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished() {
        isLoading = false;
        if (progressBar != null) {
            ViewUtils.setVisibility(progressBar, View.GONE);
        }
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {

    }

    /**
     * Static, so list adapters can style a follow button without a fragment. A null button is
     * ignored. The selected state, the label and the text colour all switch on followed.
     */
    public static void bindFollowButton(SSTextView btn, boolean followed) {
        if (btn == null) {
            return;
        }
        btn.setSelected(followed);
        btn.setText(followed ? R.string.subscribe_following : R.string.subscribe_follow);
        btn.setTextColor(ContextCompat.getColor(btn.getContext(), followed ? R.color
                .C3_test : R.color.C0_test));

        if (AppConstants.IS_TOPBUZZ) {
            btn.setBackgroundResource(R.drawable.buzz_follow_btn_bg);
        }
    }

    protected void onAccountRefresh(boolean isAccountChanged, int firstTimeLogin,
            AccountInfo user) {
    }

    protected void onBlockUserResult(ProfileFlags userFollow) {
    }

    protected void onSubscribeResult(SubscribeEvent subcribeEvent) {
    }

    protected void toggleSubscribe(final SubscribeSource source) {
        // The request parameters come from buildActivityEvent through c with isSubscribed false.
        // The result is observed on the main thread because the callbacks open screens.
        c(false).getObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        // A source with a profile URL and an attached fragment is opened through
                        // the tab style's deep-link router. Any other source has its impression
                        // reported and its profile opened directly.
                        if (!StringUtils.isEmpty(source.
                                getProfileUrl()) && getContext() != null) {
                            logFollowClick(source);
                            RouterProvider feature = ServiceManager
                                    .getServiceOrNull(FeatureProvider.class)
                                    .getTabStyle();
                            if (feature != null) {
                                DeepLinkRouter router = feature.getRouter();
                                if (router != null) {
                                    router.open(getContext(), paramHelper,
                                            source.getProfileUrl(),
                                            source.getSourceId());
                                }
                            }
                        } else {
                            // The impression key is stored under log_extra_v1 before the
                            // impression is reported, so the report and the opened profile both
                            // carry it.
                            paramHelper.put("log_extra_v1",
                                    MineServiceHolder.INSTANCE.getImpressionHelper()
                                            .getImpressionKey(
                                                    null, "0", 0L, 0L, null));
                            MineServiceHolder.INSTANCE.getImpressionHelper()
                                    .reportImpression(
                                            paramHelper,
                                            null, "0", 0L, 0L, null);
                            MineServiceHolder.INSTANCE.getProfileClickTracker().openProfile(
                                    context, source.getSourceId(),
                                    source.getIconUrl(), source.getSourceName(),
                                    getSourceTag(),
                                    categoryId > 0 ? "subscribe_page"
                                            : "user_homepage", paramHelper);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

        // The click event is sent right away when the call is made, without waiting for the
        // response above.
        SubscribeSourceClickEvent event =
                new SubscribeSourceClickEvent();
        event.mSubscribeSourceId = String.valueOf(source.getSourceId());
        logEvent(event, null);
    }

    protected void openTopicDetail(SubscribeForum forum) {
        // A helper derived from paramHelper keeps the topic fields on this one navigation only, so
        // they do not leak into the shared helper.
        EventParamHelper helper = new EventParamHelper(paramHelper,
                AbsSubscribeSourceFragment.class.getSimpleName());
        helper.put("topic_id", forum.getId());
        // The click is tagged own or other list by isOwnList, which is true on the own homepage or
        // when the is_myself argument was set.
        helper.put("topic_click_by", isOwnList()
                ? "own_following_list" : "other_following_list");
        helper.put("topic_class", 1);

        ServiceManager.getServiceOrNull(EventParamListener.class).onEventParams(helper);
        com.bytedance.router.h
                .a(AppContext.context, "//topbuzz/hashtag_detail")
                .a("forum_id", String.valueOf(forum.getId()))
                .a("forum_type",
                        String.valueOf(FootballRepostHelper.getItemType(forum)))
                .a(helper.toBundle(null)).a();
    }

    void logFollowClick(SubscribeSource source) {
        // The click-by, position and owner values are fixed here; only the target user id changes
        // per source.
        EnterHomepageEvent event = new EnterHomepageEvent();
        event.mClickBy = "subscribe_tab_following_detail_list";
        event.mPosition = "subscribe_page";
        event.mOwner = "other";
        event.mToUserID = source.getSourceId();
        StatisticSender.send(event);
    }

    String getSourceTag() {
        // The tag is chosen with the same order of checks as logFollowSource, so follower lists
        // win over following lists.
        if (isFollower) {
            return "homepage_followers_list";
        } else if (isFollowing) {
            return "homepage_following_list";
        } else {
            return "subscribe_tab_following_detail_list";
        }
    }

    public void openCategoryList(boolean autoFinish) {
        // With autoFinish set and no subscriptions left, the screen closes with a slide-out
        // animation instead of opening the category picker. openCategoryList(false) from the list
        // activity's add button always opens the picker.
        if (SubscribeManager.getInstance().getSubscribedCount() <= 0 && autoFinish) {
            getActivity().finish();
            getActivity().overridePendingTransition(ArticleAbsActivity.NO_ANIM_BACK_IN,
                    ArticleAbsActivity.SLIDE_OUT_LEFT_ANIM);
        } else {
            Map<String, Object> value = new HashMap<>();
            value.put("View", "Subscribed Source Page");

            logEvent(new SubscribePageEnterEvent(), value);

            Intent intent = new Intent(getActivity(),
                    SubscribeCategoryListActivity.class);
            if (isMyself) {
                intent.putExtra("from_intent", true);
            }
            // Request code 123 is the one onActivityResult checks to react to changes made in the
            // picker.
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Each logged event is merged with the host activity's source and activity parameters, then
     * with the optional extras map, before it is sent with the fragment's context.
     */
    public void logEvent(StatisticEvent event, Map<String, Object> extras) {
        event.combineEvent(buildSourceEvent());
        event.combineMap(extras);
        StatisticSender.send(context, event);
    }

    private StatisticParams c(boolean isSubscribed) {
        return buildActivityEvent(isSubscribed);
    }

    /**
     * Starts from an empty LegacyEventK and adds the host's event parameters only when the
     * activity implements MainPageCallbacks. Otherwise the event goes out with no extra
     * parameters.
     */
    private StatisticParams buildActivityEvent(boolean isSubscribed) {
        FragmentActivity activity = getActivity();
        LegacyEventK event = new LegacyEventK();
        if (activity instanceof MainPageCallbacks) {
            MainPageCallbacks mainActivity = (MainPageCallbacks) activity;
            event.combineEvent(mainActivity.getEventParams(isSubscribed));
        }
        return event;
    }

    public StatisticParams buildSourceEvent() {
        FragmentActivity activity = getActivity();
        LogPbEvent event = new LogPbEvent();
        if (activity instanceof MainPageCallbacks) {
            MainPageCallbacks mainActivity = (MainPageCallbacks) activity;
            // Always asks for the subscribed variant of the activity parameters, whatever the
            // caller is doing.
            event.combineEvent(mainActivity.getSourceParam(), buildActivityEvent(true));
        }
        return event;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            // The screen closes when the picker returned OK with has_subscribe_changed on a list
            // that is not a following list, or whenever the subscribe manager asks for the page to
            // close. For example, RESULT_OK with the flag set on the own subscription page
            // finishes the activity.
            if ((resultCode == Activity.RESULT_OK && data != null
                    && !isFollowing
                    && data.getBooleanExtra("has_subscribe_changed", false))
                    || SubscribeManager.getInstance().shouldClosePage()) {
                getActivity().finish();
                getActivity().overridePendingTransition(ArticleAbsActivity.NO_ANIM_BACK_IN,
                        ArticleAbsActivity.NO_ANIM_BACK_OUT);
            } else if (SubscribeManager.getInstance().hasLegacySubscriptions()) {
                if (categoryId <= 0) {
                    refreshList();
                }
            }
        }
    }

    protected void reportSubscribe(boolean bSubscribed, SubscribeSource source) {
        // Login status and media id are written into the shared paramHelper. They stay there and
        // are read by the follow or unfollow event built below and by later events.
        boolean isLogin = AccountDataManager.getInstance().isLogin();
        Map<String, Object> addition = new HashMap<>();
        addition.put("Subscribe Source ID", String.valueOf(source.getSourceId()));
        addition.put("View", "Subscribe Category Page");

        MineServiceHolder.INSTANCE.getImpressionHelper().reportImpression(paramHelper,
                null, "0", 0L, 0L, null);
        String logExtra =
                MineServiceHolder.INSTANCE.getImpressionHelper().getImpressionKey(
                        null, "0", 0L, 0L, null);

        paramHelper.put("media_id", source.getSourceId());
        paramHelper.put("login_status", isLogin ? 1 : 0);

        // Both branches send two events: one through logEvent with the category-page extras and
        // the impression key, and one built from paramHelper and sent with the application
        // context.
        if (bSubscribed) {
            SubscribeSourceFollowEvent event = new SubscribeSourceFollowEvent();
            event.mSubscribeSourceId = String.valueOf(source.getSourceId());
            event.mSource = paramHelper.getString("follow_source", "");
            event.combineJsonObject(logExtra);
            event.mPosition = "subscribe_page";
            logEvent(event, addition);
            // 订阅后
            StatisticSender.send(BaseApplication.getInstance(),
                    event.buildFollowEvent(paramHelper));


        } else {
            SubscribeSourceUnfollowEvent event = new SubscribeSourceUnfollowEvent();
            event.mSubscribeSourceId = String.valueOf(source.getSourceId());
            event.mSource = paramHelper.getString("follow_source", "");
            event.combineJsonObject(logExtra);
            event.mPosition = "subscribe_page";
            logEvent(event, addition);
            // 取消订阅后
            StatisticSender.send(BaseApplication.getInstance(),
                    event.buildUnfollowEvent(paramHelper));
        }
    }

    protected void reportTopicFollow(boolean bSubscribed, SubscribeForum forum) {
        // Uses the runtime subclass name for the derived helper, unlike openTopicDetail, which
        // uses this base class name.
        EventParamHelper helper = new EventParamHelper(paramHelper,
                getClass().getSimpleName());
        helper.put("topic_class", 1);
        helper.put("topic_id", forum.getId());
        helper.put("topic_name", forum.getName());
        // The topic follow or unfollow is reported with a fixed "user_homepage" position and a
        // list type taken from isOwnList.
        LazyOpinionsService.INSTANCE.getArticleOpinionSetting().report(bSubscribed,
                "user_homepage", isOwnList() ? "own_following_list"
                        : "other_following_list", helper);
    }

    /**
     * Bus events are delivered on the main thread, so the hooks that get ProfileFlags and
     * SubscribeEvent may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags profileFlags) {
        onBlockUserResult(profileFlags);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(SubscribeEvent evt) {
        onSubscribeResult(evt);
    }

    protected boolean isAnonymousPage() {
        return false;
    }

    protected void refreshList() {
    }

    protected void onDataChanged() {
    }

    protected void onDataCleared() {
    }

    /**
     * The base value -1 applies to any subclass that does not override it.
     */
    protected int getListType() {
        return -1;
    }

    private boolean isOwnList() {
        return isOwnHomepage || isMyself;
    }


    public interface OnFollowChangeListener {
        void onStateChanged(boolean isFollowed);
    }
}
