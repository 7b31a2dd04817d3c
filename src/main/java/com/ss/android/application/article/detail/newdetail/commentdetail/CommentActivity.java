/*
 * Deprecated full-screen activity that hosts a CommentFragment in fragment_container of the
 * comment_activity layout, passing the launching intent's extras as its arguments. It slides in
 * from the bottom when its views are set up and slides out to the bottom on finish. On back press
 * it calls the fragment's onHostReady before the default back handling.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.BaseActivity;

@Deprecated
public class CommentActivity extends BaseActivity {

    private CommentFragment commentFragment;

    @Override
    protected void initViews() {
        super.initViews();

        this.transitionType = 1;

        applyTransitionAnim(R.anim.card_slide_in_from_bottom, 0);

        Fragment fragment = CommentFragment.newInstance();
        // Without an intent the fragment is added with no arguments.
        if (getIntent() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        commentFragment =(CommentFragment) fragment;
        getSupportFragmentManager().beginTransaction()
           .add(R.id.fragment_container, fragment, "comm_fr")
           .commitAllowingStateLoss();

        getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void setupFeatures() {
        super.setupFeatures();
    }

    @Override
    public void finish() {
        super.finish();
        applyTransitionAnim(0, R.anim.card_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        commentFragment.onHostReady();
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_activity;
    }
}
