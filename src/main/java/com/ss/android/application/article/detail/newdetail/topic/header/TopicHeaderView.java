/*
 * Fills a topic page header from the module's header entity and handles the follow button. bind
 * copies the title, description, subscription flag and follower count into the views. A debounced
 * click passes through a login check, then toggleSubscribe reports the action and sends a follow
 * request for the opposite of the current state. When the request reports success it calls
 * updateSubscribeState(true), which flips subscribed and adjusts the locally held follower count.
 * For that path, bind must have set topicEntity first.
 */
package com.ss.android.application.article.detail.newdetail.topic.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.spipe.LoginGuard;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.detail.newdetail.topic.TopicRequests;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity;
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView;
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule;
import com.ss.android.article.mynews.br.R;
import com.ss.android.topbuzz.topic.contract.ModulePresenter;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.utils.ViewUtils;

public class TopicHeaderView extends AbsTopicModuleView {

    private Context context;
    private TopicGroupEntity topicEntity;
    private boolean subscribed;
    private TextView titleView;
    private TextView descriptionView;
    private TextView subscribeInfoView;
    private TextView subscribeBtnText;
    private View subscribeIcon;
    private View subscribeBtn;

    /**
     * Supplies the stat event for the login check and the report, and the topic heat for the
     * follow request.
     */
    ModulePresenter topicInfo;

    public TopicHeaderView(Context context, ModulePresenter topicInfo) {
        super(context, null, 0);
        this.topicInfo = topicInfo;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this view lets the findViewById calls below find the header's children.
        inflate(context, R.layout.topic_title_header_layout, this);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(context.getResources().getColor(R.color.white));
        this.context = context;
        titleView = findViewById(R.id.topic_header_title);
        descriptionView = findViewById(R.id.topic_description);
        subscribeInfoView = findViewById(R.id.topic_subscribe_info);
        subscribeBtnText = findViewById(R.id.topic_subscribe_btn_text);
        subscribeIcon = findViewById(R.id.topic_subscribe_ic);
        subscribeBtn = findViewById(R.id.topic_subscribe_btn);
        subscribeBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The follow toggle runs only when the login callback reports true.
                ServiceManager.getServiceOrNull(LoginGuard.class).ensureLoggedIn(context, "topic_follow", topicInfo.getStatEvent(), loggedIn -> onFollowConfirmed(loggedIn));
            }

            private void onFollowConfirmed(boolean loggedIn) {
                if (loggedIn) {
                    toggleSubscribe();
                }
            }
        });
    }

    void toggleSubscribe() {
        if (topicInfo == null) {
            return;
        }
        // The requested state is the inverse of what is shown now.
        boolean currentFollowStatus = !subscribed;
        LazyOpinionsService.INSTANCE.getArticleOpinionSetting()
            .report(currentFollowStatus,
                "detail",
                "topic_detail",
                topicInfo.getStatEvent());
        TopicRequests.followTopic(topicInfo.getTopicHeat(),
            currentFollowStatus,
            new TopicRequests.FollowCallback() {
                @Override
                public void onFollowed() {
                    // Passing true means "flip", not "followed", so the button and count swap from
                    // whatever state they were in.
                    updateSubscribeState(true);
                }

                @Override
                public void onNotFollowed() {
                }
            });
    }

    public void updateSubscribeState(boolean toggled) {
        // With false the state is unchanged and the views are only redrawn, which bind relies on;
        // with true it inverts, e.g. subscribed true becomes false.
        subscribed = (toggled != subscribed);
        subscribeBtnText.setText(
            subscribed ? context.getString(R.string.topic_subscribed) : context.getString(R.string.topic_unsubscribe));
        ViewUtils.setVisibility(subscribeIcon, subscribed ? GONE : VISIBLE);
        subscribeBtnText.setTextColor(subscribed ? ContextCompat.getColor(context, R.color.C3_test)
            : ContextCompat.getColor(context, R.color.C0_test));
        subscribeBtn.setSelected(subscribed);
        // Only a flip changes the count, by one: with 1 follower, an unfollow gives 0 and hides
        // the info line.
        if (toggled) {
            topicEntity.followerCount = subscribed ? topicEntity.followerCount + 1 : topicEntity.followerCount - 1;
            if (topicEntity.followerCount <= 0) {
                ViewUtils.setVisibility(subscribeInfoView, GONE);
            } else {
                ViewUtils.setVisibility(subscribeInfoView, VISIBLE);
                showFollowerCount();
            }
        }
    }

    @Override
    public void bind(TopicModule module, ModulePresenter presenter) {
        TopicGroupEntity headerInfo = module.getHeaderInfo();
        if (headerInfo == null) {
            return;
        }
        topicEntity = headerInfo;
        titleView.setText(topicEntity.name);
        descriptionView.setText(topicEntity.description);
        // The description is hidden when it is null or empty.
        ViewUtils.setVisible(descriptionView, !TextUtils.isEmpty(topicEntity.description));
        // Only the value 1 counts as subscribed.
        subscribed = (topicEntity.userSubscription == 1);
        updateSubscribeState(false);
        // A count of zero or below hides the follower line; a positive count only updates its
        // text.
        if (topicEntity.followerCount <= 0) {
            ViewUtils.setVisibility(subscribeInfoView, GONE);
        } else {
            showFollowerCount();
        }
    }

    private void showFollowerCount() {
        String info = context.getString(R.string.topic_subscribed_count);
        // The feature flag picks the word order: label, count and a fixed suffix, or count
        // followed by label.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled()) {
            subscribeInfoView.setText(info + " " + CountFormatter.format(topicEntity.followerCount) + "人");
        } else {
            subscribeInfoView.setText(CountFormatter.format(topicEntity.followerCount) + " " + info);
        }
    }
}
