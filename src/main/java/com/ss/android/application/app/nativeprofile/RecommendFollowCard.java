/*
 * Links a profile header's follow button to a collapsible card of recommended accounts, and also
 * answers two JS bridge calls from a WebView. When onProfileUpdated reports the viewed user, the
 * follow state is kept as pending; if the user is followed, recommendations are fetched once on
 * the network scheduler, the card is inflated from a ViewStub and animated open, and otherwise the
 * card is hidden. The pending state reaches the follow button through syncFollowButton, which then
 * clears it, using userId -1 to mean nothing is pending. updateArrowStyle reads the header views,
 * so bindHeaderView must run before follow status or click events arrive. The static helpers run
 * bridge requests off the main thread and always report success or failure back to JS under the
 * caller's key.
 */
package com.ss.android.application.app.nativeprofile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.business.mainpage.service.FollowStatusCallback;
import com.bytedance.i18n.business.mainpage.service.MainPageStateReporter;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderViewOpt;
import com.ss.android.application.social.SocialInfo;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.nativeprofile.RecommendFollowModel;
import com.ss.android.framework.hybird.bridge.HybridJsCaller;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.topbuzz.feature.contract.FollowCardBinder;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.AnimatorUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * receive recommend follow users
 */
public class RecommendFollowCard extends DebouncedClickListener implements MainPageStateReporter {
    public static final String TAG = "com.ss.android.application.app.nativeprofile.o";
    /**
     * Ease-out curve shared by showCard and hideCard only; expandCard and collapseCard leave their
     * AnimatorSet on its default interpolator.
     */
    private static final Interpolator INTERPOLATOR = PathInterpolatorCompat.create(0.390f, 0.575f, 0.565f, 1.000f);

    /**
     * Tint colors for the arrow: the FOLLOW color when the user is not bound, the FOLLOWING color
     * when bound, as picked in updateArrowStyle.
     */
    private static int COLOR_BACKGROUND_FOLLOW = R.color.C0_test;
    private static int COLOR_BACKGROUND_FOLLOWING = R.color.C3_test;

    private Context context;
    private FollowButton followButton;
    View recommendWrapper;
    SSImageView followArrow;

    private View arrowBackground;
    private ViewStub recommendWrapperStub;

    RecyclerView recyclerView;

    private FollowCardBinder recommendAdapter;
    /**
     * Card height in dp, converted to pixels on each animation; the wrapper's height is animated
     * between 0 and this value, for example 266 dp at density 3 gives 798 px.
     */
    private final int cardHeight = 266;
    private EventParamHelper statisticHelper;

    /**
     * Set only after a non-null model has been shown; after that a load just flushes pending
     * state, and arrow clicks toggle instead of refetching.
     */
    boolean hasLoaded = false;
    /**
     * Stops overlapping requests; it is cleared in both onNext and onError of the load subscriber.
     */
    AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * These four fields hold state from onProfileUpdated until syncFollowButton passes it on;
     * resetPendingState clears all of them except followed.
     */
    private boolean followVisible = false;
    private boolean followEnabled = false;
    private boolean followed = false;
    private long userId = -1L;

    private NativeProfileHeaderViewOpt headerView;

    RecommendFollowCard(Context context, EventParamHelper statisticHelper) {
        // Passes 0 as the DebouncedClickListener argument; clicks arrive through onDebouncedClick.
        super(0L);
        this.context = context;
        this.statisticHelper = statisticHelper;
    }

    public void bindHeaderView(NativeProfileHeaderViewOpt headerView) {
        this.headerView = headerView;
        followButton = headerView.getFollowBtn();
        arrowBackground = headerView.getFollowArrowBackground();
        followArrow = headerView.getFollowArrowView();
        recommendWrapperStub = headerView.getRecommendWrapperLayoutViewStub();
        // Makes the follow button report profile and follow changes to this object, which calls
        // onProfileUpdated and onFollowChanged.
        followButton.setStatusListener(this);
        // Only the arrow background gets this click listener, and onDebouncedClick ignores any
        // other view.
        arrowBackground.setOnClickListener(this);
    }

