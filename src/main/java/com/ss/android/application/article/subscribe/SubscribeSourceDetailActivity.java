/*
 * Shows one subscribed source: it reads the source's id, title, image and description from the
 * JSON "data" extra, fills the header, and puts a SubscribeSourceFeedFragment in the container. A
 * tap on the follow button updates the button and SubscribeManager at once, then sends a batch
 * action. If that action fails, both changes are rolled back. The activity registers itself as a
 * SubscribeListener in onInitViews and unregisters in onDestroy, so changes made elsewhere refresh
 * the button. Stats events combine the ext_json extra with the source id.
 */
package com.ss.android.application.article.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.glide.GlideHelper;
import com.ss.android.application.app.stats.CompositeStatsParam;
import com.ss.android.application.app.stats.SourceDetailParam;
import com.ss.android.application.app.stats.SourceParam;
import com.ss.android.application.app.stats.StatsEvent;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.event.BaseStatsParam;
import com.ss.android.framework.statistic.event.StatsParam;
import com.ss.android.framework.statistic.event.StatsSender;
import com.ss.android.uilib.util.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订阅号的详细内容界面
 */
public class SubscribeSourceDetailActivity extends com.ss.android.framework.activity.BaseActivity implements SubscribeListener {
    TextView followButton;
    private ImageView imageView;
    private TextView titleView;
    private LinearLayout headerLayout;

    /**
     * Parsed from "category_parameter" in the data JSON; a value that is not positive closes the
     * screen.
     */
    long sourceId;
    String titleImage;
    String description;
    private String extJson;
    com.ss.android.application.app.batchaction.BatchActionHelper batchAction;

    String title;


    SubscribeManager subscribeManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.fj;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        batchAction = new com.ss.android.application.app.batchaction.BatchActionHelper(this, AppCore.getInstance(), null, null);
        subscribeManager = SubscribeManager.getInstance();
        subscribeManager.addListener(this);

        rootView = findViewById(R.id.f6);
        headerLayout = (LinearLayout) findViewById(R.id.wg);
        titleView = (TextView) findViewById(R.id.wi);
        imageView = (ImageView) findViewById(R.id.wh);
        followButton = (TextView)findViewById(R.id.wj);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until the batch action callback enables it again, so
                // two toggles cannot overlap.
                view.setEnabled(false);

                // The direction comes from SubscribeManager's state, not from the button's
                // appearance.
                final boolean follow = !subscribeManager.isSubscribed(sourceId);

                // The button is switched before the server answers; the failure path switches it
                // back.
                updateFollowState(follow);

                // Both branches fill the same fields. The unfollow request is still kept so that a
                // failed unfollow can add the subscription back.
                final SubscribeRequest request;
                if (follow) {
                    request = new SubscribeRequest();
                } else {
                    request = new SubscribeRequest();
                    request.setDescription(description);
                    request.setTitleImage(titleImage);
                    request.setSourceId(sourceId);
                    request.setTitle(title);
                }

                if (follow) {
                    request.setDescription(description);
                    request.setTitleImage(titleImage);
                    request.setSourceId(sourceId);
                    request.setTitle(title);

                    subscribeManager.subscribe(request, true);
                } else {
                    subscribeManager.unsubscribe(sourceId, true);
                }

