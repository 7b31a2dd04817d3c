package com.ss.android.application.article.category;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ss.android.application.app.core.AppData;

/**
 * The category panel as the main page adds, shows and hides it: CategoryExpandFragment with an
 * enter animation whose listener the main page sets, and the expanded state, which follows
 * showing and hiding.
 */
public class CategoryFragment extends CategoryExpandFragment {
    private Animation.AnimationListener animationListener;
    private boolean expanded = true;

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!enter || animationListener == null || getContext() == null) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        animation.setAnimationListener(animationListener);
        return animation;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        expanded = !hidden;
        AppData.getInstance().setCategoryExpanded(expanded);
    }

    @Override
    public void onDestroy() {
        expanded = false;
        AppData.getInstance().setCategoryExpanded(false);
        super.onDestroy();
    }
}
