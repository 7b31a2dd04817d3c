/*
 * One Robolectric test builds PrivacySettingActivity and checks, in turn, the title TextView, the
 * PrivacySettingFragment held in fragment_container and three views of that fragment's layout.
 * Those views are the cookies row, the location tip and the location switch. The switch check
 * reads AppLocalSettings.gdprLocationAllowed, sets the switch to the opposite value and reads the
 * setting again.
 */
package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.article.mynews.br.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The privacy settings screen shows its page under the privacy title; outside the GDPR
 * countries the cookies entry is hidden, and the location switch writes the local setting.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {

    @Test
    public void showsPrivacyPageAndStoresLocationChoice() {
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();

        assertEquals(activity.getString(R.string.setting_privacy_safety),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The page is looked up in the container after setup, so its view must already exist, as
        // the assertNotNull below requires.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof PrivacySettingFragment);
        View view = page.getView();
        assertNotNull(view);
        // GONE, not INVISIBLE: the hidden row must take no space in the layout.
        assertEquals(View.GONE, view.findViewById(R.id.privacy_setting_cookies).getVisibility());
        String tip = ((TextView) view.findViewById(R.id.privacy_setting_location_tip)).getText().toString();
        // The tip must start with the app name followed by a space and hold no leftover %s, which
        // catches a format placeholder left unfilled.
        assertTrue(tip, tip.startsWith(AppConstants.APP_NAME + " ") && !tip.contains("%s"));

        SwitchCompat location = view.findViewById(R.id.privacy_setting_location_switch);
        boolean before = AppLocalSettings.getInstance().gdprLocationAllowed.getValue();
        // Setting the opposite of the stored value forces a real change whatever the starting
        // state, and CompoundButton only calls its listener when the checked state changes.
        location.setChecked(!before);
        // The setting is read right after the call, so it must be written at once, with no save
        // step.
        assertEquals(!before, AppLocalSettings.getInstance().gdprLocationAllowed.getValue());
    }
}
