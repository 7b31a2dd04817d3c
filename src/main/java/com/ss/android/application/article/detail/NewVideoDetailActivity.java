/*
 * Video detail screen that, for articles not from a special video source, wraps its content in a
 * swipe-to-exit scaling layout and serves as that layout's callback. Swipe interception is left to
 * the page fragment, and a swipe exit notifies the fragment, turns off window translucency and
 * finishes. finish uses a one-shot flag so that the first call can run a shared-element exit
 * transition on Lollipop and later.
 */
package com.ss.android.application.article.detail;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.feed.immersive.gesture.SwipeFlingScaleLayout;
import com.ss.android.article.mynews.br.R;
import com.bytedance.i18n.business.framework.init.service.AppInitConfig;

/**
 * 可以滑动退出
 *
 */
public class NewVideoDetailActivity extends NewDetailActivity implements
        SwipeFlingScaleLayout.SwipeScaleCallback {

    /**
     * Cleared on the first finish; finishAfterTransition itself calls finish(), and the cleared
     * flag sends that second call straight to super.finish.
     */
    private boolean shouldFinishAfterTransition = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachSwipeLayout();
    }

    /**
     * Does nothing for a null article or a special video source. prepareSwipeMode runs before the
     * layout is inflated without a parent, attached to this activity, and given this activity as
     * its scale listener.
     */
    private void attachSwipeLayout()
    {
        Article article =getArticle();
        if (article == null || article.isSpecialVideoSource()) {
            return;
        }
        prepareSwipeMode();

        View view = LayoutInflater.from(this).inflate(R.layout.swipe_fling_scale_layout,
                null);

        if (view instanceof SwipeFlingScaleLayout) {
            SwipeFlingScaleLayout layout = (SwipeFlingScaleLayout) view;
            layout.attachToActivity(this);
            layout.setScaleListener(this);
        }
    }

    @Override
    protected void applyThemeStyle() {
        super.applyThemeStyle();
        // Style 2 is applied only when the global video toolbar mode is on, after the base theme.
        if (AppInitConfig.videoToolbarMode) {
            toolBar.setStyle(2);
        }
    }

    @Override
    public void finish() {
        if (shouldFinishAfterTransition) {
            shouldFinishAfterTransition = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onInterceptSwipe(MotionEvent ev) {
        if (pageFragment != null) {
            return pageFragment.shouldInterceptTouch(ev);
        }
        return false;
    }

    /**
     * Ends the activity: the fragment is told about the swipe exit first, then translucency is
     * turned off. Below Lollipop, finish() goes through the flag logic above.
     */
    @Override
    public void onSwipeCancel() {
        if (pageFragment != null) {
            pageFragment.onExitBySwipe();
        }
        setWindowTranslucent(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }
}
