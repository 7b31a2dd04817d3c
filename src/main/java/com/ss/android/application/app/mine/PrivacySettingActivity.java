/*
 * Hosts a PrivacySettingFragment in the fragment container and titles the screen with the text
 * from LegalTextHelper; start does nothing for a null context. A back press just finishes the
 * activity: there is no fragment hook and no relaunch when it is the task root.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class PrivacySettingActivity extends AbsSlideBackActivity{

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PrivacySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new PrivacySettingFragment())
                .commit();
        setTitle(com.ss.android.application.app.core.util.legal.LegalTextHelper.getPrivacySafetyText(this));
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        finish();
    }
}
