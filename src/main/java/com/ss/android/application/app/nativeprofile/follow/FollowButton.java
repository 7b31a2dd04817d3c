/*
 * A follow toggle text view that binds to a SocialInfo record, shows a follow, following or
 * blocked look, and sends follow requests through a FollowStatusHandler it creates and registers
 * with at construction. A debounced click first checks for a blocked user, then notifies the
 * action callback, logs the click and passes a login check before performFollow hands the request
 * to the handler. Results come back through onFollowResult, which either defers to an attached
 * MainPageStateReporter or finishes the update itself in onFollowRequestCompleted. Subscription
 * broadcasts for the bound user id redraw the view too. The bound SocialInfo is changed in place,
 * so its bound and verified flags are also seen by whoever passed it in.
 */
package com.ss.android.application.app.nativeprofile.follow;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bytedance.i18n.business.mainpage.service.FollowStateView;
import com.bytedance.i18n.business.mainpage.service.MainPageStateReporter;
import com.bytedance.i18n.business.mine.service.FollowStatusHandler;
import com.bytedance.i18n.business.mine.service.FollowStatusHandlerFactory;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.spipe.LoginGuard;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.community.blockuser.BlockUserListener;
import com.ss.android.application.social.SocialInfo;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzViewUtilsKt;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.FontProvider;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowButton extends SSTextView implements FollowStateView, FollowStateListener, SubscribeListener {

    /**
     * Notified on click through onFollowStatusUpdated and with each request outcome through
     * onFollowRequested; may be null, and every use checks for that.
     */
    FollowActionCallback actionCallback;
    private CircularProgressView progressView;
    /**
     * Bound record, null until bindStatus or bindArticle sets it; nearly every handler returns
     * early while it is null.
     */
    SocialInfo status;

    /**
     * Analytics parameter bag; reportFollowClick does nothing without it, while reportFollowResult
     * tries to borrow the hosting activity's bag.
     */
    EventParamHelper eventParams;
    /**
     * These three hold color resource ids, not color ints; each state update resolves them through
     * ContextCompat, and setTextColors replaces the first two.
     */
    private int normalTextColor = R.color.white;
    private int followingTextColor = R.color.C3_test;
    private int blockedTextColor = R.color.C7_test;

    /**
     * When set and its shouldShowFollow accepts this view, it takes over result handling and
     * subscribe-state changes from this view.
     */
    private MainPageStateReporter statusListener;
    BlockUserListener blockUserPresenter;

    private Context context;
    /**
     * Created from the factory service; this view registers itself as its result callback in
     * initialize.
     */
    private FollowStatusHandler followService;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFollowActionCallBackListener(FollowActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * Both shorter constructors end here, so initialize runs once for every instance.
     */
    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    private void initialize() {
        setupView();
        // Both service lookups are dereferenced without a null check, so the factory and
        // SubscribeService must be registered before this view is constructed.
        followService = ServiceManager.getServiceOrNull(FollowStatusHandlerFactory.class).createFollowStatusHandler(context);
        followService.setFollowCallback(this);
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(this);
    }

    private void setupView() {
        if (FontProvider.INSTANCE.getTypefaceStyle() == Typeface.BOLD) {
            getPaint().setFakeBoldText(true);
        }
        this.setClickable(true);
        // Clicks within 350 ms of the previous one are dropped, which keeps a double tap from
        // sending two requests.
        setOnClickListener(new FollowClickListener(350L));
        // status is still null during construction, so this always draws the not-followed "follow"
        // look.
        this.updateFollowState(status != null && status.bound);
    }

    public void setProgressView(CircularProgressView progressView) {
        this.progressView = progressView;
    }

    public void setStatusListener(MainPageStateReporter listener) {
        this.statusListener = listener;
    }

    public SocialInfo getStatus() {
        return this.status;
    }

    public void setBlockUserPresenter(BlockUserListener presenter) {
        this.blockUserPresenter = presenter;
    }

    /**
     * Shows the spinner and clears the text. It also marks status as not
     * followed locally; updateFollowState restores the normal look.
     */
    public void resetLoadingState() {
      ViewUtils.setVisibility(this.progressView, View.VISIBLE);
      this.setText("");
      if (this.progressView != null) {
          this.progressView.setColor(
              ContextCompat.getColor(this.context, R.color.follow_btn_unselected_pressed));
      }
      SocialInfo info = this.getStatus();
      if (info != null) {
          info.bound = false;
      }
    }

    /**
     * Draws the follow or following look and writes isFollowed back into status.bound. A verified
     * status instead goes to onSubscribeFlagChanged with true, which draws the blocked look and
     * ignores isFollowed.
     */
    public void updateFollowState(boolean isFollowed) {
        if (status != null && status.verified) {
            onSubscribeFlagChanged(status.userId, true);
            return;
        }
        setVisibility(View.VISIBLE);
        ViewUtils.setVisibility(this.progressView, View.GONE);
        setText(isFollowed ? R.string.subscribe_following : R.string.subscribe_follow);
        setTextColor(ContextCompat.getColor(this.context, isFollowed ? this.followingTextColor : this.normalTextColor));
        setSelected(isFollowed);
        setEnabled(true);
        if (status != null) {
            // Keeping bound in step with the look matters because performFollow asks for the
            // opposite of bound on the next click.
            status.bound = isFollowed;
        }
        if (this.progressView != null) {
            this.progressView.setColor(ContextCompat.getColor(this.context,
                isFollowed ? R.color.follow_btn_unselected_pressed : R.color.white));
        }
    }

    /**
     * A null status is ignored and the previous binding stays. A hidden status, or one for the
     * logged-in user, hides the button without replacing the stored status.
     */
    public void bindStatus(SocialInfo status) {
        if (status == null) {
            return;
        }
        if (status.hidden) {
            setVisibility(GONE);
            return;
        }

        if ((AccountDataManager.getInstance().getUserId() == status.userId)) {
            setVisibility(GONE);
            return;
        }

        this.status = status;
        // Draws from the stored flag; a verified status gets the blocked look instead.
        updateFollowState(this.status.bound);
    }

    /**
     * Reuses the existing status object and overwrites its userId, bound and title; title receives
     * the author avatar URL. For example, mUserSubscription 1 gives bound true, and any other
     * value gives false. A verified flag left from an earlier binding forces bound back to false.
     */
    public void bindArticle(Article article) {
        if (status == null) {
            status = new SocialInfo();
        }
        status.userId = article.mMediaId;
        status.bound = article.mUserSubscription == 1;
        status.title = article.getAuthorAvatarUrl();

        if (status.verified) {
            status.bound = false;
        }

        // Without a subscribe item the button is hidden. The own-account check here compares the
        // source id, while bindStatus checks the media id copied into status.userId.
        if (article.mSubscribeItem != null) {
            status.subtitle = article.mSubscribeItem.getSourceName();
            if (TextUtils.isEmpty(status.title)) {
                status.title = article.mSubscribeItem.getIconUrl();
            }
            if (article.mSubscribeItem.getSourceId() == AccountDataManager.getInstance().getUserId()) {
                setVisibility(View.GONE);
                return;
            }
            bindStatus(status);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setEventParamHelper(EventParamHelper eventParams) {
        this.eventParams = eventParams;
    }

    /**
     * Disables the button while a request is in flight and asks for the opposite of bound, so
     * bound true sends an unfollow. A false return means nothing was sent, so the button is
     * re-enabled and the callback gets an immediate failure.
     */
    void performFollow() {
        if (status == null) {
            return;
        }

        setEnabled(false);

        if (!followService.handleFollowStatus(status, !status.bound, context)) {
            setEnabled(true);
            if (actionCallback != null) {
                actionCallback.onFollowRequested(false, status);
            }
        }
    }

    /**
     * Returns 0 while nothing is bound.
     */
    public long getUserId() {
        if(status != null) {
            return status.userId;
        }
        return 0;
    }

    /**
     * The following color comes first and the normal color second. The change shows at once when a
     * status is bound, and otherwise at the next state update.
     */
    public void setTextColors(int followingTextColor, int normalTextColor) {
        this.normalTextColor = normalTextColor;
        this.followingTextColor = followingTextColor;
        if (this.status != null) {
            updateFollowState(this.status.bound);
        }
    }

    @Override
    public void onFollowResult(boolean isSucceed, boolean isBanned, long userId, boolean isFollow) {
        if (status == null || userId != status.userId) {
            return;
        }
        if (statusListener != null && statusListener.shouldShowFollow(this)) {
            statusListener.onProfileUpdated(isSucceed, isBanned, userId, isFollow);
            if ((isFollow && isSucceed) || (!isFollow && !isSucceed)) {
                reportFollowResult(isSucceed, isBanned);
            }
        } else {
            onFollowRequestCompleted(isSucceed, isBanned, userId, isFollow);
        }
    }

    /**
     * Re-enables the button whatever the outcome. Only success changes bound and the look; on
     * failure the look from before the click stays, because the click never changed the text.
     */
    public void onFollowRequestCompleted(boolean isSucceed, boolean isBanned, long userId, boolean isFollow) {
        if (status == null || userId != status.userId) {
            return;
        }
        setEnabled(true);
        if (isSucceed) {
            // Set directly because updateFollowState skips its write-back when status.verified is
            // set.
            status.bound = isFollow;
            updateFollowState(isFollow);
        }
        if (actionCallback != null) {
            actionCallback.onFollowRequested(isSucceed, status);
        }

        if ((isFollow && isSucceed) || (!isFollow && !isSucceed)) {
            reportFollowResult(isSucceed, isBanned);
        }
    }

    /**
     * Copies the non-empty parameters into a map under display keys, then moves the impression id
     * in logExtra to the key "Impr ID". It uses recommend_card_impr_id first, then "impr id", then
     * "impr_id", and finally the stored impr_id or an empty string. For example, logExtra
     * {"impr_id":"x"} with no card id becomes {"Impr ID":"x"}, and eventParams gets impr_id=x.
     * Requires eventParams to be non-null.
     */
    private void appendEventParams(AppEvents.SubscribeSourceBaseEvent event, String logExtra) {
        String recommend_card_impr_id = this.eventParams.getValue(
                "recommend_card_impr_id");
        String itemId = this.eventParams.getValue("EVENT_PARAM_ITEM_ID");
        String groupId = this.eventParams.getValue("EVENT_PARAM_GROUP_ID");
        String aggrType = this.eventParams.getValue("EVENT_PARAM_AGGR_TYPE");

        // LinkedHashMap keeps the parameters in the order they were added.
        Map<String, String> map = new LinkedHashMap();
        if (!TextUtils.isEmpty(recommend_card_impr_id)) {
            map.put("impr_id", recommend_card_impr_id);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("Item ID", itemId);
        }
        if (!TextUtils.isEmpty(groupId)) {
            map.put("Group ID", groupId);
        }
        if (!TextUtils.isEmpty(aggrType)) {
            map.put("Aggr Type", aggrType);
        }

        if (!TextUtils.isEmpty(logExtra)) {
            try {
                JSONObject obj = new JSONObject(logExtra);
                if (!TextUtils.isEmpty(recommend_card_impr_id)) {
                    // With a card id, both spellings of the old key are removed so that only "Impr
                    // ID" carries the id.
                    if (obj.has("impr id")) {
                        obj.remove("impr id");
                    }
                    if (obj.has("impr_id")) {
                        obj.remove("impr_id");
                    }
                    obj.put("Impr ID", recommend_card_impr_id);
                    this.eventParams.put("impr_id", recommend_card_impr_id);
                } else {
                    String impr_id = obj.optString("impr id");
                    if (!TextUtils.isEmpty(impr_id)) {
                        obj.remove("impr id");
                        obj.put("Impr ID", impr_id);
                        this.eventParams.put("impr_id", impr_id);
                    } else {
                        impr_id = obj.optString("impr_id");
                        if (!TextUtils.isEmpty(impr_id)) {
                            obj.put("Impr ID", impr_id);
                            this.eventParams.put("impr_id", impr_id);
                            obj.remove("impr_id");
                        } else {
                            obj.put("Impr ID", this.eventParams.getString("impr_id", ""));
                        }
                    }
                }
                event.combineJsonObject(obj);
            } catch (JSONException e) {
                e.printStackTrace();
                event.combineJsonObject(logExtra);
            }
        }
        event.combineMap(map);
    }

    /**
     * Chooses the unfollow or follow event from isSelected, which updateFollowState sets from
     * bound, and sends both the subscribe-source event and the event built from eventParams. Needs
     * a non-null status, which the click handler checks first; Html.fromHtml strips markup from
     * the subtitle.
     */
    void reportFollowClick() {
        if (this.eventParams == null) {
            return;
        }
        String logExtra = this.eventParams.getString("log_extra_v1", "");
        int loginStatus = AccountDataManager.getInstance().isLogin() ? 1 : 0;
        this.eventParams.put("login_status", loginStatus);
        this.eventParams.put("media_id", this.status.userId);
        this.eventParams.put("media_name", Html.fromHtml(this.status.subtitle).toString());
        if (isSelected()) {
            AppEvents.SubscribeSourceUnfollowEvent event = new AppEvents.SubscribeSourceUnfollowEvent();
            event.mSubscribeSourceId = String.valueOf(String.valueOf(this.status.userId));
            event.mPosition = this.eventParams.getString("position", "");
            event.mSource = this.eventParams.getString("follow_source", "");
            appendEventParams(event, logExtra);
            StatisticSender.send(BaseApplication.getInstance(), event);

            StatisticSender.send(BaseApplication.getInstance(), event.buildUnfollowEvent(this.eventParams));
        } else {
            AppEvents.SubscribeSourceFollowEvent event = new AppEvents.SubscribeSourceFollowEvent();
            event.mSubscribeSourceId = String.valueOf(String.valueOf(this.status.userId));
            event.mPosition = this.eventParams.getString("position", "");
            event.mSource = this.eventParams.getString("follow_source", "");
            appendEventParams(event, logExtra);
            StatisticSender.send(BaseApplication.getInstance(), event);

            StatisticSender.send(BaseApplication.getInstance(), event.buildFollowEvent(this.eventParams));
        }
    }

    /**
     * When eventParams is null it borrows the hosting activity's helper and keeps it in the field
     * for later calls. The result event is sent even if no helper could be found.
     */
    private void reportFollowResult(boolean isSucceed, boolean isBanned) {
        String followResult = isSucceed ? "success" : "fail";

        if (this.eventParams == null) {
            AppCompatActivity activity = BzViewUtilsKt.getActivity(this.getContext());
            if (activity instanceof AbsActivity) {
                this.eventParams = ((AbsActivity) activity).getEventParamHelper();
            }
        }

        if (this.eventParams != null) {
            this.eventParams.put("is_banned", isBanned ? 1 : 0);
            this.eventParams.put("follow_result", followResult);
        }

        BuzzEvents.RtFollowResult event = new BuzzEvents.RtFollowResult(this.eventParams, true);
        StatisticSender.send(this.getContext(), event);
    }

    @Override
    public void onSubscribeStateChanged(long userId, boolean isSubscribe) {
        if (status == null) {
            return;
        }
        boolean targetFollowed = userId == status.userId;

        if (targetFollowed  && this.statusListener != null) {
            this.statusListener.onFollowChanged(this, userId, isSubscribe);
            return;
        }
        if (targetFollowed) {
            updateFollowState(isSubscribe);
        }
    }

    @Override
    public void onUserFollowChanged(long userId, boolean isFollowing) {
        if (status == null) {
            return;
        }
        if (userId != status.userId) {
            return;
        }
        if (status.verified) {
            ThrowableReporter.reportThrowable(new RuntimeException("Unexpected here!"));
            return;
        }
        updateFollowState(isFollowing);
    }

    /**
     * Listener to notify container about click and following actions.
     */
    public interface FollowActionCallback {

        /**
         * Called with the outcome of a follow request.
         */
        boolean onFollowRequested(boolean isSucceed,
                                                    SocialInfo status);

        /**
         * Called on click, before the follow request is sent.
         */
        void onFollowStatusUpdated(SocialInfo status);
    }

    @Override
    public void onSubscribeFlagChanged(long userId, boolean subscribeFlag) {
        if (status == null) {
            return;
        }
        if (userId != status.userId) {
            return;
        }
        setVisibility(View.VISIBLE);
        ViewUtils.setVisibility(progressView, View.GONE);
        setText(subscribeFlag ? R.string.unblock_user_title : R.string.subscribe_follow);
        setTextColor(ContextCompat.getColor(this.context, subscribeFlag ? blockedTextColor : normalTextColor));
        setSelected(subscribeFlag);
        setEnabled(true);
        if (status != null) {
            status.verified = subscribeFlag;
            status.bound = false;
        }
        if (progressView != null) {
            progressView.setColor(
                    ContextCompat.getColor(this.context, subscribeFlag ?
                            R.color.follow_btn_unselected_pressed : R.color.white)
            );
        }
    }

    /**
     * Runs the click sequence. A blocked user is handled first, then the callback is notified and
     * the click logged, and the request is sent only after the login check confirms.
     */
    private class FollowClickListener extends DebouncedClickListener {

        FollowClickListener(long debounceInterval) {
            super(debounceInterval);
        }

        @Override
        public void onDebouncedClick(View v) {
            // A status whose enabled flag is false ignores clicks entirely.
            if (status == null || !status.enabled) {
                return;
            }
            if (handleBlockedUser()) {
                return;
            }
            if (actionCallback != null) {
                actionCallback.onFollowStatusUpdated(status);
            }
            reportFollowClick();

            // The action type is taken from bound before login, matching the direction
            // performFollow will request.
            String actionType = status.bound ? "unfollow" : "follow";
            ServiceManager.getServiceOrNull(LoginGuard.class).ensureLoggedIn(
                    getContext(), actionType, eventParams, this::followIfConfirmed);
        }

        private void followIfConfirmed(boolean isConfirmed) {
            if (isConfirmed) {
                performFollow();
            }
        }

        /**
         * Returns true when the click was used for the block flow. A verified status without a
         * presenter is reported and falls through to the normal follow path.
         */
        private boolean handleBlockedUser() {
            SocialInfo status = getStatus();
            if (status != null && status.verified) {
                if (blockUserPresenter == null) {
                    ThrowableReporter.reportThrowable(new RuntimeException(
                            "Unexpected mBlockUserPresenter == null"
                    ));
                    return false;
                }
                blockUserPresenter.requestBlockState(false, status.subtitle, status.userId);
                return true;
            }
            return false;
        }
    }
}
