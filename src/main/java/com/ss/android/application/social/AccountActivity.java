/*
 * Hosts the account-management screen: a slide-back activity that sets the page title, hides its
 * top-right icon and places a fresh AccountFragment in the fragment container. The activity
 * registers itself as that fragment's profile-change listener. When the fragment reports a change,
 * the activity sets result code 112 for whoever started it. Pressing back while this activity is
 * the root of its task reopens the app's launch screen instead of leaving the app.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.app.ActivityUtils;

public class AccountActivity extends AbsSlideBackActivity implements
        AccountFragment.ProfileChangeListener{
    AccountFragment accountFragment;

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(R.string.payment_account_management);
        ImageTintHelper.instance.setTintedImageWithPadding(topMoreIcon, R.drawable.vector_pic_comment_addcomme, R.color.black, 16);
        // The icon is tinted first but then hidden here, so it does not show on this screen.
        topMoreIcon.setVisibility(View.GONE);
        accountFragment = new AccountFragment();
        accountFragment.setListener((AccountFragment.ProfileChangeListener) this);
        Bundle bundle = new Bundle();
        accountFragment.setArguments(bundle);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();

        mFragmentTransaction.replace(R.id.fragment_container, accountFragment, "account_fragment");

        mFragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColorOnly(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void onBackPressed() {
        if(isFinishing()) {
            return;
        }
        Intent intent = null;
        // If this is the only activity in the task, the launch intent is fetched before finish(),
        // so back lands on the app's launch screen instead of leaving the app.
        if(this.isTaskRoot()) {
            intent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME);
        }
        finish();
        if(intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onProfileChanged() {
        setResult(112);
    }
}
