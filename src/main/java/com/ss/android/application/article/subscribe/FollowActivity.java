/*
 * Hosts a MainPageFragment, opened on page index 2, inside the follow_fragment container. The
 * fragment is created once per activity instance, then shown and committed while allowing state
 * loss.
 */
package com.ss.android.application.article.subscribe;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.app.mainpage.MainPageFragment;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class FollowActivity extends AbsSlideBackActivity {
    private MainPageFragment fragment;

    @Override
    protected void initViews() {
        super.initViews();
        attachFragment();
    }

    private void attachFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The null check makes a second call only show the existing fragment and not replace it.
        if (fragment == null) {
            fragment = new MainPageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("current_page", 2);
            fragment.setArguments(bundle);
            transaction.replace(R.id.follow_fragment, fragment);
        }
        transaction.show(fragment);
        // Committing while allowing state loss lets the transaction run even after the state has
        // been saved, at the cost of possibly losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.follow_activity;
    }
}
