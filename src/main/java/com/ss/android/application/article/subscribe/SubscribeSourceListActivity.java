/*
 * Shows a list of subscription sources, followers or following users. It reads the intent extras,
 * picks the title, chooses between FollowerListFragment and SubscribeListFragment, and passes all
 * the extras on as fragment arguments. The fragment then reads them back in its onCreate. The add
 * button sends the user to the fragment's category picker.
 */
package com.ss.android.application.article.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.subscribe.adapter.SubscribeListFragment;
import com.ss.android.application.article.subscribe.follower.FollowerListFragment;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * Handle the user's subscribe sources. Show subscribe source list or subscribed friends.
 */
public class SubscribeSourceListActivity extends AbsSlideBackActivity {

    AbsSubscribeSourceFragment listFragment;
    private long categoryId = -1;
    private String userName;
    private boolean isFollower = false;
    private boolean isMyself;
    private boolean isFollowing = false;
    private int anonymousFollowers = -1;
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When immersion is disabled, the status bar gets a white colour and is then made
        // transparent.
        if (!ServiceManager.getServiceOrNull(FeatureFlagService.class).isImmersionEnabled()) {
            setStatusBarColor(getResources().getColor(R.color.white));
            StatusBarUtils.setStatusBarTransparent(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_source_list_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();

        ImageView back = (ImageView) findViewById(R.id.subscribe_sources_back);
        TextView title = (TextView) findViewById(R.id.subscribe_sources_title);
        ImageView add = (ImageView) findViewById(R.id.subscribe_sources_add);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        long forumId = -1;
        Intent intent = getIntent();
        if (intent != null) {
            isFollower = intent.getBooleanExtra("is_follower", false);
            isFollowing = intent.getBooleanExtra("is_following", false);
            // Missing extras default to -1 for the counts and ids and false for the flags. These
            // defaults travel unchanged into the fragment arguments below.
            anonymousFollowers = intent.getIntExtra("anonymous_followers", -1);
            categoryId = intent.getLongExtra("category_id", -1);
            userId = intent.getLongExtra("user_id", -1);
            userName = intent.getStringExtra("user_name");
            isMyself = intent.getBooleanExtra("is_myself", false);
            forumId = intent.getLongExtra("forum_id", -1);
            String categoryName = intent.getStringExtra("category_name");

            // Uses categoryId < 0, while the fragment's isOwnHomepage uses <= 0. A categoryId of
            // exactly 0 therefore takes the category-name title here but counts as the own
            // homepage in the fragment.
            boolean isMyFollowingPage = categoryId < 0 && !isFollowing && !isFollower;

            if (isMyFollowingPage) {
                categoryName = getResources().getString(R.string.subscribe_following);
            } else if (isFollower) {
                categoryName = getResources().getString(R.string.profile_follower);
            } else if (isFollowing) {
                categoryName = getResources().getString(R.string.subscribe_following);
            } else if (TextUtils.isEmpty(categoryName)) {
                categoryName = getResources().getString(R.string.subscribe_source_list_title);
            }

            if (!TextUtils.isEmpty(categoryName)) {
                title.setText(categoryName);
            }
        }

        ViewUtils.updateVisibility(add, View.VISIBLE);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listFragment is read when the button is clicked. It is assigned further down in
                // this method.
                listFragment.openCategoryList(false);
            }
        });

        if (isMyself) {
            // The fragment receives a null user name when the page belongs to the current user.
            userName = null;
        }

        // Follower lists, category lists and forum lists use FollowerListFragment, and every other
        // case uses SubscribeListFragment. For example, categoryId 5 with both flags false selects
        // FollowerListFragment.
        if (isFollower || categoryId > 0 || forumId > 0) {
            listFragment = new FollowerListFragment();
        } else {
            listFragment = new SubscribeListFragment();
        }

        // The argument keys must match the ones AbsSubscribeSourceFragment.onCreate reads.
        Bundle bundle = new Bundle();
        bundle.putLong("category_id", categoryId);
        bundle.putBoolean("is_follower", isFollower);
        bundle.putBoolean("is_following", isFollowing);
        bundle.putInt("anonymous_followers", anonymousFollowers);
        bundle.putLong("user_id", userId);
        bundle.putString("user_name", userName);
        bundle.putBoolean("is_myself", isMyself);
        bundle.putLong("forum_id", forumId);
        listFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.subscribe_sources_fragment_container, listFragment).commitAllowingStateLoss();
    }
}
