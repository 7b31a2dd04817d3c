/*
 * Opens the notification settings page by placing a NotificationSettingFragment in the fragment
 * container.
 */
package com.ss.android.application.app.mine.notifications;

import android.os.Bundle;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class NotificationSettingActivity extends AbsSlideBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            NotificationSettingFragment fragment = new NotificationSettingFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }
}