                // Action code 23 is sent for follow and 24 for unfollow.
                batchAction.sendAction(follow ? 23 : 24, String.valueOf(sourceId), new com.ss.android.application.app.batchaction.BatchActionCallback() {
                    @Override
                    public void onResult(boolean succ, com.ss.android.application.app.batchaction.BatchActionResult response) {
                        followButton.setEnabled(true);

                        // On success, the local list is set to match the chosen state. On failure,
                        // the opposite is applied and the button is reverted; for example, a
                        // failed follow removes the source again and shows it as not followed.
                        if (succ) {
                            if (follow) {
                                subscribeManager.addSubscription(request);
                            } else {
                                subscribeManager.removeSubscription(sourceId);
                            }
                        } else {
                            if (follow) {
                                subscribeManager.removeSubscription(sourceId);
                            } else {
                                subscribeManager.addSubscription(request);
                            }

                            updateFollowState(!follow);
                        }
                    }
                });

                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("Subscribe Source ID", String.valueOf(sourceId));
                // The event name follows the direction, and the source id is sent as a string
                // extra.
                trackEvent(follow ? "Subscribe Source Follow" : "Subscribe Source Unfollow", extraMap);
            }
        });

        Intent intent = getIntent();
        String category = null;
        String data = null;
        if (intent != null) {
            category = intent.getStringExtra("category");
            data = intent.getStringExtra("data");
            try {
                JSONObject obj = new JSONObject(data);
                // A missing category_parameter gives an empty string, which Long.valueOf rejects;
                // that exception, like any parse error, closes the screen.
                sourceId = Long.valueOf(obj.optString("category_parameter"));
                titleImage = obj.optString("title_image");
                title = obj.optString("title");
                description = obj.optString("description");
                if (sourceId <= 0) {
                    // finish() only schedules closing, so the setup below still runs.
                    finish();
                }
                updateFollowState(subscribeManager.isSubscribed(sourceId));
            } catch (Exception e) {
                finish();
            }
            extJson = intent.getStringExtra("ext_json");
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The image is loaded only when a URL is present; otherwise the view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(titleImage)) {
            GlideHelper.loadImage(this, titleImage, imageView, 4, 0, R.drawable.ls);
        }

        // The feed fragment receives the category, the source id as a string, and the raw data
        // JSON.
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("category_parameter", String.valueOf(sourceId));
        bundle.putString("data", data);

        SubscribeSourceFeedFragment fragment = new SubscribeSourceFeedFragment();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.wk, fragment).commitAllowingStateLoss();
    }

    /**
     * Text, selection, text color and leading icon all follow followed; the icon is shown only
     * while the source is not followed.
     */
    final void updateFollowState(boolean followed) {
        if (followButton != null) {
            followButton.setText(followed ? R.string.ek : R.string.ej);
            followButton.setSelected(followed);

            followButton.setTextColor(ContextCompat.getColor(this, followButton.isSelected() ? R.color.id : R.color.ch));
            followButton.setCompoundDrawablesWithIntrinsicBounds(followButton.isSelected() ? 0 : R.drawable.l7, 0, 0, 0);
        }
    }

    /**
     * Tracks the header's shown state for setFollowed; this is separate from the follow button's
     * state.
     */
    private boolean followed;

    /**
     * Does nothing when the value is unchanged. Otherwise it plays animation t when becoming true
     * and animation u when becoming false. When false, the header becomes INVISIBLE and keeps its
     * space.
     */
    public void setFollowed(boolean followed) {
        if (followed != this.followed) {
            this.followed = followed;
            Animation animation = followed ?
                    AnimationUtils.loadAnimation(this, R.anim.t) :
                    AnimationUtils.loadAnimation(this, R.anim.u);
            headerLayout.startAnimation(animation);
            ViewUtils.setVisibility(headerLayout, followed ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The category list is notified only when the activity is finishing and SubscribeManager
        // reports that subscriptions changed.
        if (isFinishing() && subscribeManager.isSubscriptionChanged()) {
            CategoryManager.getInstance(this).notifyCategoryChanged(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscribeManager.removeListener(this);
    }

    /**
     * changedId is ignored and this source's state is read again, so every change notification
     * refreshes the button.
     */
    @Override
    public void onSubscribeChanged(long changedId) {
        updateFollowState(subscribeManager.isSubscribed(sourceId));
    }

    /**
     * An empty action sends nothing; otherwise the event carries the createEventParams values plus
     * the given extras.
     */
    private void trackEvent(String action, Map<String, Object> params) {
        if (!StringUtils.isEmpty(action)) {
            StatsEvent eventParams = new StatsEvent();
            eventParams.addParam(createEventParams());
            eventParams.addExtras(params);

            StatsSender.send(this, action, eventParams);
        }
    }

    /**
     * true gives a SourceDetailParam and false gives a SourceParam; both carry the same page name
     * and sourceId.
     */
    public StatsParam createStatsEvent(boolean source) {
        BaseStatsParam param;
        if (source) {
            SourceDetailParam param1 = new SourceDetailParam();
            param = param1;
            param1.pageName = "Source Home Page";
            param1.sourceId = sourceId;
        } else {
            SourceParam param1 = new SourceParam();
            param = param1;
            param1.pageName = "Source Home Page";
            param1.sourceId = sourceId;
        }

        return param;
    }

    public StatsParam createExtJsonParam() {
        SourceParam p = new SourceParam();
        p.setExtJson(extJson);
        return p;
    }

    /**
     * Combines the ext_json param with the source-detail param, in that order.
     */
    public StatsParam createEventParams() {
        CompositeStatsParam p = new CompositeStatsParam();
        p.setParams(new StatsParam[]{createExtJsonParam(), createStatsEvent(true)});

        return p;
    }
}
