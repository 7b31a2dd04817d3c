/*
 * Lists a fixed set of notification switches, each pairing a label resource with a stored boolean
 * preference from AppLocalSettings. onCreateViewHolder and onBindViewHolder delegate to
 * inflateItemView and bindItem. Binding sets the label, shows the preference's current value on
 * the switch, and writes every toggle straight back to that preference. The adapter keeps no copy
 * of the values, so each switch position is read from its preference at bind time.
 */
package com.ss.android.application.app.mine.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.prefs.PrefStore;

public class NotificationSettingAdapter extends RecyclerView.Adapter<NotificationSettingAdapter.NotificationViewHolder> {
    /**
     * There are five rows in this order, and getItemCount is the array length. The preference
     * objects are taken once, when the adapter is created.
     */
    private final NotificationItem[] items = new NotificationItem[] {
            new NotificationItem(R.string.settings_notification_like, AppLocalSettings.getInstance().showNotificationLike),
            new NotificationItem(R.string.settings_notification_comment, AppLocalSettings.getInstance().showNotificationComment),
            new NotificationItem(R.string.settings_notification_view_count, AppLocalSettings.getInstance().showNotificationViewCount),
            new NotificationItem(R.string.settings_notification_income, AppLocalSettings.getInstance().showNotificationIncome),
            new NotificationItem(R.string.settings_notification_invite_income, AppLocalSettings.getInstance().showNotificationInviteIncome)
    };

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    public NotificationViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_setting_fragment_item, parent, false);
        return new NotificationViewHolder(view);
    }

    public void bindItem(NotificationViewHolder holder, int position) {
        // position indexes items directly, so it must be between 0 and items.length - 1.
        holder.bind(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder  {
        private TextView textView;
        private SwitchCompat toggleView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused for every item later bound into it.
            textView = (TextView)itemView.findViewById(R.id.notification_setting_text);
            toggleView = (SwitchCompat) itemView.findViewById(R.id.toggle_button);
        }

        public void bind(final NotificationItem item) {
            textView.setText(item.stringResId);
            // The old listener is removed first so that setChecked on a recycled holder does not
            // fire the previous item's listener and write this value into another preference.
            toggleView.setOnCheckedChangeListener(null);
            toggleView.setChecked(item.setting.getBooleanValue());

            // From here on, each user toggle is stored immediately through setBooleanValue.
            toggleView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setting.setBooleanValue(isChecked);
                }
            });
        }
    }

    /**
     * Pairs a string resource id for the label with the preference the switch reads and writes.
     */
    public static class NotificationItem {
        public int stringResId;
        public PrefStore.BooleanPref setting;

        public NotificationItem(int resId, PrefStore.BooleanPref setting) {
            this.stringResId = resId;
            this.setting = setting;
        }
    }
}
