/*
 * Sets up the settings activity, clicks rows by id and reads the stored value back through the
 * InitSettings service, so each check covers the whole path from the click to the shared setting.
 * The Wi-Fi-and-4G row is not clicked. The test clicks Wi-Fi only and then never, so the second
 * value must overwrite the first.
 */
package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.mynews.br.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The auto-play-next-video settings page stores the row the user taps (0 Wi-Fi and 4G,
 * 1 Wi-Fi only, 2 never), and its back button closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAutoPlayNextVideoConfigActivityTest {

    @Test
    public void tappedChoiceIsStoredAndBackCloses() {
        FeedAutoPlayNextVideoConfigActivity activity =
                Robolectric.buildActivity(FeedAutoPlayNextVideoConfigActivity.class).setup().get();
        InitSettings settings = ServiceManager.getService(InitSettings.class);

        activity.findViewById(R.id.wifi_only_layout).performClick();
        assertEquals(1, (int) settings.autoPlayNextVideoSetting().getIntValue());

        activity.findViewById(R.id.never_layout).performClick();
        assertEquals(2, (int) settings.autoPlayNextVideoSetting().getIntValue());

        activity.findViewById(R.id.back).performClick();
        // isFinishing is true once finish has been called on the activity, which the back button
        // is expected to trigger.
        assertTrue(activity.isFinishing());
    }
}
