/*
 * Two Robolectric tests. The first builds NotificationSettingActivity, measures and lays out its
 * RecyclerView by hand at 1080 by 1920 so rows exist as child views, and flips the first row's
 * switch. It reads AppLocalSettings.showNotificationLike before and after the flip. The second
 * sets the status field on a NotificationStatusChangeEvent, then blocks for the first value its
 * observable emits and reads the status under the key "Notification Status".
 */
package com.ss.android.application.app.mine.notifications;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.article.mynews.br.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification settings page lists its five toggles, and a toggle writes its stored
 * preference at once; the notification status change event carries its status.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @Test
    public void listsTogglesAndStoresTheChoice() {
        NotificationSettingActivity activity =
                Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out at a fixed size makes the RecyclerView bind its rows; without
        // this there would be no child view to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The adapter count covers all five rows, whether or not each one is laid out on screen.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals(activity.getString(R.string.settings_notification_like),
                ((TextView) first.findViewById(R.id.notification_setting_text)).getText().toString());

        SwitchCompat toggle = first.findViewById(R.id.toggle_button);
        boolean before = AppLocalSettings.getInstance().showNotificationLike.getBooleanValue();
        // Flipping whatever the stored value is makes the test hold for either start, and the
        // setting is read right after, so the write must happen at once.
        toggle.setChecked(!before);
        assertEquals(!before, AppLocalSettings.getInstance().showNotificationLike.getBooleanValue());
    }

    @Test
    public void theNotificationStatusChangeCarriesItsStatus() throws Exception {
        AppEvents.NotificationStatusChangeEvent event = new AppEvents.NotificationStatusChangeEvent();
        event.mNotificaionStatus = 1;

        // toBlocking().first() waits for the first emission; with the status set to 1, the value
        // under that key must be 1.
        assertEquals(1, event.getObservable().toBlocking().first().getInt("Notification Status"));
    }
}
