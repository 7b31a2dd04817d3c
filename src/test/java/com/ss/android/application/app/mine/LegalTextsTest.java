/*
 * One Robolectric test starts PrivacySettingActivity and clicks the privacy policy row inside the
 * fragment held in fragment_container. It then reads the Intent that the activity recorded as
 * started. That Intent is checked four ways: its component class, the prefix of its data URI, its
 * language query parameter against AppData's locale in lower case, and its title extra against a
 * string resource.
 */
package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Legal texts: the privacy policy entry of the privacy settings opens the policy in the in-app browser,
 * with the app's language and region added to its address.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalTextsTest {

    @Test
    public void privacyPolicyOpensInTheBrowser() {
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // The row lives in the fragment's view, not the activity's layout, so the fragment is
        // looked up first and requireView fails if it has no view yet.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        page.requireView().findViewById(R.id.privacy_setting_privacy_policy).performClick();

        // The shadow records the activities started by this activity, and this returns the next
        // one, which is the one the click started; null means the click started nothing.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        Uri url = started.getData();
        // Only the prefix is compared because query parameters follow the base address; the first
        // argument puts the full URL into the failure message.
        assertTrue(url.toString(), url.toString().startsWith(StreamApiUrls.privacyUrl));
        assertEquals(AppData.getInstance().getLocale().getLanguage().toLowerCase(), url.getQueryParameter("language"));
        assertEquals(activity.getString(R.string.privacy_policy), started.getStringExtra("title"));
    }
}
