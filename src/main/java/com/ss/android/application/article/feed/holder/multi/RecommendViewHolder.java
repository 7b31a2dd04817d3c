/*
 * Draws one recommended-user card and carries out the user's actions on it: close, follow or
 * unfollow, and opening the profile. One click listener routes clicks on the item, close and
 * follow views, and close hands the removal and a delete event back to RecommendAdapter. Following
 * sends a follow event, waits for LoginGuard, then shows a spinner while the SubscribeService
 * manager changes the subscription. A successful follow fetches another recommended user to take
 * the card's slot. The holder registers with that manager in its constructor, so subscription
 * changes for its media id update the button or remove cards; setAdapter must precede bind.
 */
package com.ss.android.application.article.feed.holder.multi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.mainpage.service.MainPageServiceProxy;
import com.bytedance.i18n.business.mainpage.service.MainPageStateReporter;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.spipe.LoginGuard;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.bean.nativeprofile.RecommendFollowModel;
import com.ss.android.bean.nativeprofile.RecommendUserItemModel;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.impression.ImpressionAdapter;
import com.ss.android.framework.impression.ImpressionManager2;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.VectorDrawableHelper;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecommendViewHolder extends RecyclerView.ViewHolder implements SubscribeListener {
    public View itemView;
    ImageView closeButton;
    private SSImageView avatar;
    private TextView nameView;
    private ShiningView shiningView;
    private TextView descView;
    TextView followButton;
    private CircularProgressView loadingView;

    ProfileInfoModel model;
    FeedItem article;
    /**
     * Adapter position stored at bind. The close, fetch and subscription callbacks use it, and the
     * adapter's range notifications rebind holders to keep it current.
     */
    int position;
    private int pageType;

    private ArticleActionCallback feedContext;
    private String imprId;

    /**
     * Per-holder tracker, handed to the adapter on each bind and taken back on recycle.
     */
    private ImpressionManager2 impressionListener = new ImpressionManager2();

    RecommendAdapter adapter;
    /**
     * Dispatches by which view was clicked. Close removes the card first, but the delete event
     * still uses model, which keeps the removed card until the next bind.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(1000L) {
        @Override
        public void onDebouncedClick(View v) {
            if (v == closeButton && adapter != null) {
                adapter.removeItem(position);
                if (model != null) {
                    adapter.reportCardEvent(article, true, model.getMediaId(), model.getName(), adapter.getImprId(model));
                }
            } else if (v == followButton) {
                onFollowClick(v.getContext());
            } else if (v == itemView) {
                onAvatarClick(v.getContext());
            }
        }
    };

    public RecommendViewHolder(View v, ArticleActionCallback feedContext) {
        super(v);
        this.feedContext = feedContext;
        itemView = v;
        itemView.setOnClickListener(clickListener);
        closeButton = (ImageView) v.findViewById(R.id.recommend_subscription_close);
        closeButton.setOnClickListener(clickListener);
        avatar = (SSImageView)v.findViewById(R.id.recommend_subscription_avatar);
        nameView = (TextView) v.findViewById(R.id.recommend_subscription_name);
        shiningView = (ShiningView) v.findViewById(R.id.shining_view);
        descView = (TextView) v.findViewById(R.id.recommend_subscription_desc);
        followButton = (TextView) v.findViewById(R.id.recommend_subscription_follow);
        followButton.setOnClickListener(clickListener);

        loadingView = (CircularProgressView) v.findViewById(R.id.loading_progress_view);
        loadingView.setThickness(4);

        // Every constructed holder listens, bound or not, and both callbacks return early without
        // an adapter.
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(this);
    }

    public void bind(FeedItem article, ProfileInfoModel model, int position, int pageType) {
        this.model = model;
        this.article = article;
        nameView.setText(model.getName());
        AuthorBadgeUtils.setBadgeByText(shiningView, model.getVerify());
        avatar.placeholder(R.drawable.vector_pic_face).circleCrop().loadModel(model.getAvatarUrl());
        if (model.getAuthType() != null) {
            // The verify mark is drawn 14 dp square at the end of the name, and only when an auth
            // type is present.
            int mVerifyMarkWidth = (int) ViewUtils.dip2Px(nameView.getContext(), 14);
            Drawable drawable = VectorDrawableHelper.getVectorDrawable(nameView.getResources(), model.getAuthType(), mVerifyMarkWidth, mVerifyMarkWidth);
            nameView.setCompoundDrawables(null, null, drawable, null);
        }
        descView.setText(model.getDescription());
        this.position = position;
        // With an adapter, this follows its fallback to the article's impression id; without one,
        // it is the model's own id.
        imprId = adapter != null ? adapter.getImprId(model) : model.getImpressionId();
        this.pageType = pageType;
    }

    public void setAdapter(RecommendAdapter recommendAdapter) {
        this.adapter = recommendAdapter;
    }

    void onFollowClick(final Context context) {
        // True when the card is already followed, which makes the login action unFollow. The
        // follow event goes out before the login check, so it is sent even if login is declined.
        boolean unFollowed = model != null && model.getIsFollowed();
        String action = unFollowed ? "unFollow" : "follow";
        reportFollowEvent(context);

        ServiceManager.getServiceOrNull(LoginGuard.class).ensureLoggedIn(context,
                action, feedContext.getEventParamHelper(),
                result -> onFollowResult(result));
    }

    private void onFollowResult(boolean result) {
        // Only a positive login result starts the request.
        if (result) {
            showFollowLoading();
        }
    }

    private void showFollowLoading() {
        // Final so the callback can read it; true means this request unfollows.
        final boolean unFollowed = model != null && model.getIsFollowed();

        loadingView.setColor(unFollowed ? loadingView.getResources().getColor(R.color.follow_btn_unselected_pressed) : Color.WHITE);
        loadingView.setVisibility(View.VISIBLE);
        followButton.setText("");
        // Both buttons stay disabled until updateFollowButton runs on the result.
        followButton.setEnabled(false);
        closeButton.setEnabled(false);

        // The first argument is true to subscribe, that is, when the card is not yet followed. A
        // null model sends false and null params.
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().subscribeSource(model != null && !model.getIsFollowed(),
                buildSubscribeParams(), new SubscribeApi.SubscribeCallback() {
                    @Override
                    public void onResult(boolean success, long sourceId, boolean subscribed) {
                        // True only for a successful subscribe, so a successful unfollow and any
                        // failure both leave the follow label. The model's flag is not changed
                        // here; onSubscribeStateChanged does that.
                        boolean followed = success && subscribed;
                        if (followed) {
                            reportFollowAction(true);
                        }

                        // Only a successful follow fetches a replacement for this card.
                        if (followed) {
                            fetchRecommends();
                        }
                        updateFollowButton(followed);
                    }

                    @Override
                    public void onStarted() {
                        ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                        // For a follow, not an unfollow, the follow result is reported with
                        // success false when the request starts.
                        if (!unFollowed) {
                            reportFollowAction(false);
                        }
                    }
                });
    }

    /**
     * Sends two events. The first is the source-follow event with feed statistics, media id,
     * impression id and position. The second is a follow event built from the feed's
     * EventParamHelper, after media_id, follow_source and, when present, recommend_card_impr_id
     * are written into that shared helper.
     */
    private void reportFollowEvent(Context context) {
        AppEvents.SubscribeSourceFollowEvent followEvent = new AppEvents.SubscribeSourceFollowEvent();
        if (feedContext != null) {
            followEvent.combineEvent(feedContext.getStatistics());
        }
        if (model != null) {
            followEvent.mSubscribeSourceId = String.valueOf(model.getMediaId());
        }
        if (model != null && adapter != null) {
            String recommendCardImprId = adapter.getImprId(model);
            if (!TextUtils.isEmpty(recommendCardImprId)) {
                Map<String, Object> extra = new LinkedHashMap<>(1);
                extra.put("Impr ID", recommendCardImprId);
                followEvent.combineMap(extra);
            }
        }
        followEvent.mSource = "recommend_card";
        // Page 27 is the user homepage; any other page type reports channel.
        if (pageType == 27) {
            followEvent.mPosition = "user_homepage";
        } else {
            followEvent.mPosition = "channel";
        }

        StatisticSender.sendEvent(context, followEvent);

        EventParamHelper paramHelper = feedContext.getEventParamHelper();
        if (paramHelper != null) {
            if (model != null) {
                paramHelper.put("media_id", model.getMediaId());
            }
            paramHelper.put("follow_source", followEvent.mSource);

            if (!TextUtils.isEmpty(imprId)) {
                paramHelper.put("recommend_card_impr_id", imprId);
            }
            StatisticSender.sendEvent(BaseApplication.getInstance(), followEvent.buildFollowEvent(paramHelper));
        }
    }


    /**
     * Pages 27 and 28 get the same backgrounds and colours, while other pages change only the
     * text. Re-enabling both buttons and hiding the spinner here ends the loading state, whether
     * reached from a result or from a rebind.
     */
    public void updateFollowButton(boolean follow) {
        followButton.setText(follow ? R.string.subscribe_following : R.string.subscribe_follow);
        switch (pageType) {
            case 27:
                followButton.setBackgroundResource(follow ? R.drawable.recommend_card_following_btn_bg_venus : R.drawable.recommend_card_follow_btn_bg_venus);
                followButton.setTextColor(followButton.getResources().getColor(follow ? R.color.C3_test: R.color.C0_test));
                break;
            case 28:
                followButton.setBackgroundResource(follow ? R.drawable.recommend_card_following_btn_bg_venus : R.drawable.recommend_card_follow_btn_bg_venus);
                followButton.setTextColor(followButton.getResources().getColor(follow ? R.color.C3_test :  R.color.C0_test));
                break;
            default:
                break;
        }
        followButton.setEnabled(true);
        closeButton.setEnabled(true);
        loadingView.setVisibility(View.GONE);
    }


    void onAvatarClick(Context context) {
        // Nothing happens without a bound model. Otherwise the impression id is stored in the
        // shared params before the profile opens with recommend_card as source.
        if (model == null) {
            return;
        }

        EventParamHelper mEventParamHelper = feedContext != null ? feedContext.getEventParamHelper() : null;
        if (mEventParamHelper != null && !TextUtils.isEmpty(imprId)) {
            mEventParamHelper.put("recommend_card_impr_id", imprId);
        }
        String clickPosition = pageType == 27 ? "user_homepage"
                : "channel";
        MineServiceHolder.INSTANCE.getProfileClickTracker().openProfile(context, model.getMediaId(), model.getAvatarUrl(), model.getName(),
                "recommend_card", clickPosition,
                mEventParamHelper);
    }

    public void registerImpression(ImpressionAdapter impressionAdapter) {
        impressionAdapter.trackItem(impressionListener);
    }

    /**
     * Called from the adapter's onViewRecycled, undoing registerImpression.
     */
    public void unregisterImpression(ImpressionAdapter impressionAdapter) {
        impressionAdapter.untrackItem(impressionListener);
    }

    @Override
    public void onSubscribeStateChanged(long mediaId, boolean subscribed) {
        // Fires for any media id. Only the matching card updates its model and button and asks the
        // adapter to rebind its position.
        if (model != null && adapter != null && model.getMediaId() == mediaId) {
            model.setIsFollowed(subscribed);
            updateFollowButton(subscribed);
            adapter.notifyItemChanged(position);
        }
    }

    private SubscribeSource buildSubscribeParams() {
        // hasSubscribed is 0 in either direction; the direction comes from the flag passed to
        // subscribeSource.
        if (model == null) return null;
        SubscribeSource source = new SubscribeSource();
        source.setDescription(model.getDescription());
        source.setIconUrl(model.getAvatarUrl());
        source.setHasSubscribed(0);
        source.setSourceId(model.getMediaId());
        source.setSourceName(model.getName());
        return source;
    }

    void fetchRecommends() {
        // -1 is requested when no model is bound.
        long recommendId = model != null ? model.getMediaId() : -1L;
        MainPageServiceProxy.INSTANCE.fetchRecommendFollow(recommendId)
                .subscribeOn(ThreadPools2.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendFollowModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch removes the card at the stored position.
                        adapter.removeItem(position);
                    }

                    @Override
                    public void onNext(RecommendFollowModel aVoid) {
                        List<RecommendUserItemModel> list = aVoid != null ? aVoid.getFollowRecommendsList() : null;
                        // A null or empty reply leaves the card unchanged. The log lines appear
                        // only when AppConstants.DEBUG is set.
                        if (list == null || list.size() < 1) {
                            if (AppConstants.DEBUG) {
                                Logger.e(
                                        MainPageStateReporter.class.getName(),
                                        "api:FollowInRecommendCard receive cards less than one"

                                );
                                Logger.e(
                                        MainPageStateReporter.class.getName(),
                                        "api:FollowInRecommendCard receive null"
                                );
                            }
                            return;
                        }
                        // Only the first user is used, and insertItem puts it in place of the
                        // followed card.
                        RecommendUserItemModel model = list.get(0);
                        adapter.insertItem(position, model);
                    }
                });
    }

    @Override
    public void onSubscribeFlagChanged(long mediaId, boolean subscribed) {
        // Removes all cards of this media id only when subscribed is true, since
        // removeItemsByMediaId ignores false.
        if (adapter != null) {
            adapter.removeItemsByMediaId(mediaId, subscribed);
        }
    }

    void reportFollowAction(boolean success) {
        EventParamHelper eventParamHelper = feedContext.getEventParamHelper();
        BuzzEvents.RtFollowResult rtFollowResult = new BuzzEvents.RtFollowResult(eventParamHelper, true);
        // The extra fields, including media_id and result, are added only when there is a
        // non-empty impression id; the event is sent either way.
        if (model != null && adapter != null) {
            String recommendCardImprId = adapter.getImprId(model);
            if (!TextUtils.isEmpty(recommendCardImprId)) {
                Map<String, Object> extra = new LinkedHashMap<>(4);
                extra.put("impr_id", recommendCardImprId);
                extra.put("login_status", true);
                extra.put("media_id", model.getMediaId());
                extra.put("result", success ? "success" : "fail");
                rtFollowResult.combineMapV3(extra);
            }
        }
        StatisticSender.sendBuzzEvent(rtFollowResult);
    }

}
