package com.ss.android.application.location;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.article.mynews.br.R;
import com.ss.android.coremodel.Location;
import com.ss.android.coremodel.UserLocation;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.bytedance.i18n.business.mainpage.service.MainPageCallback;
import com.ss.android.uilib.dialog.DialogCallback;
import com.ss.android.uilib.dialog.DialogListener;
import com.ss.android.uilib.toast.ToastUtils;

/**
 * The location prompts of a feed page: asks the user to turn location on (services off, or no
 * provider on) and tells the user which place the feed now follows. Feed cards get it as their main
 * page callback (MainPageCallback names the same three prompts).
 */
public class LocationGuideHelper implements MainPageCallback {
    private final Context context;
    private final EventParamHelper paramHelper;

    public LocationGuideHelper(Context context, EventParamHelper paramHelper) {
        this.context = context;
        this.paramHelper = paramHelper;
    }

    /** Location services are off: offers the system's location settings. */
    public void showSettingsDialog(DialogCallback callback) {
        showDialog(R.string.location_guide_settings_message, callback);
    }

    /** No location provider is on: offers the system's location settings. */
    public void showProviderDialog(DialogCallback callback) {
        showDialog(R.string.location_guide_provider_message, callback);
    }

    /** Tells the user the city (else the first region) that the feed now follows. */
    public void showUserLocation(UserLocation userLocation) {
        if (userLocation == null) {
            return;
        }
        Location place = userLocation.getCity();
        if ((place == null || TextUtils.isEmpty(place.getName()))
                && userLocation.getSubdivisions() != null && !userLocation.getSubdivisions().isEmpty()) {
            place = userLocation.getSubdivisions().get(0);
        }
        if (place == null || TextUtils.isEmpty(place.getName())) {
            return;
        }
        if (paramHelper != null) {
            paramHelper.put("location_name", place.getName());
        }
        ToastUtils.show(context.getString(R.string.location_guide_user_place, place.getName()), Toast.LENGTH_SHORT);
    }

    private void showDialog(int messageRes, final DialogCallback callback) {
        if (context == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.location_guide_title)
                .setMessage(messageRes)
                .setPositiveButton(R.string.location_guide_open_settings, (d, which) -> callback.onPositiveClick(d))
                .setNegativeButton(R.string.cancel, (d, which) -> callback.onNegativeClick(d))
                .create();
        dialog.setOnShowListener(callback::onShow);
        dialog.setOnCancelListener(callback::onCancel);
        dialog.setOnDismissListener(callback::onDismiss);
        dialog.show();
    }

    @Override
    public void addDialogListener(DialogListener dialogListener) {
        showSettingsDialog(dialogListener);
    }

    @Override
    public void removeDialogListener(DialogListener dialogListener) {
        showProviderDialog(dialogListener);
    }

    @Override
    public void setUserLocation(UserLocation userLocation) {
        showUserLocation(userLocation);
    }
}