    public void onFollowStatusUpdated(SocialInfo info) {
        updateArrowStyle(info.bound);
    }

    /**
     * The request is not sent until subscription and runs on whatever scheduler the subscriber
     * chooses; the stream emits the model, or null when the reply is not a success.
     */
    public static Observable<RecommendFollowModel> fetchRecommendFollow(long userId) {
        final Map<String, Object> params = new HashMap<>();
        params.put("follow_user_id", userId);

        return Observable.create((Observable.OnSubscribe<RecommendFollowModel>) subscriber -> {
            requestRecommendFollow(params, subscriber);
        });
    }

    private static void requestRecommendFollow(Map params, Subscriber subscriber) {
        try {
            NetClient netClient = ServiceManager.getServiceOrNull(NetClient.class);
            String response = netClient.headParams(params);

            ApiResponse<RecommendFollowModel> model = GsonProvider.getGson().fromJson(response,
                    new TypeToken<ApiResponse<RecommendFollowModel>>() {
                    }.getType());
            // Only a "success" message with non-null data counts; anything else, including an
            // unparsable empty reply, becomes a null emission.
            if (model != null && "success".equals(model.message)
                    && model.getData() != null) {
                subscriber.onNext(model.getData());
            } else {
                subscriber.onNext(null);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
        // onCompleted sits outside the try, so it runs after onError as well as after onNext.
        subscriber.onCompleted();
    }

    /**
     * Returns true only for the two handled keys, so the caller knows the call was consumed; both
     * handlers send page type 34 and receive the raw JS data as the user id.
     */
    public static boolean handleJsBridgeCall(WebView webView, String data, String key, String hookClassName) {
        // 这里判断是否是以下类型的接口, 否则走不走代码
        if (TextUtils.equals(key, "RequestRecommendCard")) {
            requestRecommendCard(webView, key, data, 34);
            return true;
        }
        if (TextUtils.equals(key, "FollowInRecommendCard")) {
            followInRecommendCard(webView, key, data, 34);
            return true;
        }
        return false;
    }

    /**
     * Used by loadFollowRecommends with page type 27; the request runs on subscription, like
     * fetchRecommendFollow.
     */
    private static Observable<RecommendFollowModel> fetchRecommendsForUser(long userId, int pageType) {
        final Map<String, Object> map = new HashMap<>();
        map.put("to_user_id", userId);
        map.put("page_type", pageType);

        return Observable.create((Observable.OnSubscribe<RecommendFollowModel>) subscriber -> {
            requestRecommendsForUser(map, subscriber);
        });
    }

    private static void requestRecommendsForUser(Map map, Subscriber subscriber) {
        try {
            NetClient netClient = ServiceManager.getServiceOrNull(NetClient.class);
            String ret = netClient.patchParams(map);
            ApiResponse<RecommendFollowModel> model = GsonProvider.getGson().fromJson(ret,
                    new TypeToken<ApiResponse<RecommendFollowModel>>() {
                    }.getType());
            if (model != null && "success".equals(model.message)
                    && model.getData() != null) {
                subscriber.onNext(model.getData());
            } else {
                // 接口错误
                if (null != model && !TextUtils.isEmpty(model.errorMsg)) {
                    ToastUtils.showToast(model.errorMsg, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToast(R.string.no_network, Toast.LENGTH_SHORT);
                }

                subscriber.onNext(null);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }

    // 请求推荐卡片数据
    private static void requestRecommendCard(WebView webView, String key, String data, int type) {
        Map<String, Object> params = new HashMap<>();
        // The JS data string is sent as-is as the user id; it is also echoed back as "key" in
        // every reply.
        params.put("to_user_id", data);
        params.put("page_type", type);

        // This path sends its request through patchParams, while followInRecommendCard goes
        // through headParams via runGetRequest.
        runPostRequest(webView, params, key, data);
    }

    // 在推荐卡片上面关注某人
    private static void followInRecommendCard(WebView webView, String key, String data, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("follow_user_id", data);
        params.put("page_type", type);

        runGetRequest(webView, params, key, data);
    }

    private static void runPostRequest(WebView webView, Map<String, Object> params, String key, String data) {
        // The request runs on the network scheduler, and the JS callback is delivered on the main
        // thread so the WebView is touched only there.
        Observable.create((Observable.OnSubscribe<JSONObject>) subscriber -> {
            fetchJsonPost(params, subscriber);
        }).subscribeOn(ThreadPools2.getNetworkScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(createJsCallback(webView, params, key, data));
    }

    private static void fetchJsonPost(Map params, Subscriber subscriber) {
        try {
            NetClient netClient = ServiceManager.getServiceOrNull(NetClient.class);
            String response = netClient.patchParams(params);
            // A reply that is not valid JSON throws here and reaches onError, so JS receives a
            // "fail" message.
            subscriber.onNext(new JSONObject(response));
        } catch (Exception e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }

    private static void runGetRequest(WebView webView, Map<String, Object> params, String key, String data) {
        Observable.create((Observable.OnSubscribe<JSONObject>) subscriber -> {
            fetchJsonGet(params, subscriber);
        }).subscribeOn(ThreadPools2.getNetworkScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createJsCallback(webView, params, key, data));
    }

    private static void fetchJsonGet(Map params, Subscriber subscriber) {
        try {
            NetClient netClient = ServiceManager.getServiceOrNull(NetClient.class);
            String response = netClient.headParams(params);
            subscriber.onNext(new JSONObject(response));
        } catch (Exception e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }

    /**
     * Every outcome is reported to JS under the same key. On failure, the request params map
     * itself is reused as the payload, so JS gets the original params plus message "fail" and key
     * set to data.
     */
    private static Subscriber<JSONObject> createJsCallback(final WebView webView, Map<String, Object> params, final String key, final String data) {
        return new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                params.put("message", "fail");
                params.put("key", data);
                HybridJsCaller.callJs(webView, key, params);
            }

            @Override
            public void onNext(JSONObject result) {
                handleResult(result);
            }

            public void handleResult(JSONObject result) {
                // optString returns an empty string when "message" is absent, so a reply without
                // it is treated as a failure.
                String message = result.optString("message");
                if (TextUtils.equals("success", message)) {

                    try {
                        // Adds the request's data as "key" so the JS side can match the reply to
                        // its call; a JSONException here is only logged, and the reply is still
                        // sent.
                        result.put("key", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    HybridJsCaller.callJs(webView, key, result);
                } else {
                    params.put("message", "fail");
                    params.put("key", data);
                    HybridJsCaller.callJs(webView, key, params);
                }
            }
        };
    }

    /**
     * If the data is already loaded, this only flushes pending state. If a request is in flight,
     * it returns and relies on that request's callbacks to sync the button.
     */
    private void loadFollowRecommends(long userId) {
        if (hasLoaded) {
            syncFollowButton();
            return;
        }

        if (isLoading.get()) {
            return;
        }

        isLoading.set(true);
        fetchRecommendsForUser(userId, 27).subscribeOn(ThreadPools2.getNetworkScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RecommendFollowModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the button still receives its pending state, so it is not left
                // waiting for a card that will never appear.
                ThrowableReporter.reportThrowable(e);
                isLoading.set(false);
                syncFollowButton();
            }

            @Override
            public void onNext(RecommendFollowModel follow) {
                isLoading.set(false);
                if (follow != null) {
                    showRecommendModel(follow);
                    hasLoaded = true;
                    if (followArrow != null) {
                        // Sets the arrow to its expanded angle, 180, which is where expandCard's
                        // rotation ends and collapseCard's begins.
                        followArrow.setRotation(180);
                    }
                } else {
                    // 这里是关注推荐为空的情况
                    ThrowableReporter.reportThrowable(new RuntimeException("follow recommends empty"));
                    syncFollowButton();
                }
            }
        });
    }

    /**
     * The binder and the inflated wrapper are created once; the null check matters because a
     * ViewStub can only be inflated once. Later calls only rebind the model and replay the open
     * animation.
     */
    void showRecommendModel(RecommendFollowModel follow) {

        if (recommendAdapter == null) {
            recommendAdapter = ServiceDelegate.HeaderHelperProvider.createFollowCardBinder(context, statisticHelper);
        }

        if (recommendWrapper == null) {
            recommendWrapper = recommendWrapperStub.inflate();
            recommendAdapter.bindView(recommendWrapper);

            recyclerView = recommendWrapper.findViewById(R.id.multi_item_recycleview);
        }

        recommendAdapter.bindModel(follow);

        showCard();
        FollowButton followBtn = followButton;
        // The arrow style follows the button's current bound status, and falls back to the
        // not-bound style when the button or its status is missing.
        updateArrowStyle(followBtn != null && followBtn.getStatus() != null && followBtn.getStatus().bound);
    }

    private void expandCard() {
        // Runs only when the card is not already visible; it rotates the arrow from 0 to 180 while
        // the height grows from 0 to the full card height.
        if (recommendWrapper != null && followArrow != null && recommendWrapper.getVisibility() != View.VISIBLE) {
            AnimatorSet as = new AnimatorSet();
            as.playTogether(AnimatorUtils.animateRotation(followArrow, 0, 180),
                    createHeightAnimator(0, (int) ViewUtils.dpToPx(context, cardHeight)));

            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ViewUtils.setVisibility(recommendWrapper, View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is set again at the end, and the list is refreshed once the
                    // wrapper has reached its full height.
                    ViewUtils.setVisibility(recommendWrapper, View.VISIBLE);
                    if (recyclerView != null) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            as.setDuration(250);
            as.start();
        }
    }

    private void collapseCard() {
        // The reverse of expandCard: the arrow goes from 180 to 0 and the height shrinks to 0, and
        // the wrapper becomes GONE only when the animation ends.
        if (recommendWrapper != null && followArrow != null && recommendWrapper.getVisibility() != View.GONE) {
            AnimatorSet as = new AnimatorSet();
            as.playTogether(AnimatorUtils.animateRotation(followArrow, 180, 0),
                    createHeightAnimator((int) ViewUtils.dpToPx(context, cardHeight), 0));

            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewUtils.setVisibility(recommendWrapper, View.GONE);
                }
            });
            as.setDuration(250);
            as.start();
        }
    }

    private void showCard() {
        // Unlike expandCard, this leaves the arrow angle to the caller and flushes pending state
        // when the animation starts; without the views, it flushes right away so the button is
        // still updated.
        if (recommendWrapper != null && followArrow != null) {
            Animator expandHeightAnimator = createHeightAnimator(0, (int) ViewUtils.dpToPx(context, cardHeight));

            expandHeightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    recommendWrapper.setVisibility(View.VISIBLE);
                    syncFollowButton();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    recommendWrapper.setVisibility(View.VISIBLE);
                    if (recyclerView != null) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            expandHeightAnimator.setDuration(250);
            expandHeightAnimator.setInterpolator(INTERPOLATOR);
            expandHeightAnimator.start();
        } else {
            syncFollowButton();
        }
    }

    /**
     * immediate is true only for an unfollow from onFollowChanged, which skips flushing pending
     * state. Either way the wrapper shrinks to 0, becomes GONE, and the arrow returns to 0.
     */
    private void hideCard(final boolean immediate) {
        if (recommendWrapper != null && recommendWrapper.getVisibility() != View.GONE) {
            Animator collapseAnimator = createHeightAnimator((int) ViewUtils.dpToPx(context, cardHeight), 0);
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (!immediate) {
                        syncFollowButton();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    followArrow.setRotation(0);
                    ViewUtils.setVisibility(recommendWrapper, View.GONE);
                }
            });
            collapseAnimator.setDuration(250);
            collapseAnimator.setInterpolator(INTERPOLATOR);
            collapseAnimator.start();
        } else {
            // The card is already hidden or was never inflated, so only the arrow reset and the
            // sync are needed, and only when immediate is false.
            if (!immediate) {
                if (followArrow != null) {
                    followArrow.setRotation(0);
                }
                syncFollowButton();
            }
        }
    }

    private Animator createHeightAnimator(int from, int to) {
        // Each animation frame calls onHeightChanged, which writes the current integer value into
        // the wrapper's layout height.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(this::onHeightChanged);
        return animator;
    }

    private void onHeightChanged(ValueAnimator animator) {
        // Depends on recommendWrapper being non-null; every caller of createHeightAnimator checks
        // that before building the animator.
        ViewGroup.LayoutParams lp = recommendWrapper.getLayoutParams();
        lp.height = (int) animator.getAnimatedValue();
        recommendWrapper.setLayoutParams(lp);
    }

    private void toggleCard() {
        if (recommendWrapper != null) {
            // A VISIBLE card collapses, and an INVISIBLE or GONE one expands; nothing happens
            // before the first successful load inflates the wrapper.
            if (recommendWrapper.getVisibility() == View.VISIBLE) {
                collapseCard();
            } else {
                expandCard();
            }
        }
    }

    @Override
    public void onDebouncedClick(View v) {
        if (v == arrowBackground) {
            // The first click before any load fetches recommendations for the button's status
            // user. If the status is missing, toggleCard runs instead, and it does nothing until
            // the card exists.
            if (!hasLoaded && followButton != null && followButton.getStatus() != null) {
                loadFollowRecommends(followButton.getStatus().userId);
            } else {
                toggleCard();
            }
        }
    }

    private void resetPendingState() {
        followVisible = false;
        followEnabled = false;
        userId = -1L;
    }

    void syncFollowButton() {
        // Pending state is passed only when a user id is set. The reset afterwards stops a later
        // animation callback from sending the same state again.
        if (followButton != null && userId != -1L) {
            followButton.onFollowRequestCompleted(followVisible, followEnabled, userId, followed);
            resetPendingState();
        }
    }

    private void updateArrowStyle(boolean isBound) {
        int arrowResourceId;
        int colorBackground;
        // Bound users get the following arrow drawable with the FOLLOWING tint; everyone else gets
        // the follow drawable with the FOLLOW tint.
        if (isBound) {
            arrowResourceId = R.drawable.bg_profile_following_arrow_venus;
            colorBackground = COLOR_BACKGROUND_FOLLOWING;
        } else {
            arrowResourceId = R.drawable.bg_profile_follow_arrow_venus;
            colorBackground = COLOR_BACKGROUND_FOLLOW;
        }

        arrowBackground.setBackgroundResource(arrowResourceId);
        ImageViewCompat.setImageTintList(followArrow, ColorStateList.valueOf(ContextCompat.getColor(context, colorBackground)));
    }

    @Override
    public void onProfileUpdated(boolean visible, boolean enabled, long userId, boolean bound) {
        // The state is stored first, so whichever path later calls syncFollowButton passes these
        // values. A bound user triggers a load, an unbound one hides the card, and an invisible
        // button or missing header syncs at once.
        followVisible = visible;
        followEnabled = enabled;
        this.userId = userId;
        followed = bound;

        if (followButton != null && visible && headerView != null) {
            if (bound) {
                loadFollowRecommends(userId);
            } else {
                updateArrowStyle(false);
                hideCard(false);
            }
        } else {
            syncFollowButton();
        }
    }

    @Override
    public boolean shouldShowFollow(FollowStatusCallback callback) {
        // Only the follow button bound by bindHeaderView is allowed to show follow UI.
        return callback == followButton;
    }

    @Override
    public void onFollowChanged(FollowStatusCallback callback, long userId, boolean bound) {
        FollowButton btn = followButton;
        // The status and arrow change only when the event is for the status's own user, and an
        // unfollow collapses the card without flushing pending state. The callback is notified
        // whenever the button, its status and the callback exist, even for another user.
        if (btn != null && callback != null && btn.getStatus() != null) {
            SocialInfo status = btn.getStatus();
            if (status.userId == userId) {
                this.userId = userId;
                this.followed = bound;
                status.bound = bound;
                updateArrowStyle(bound);

                if (!bound) {
                    hideCard(true);
                }
            }
            callback.onUserFollowChanged(userId, bound);
        }
    }
}
