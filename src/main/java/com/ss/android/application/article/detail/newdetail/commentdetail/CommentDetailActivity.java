/*
 * Hosts a CommentDetailFragment in a FrameLayout built in code, with swipe-back disabled, a
 * transparent status bar and a full-screen window. The fragment gets the intent extras and a
 * dismiss callback that finishes this activity. Back presses first go to its handleBackNavigation.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.ss.android.application.article.detail.DetailBackHandler;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.uilib.utils.StatusBarUtils;

public class CommentDetailActivity extends BaseActivity {

    DetailBackHandler commentFragment;

    /**
     * Handed to the fragment so that dismissing it closes the whole activity.
     */
    private CommentDetailFragment.OnDismissCallback finishListener = () -> finish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slideBackHelper.setEnabled(false);
        StatusBarUtils.setStatusBarTransparent(this);

        final FrameLayout frameLayout = new FrameLayout(this);
        // The container gets the fragment_container id so the transaction below can target it.
        frameLayout.setId(R.id.fragment_container);
        setContentView(frameLayout);

        this.transitionType = 1;

        applyTransitionAnim(R.anim.card_slide_in_from_bottom, 0);

        // On recreation the fragment manager restores the fragment itself, so none is added here.
        // commentFragment then stays null, and onBackPressed goes straight to the default
        // handling.
        if (savedInstanceState == null) {
            final CommentDetailFragment fragment =
                    new CommentDetailFragment();
            fragment.addResultHandler(finishListener);
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .setCustomAnimations(0, 0)
                    .commitAllowingStateLoss();
            commentFragment = fragment;
        }

        Window w = getWindow();
        if (w != null) {
            w
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (commentFragment != null) {
            commentFragment.handleBackNavigation();
        }
        super.onBackPressed();
    }
}
