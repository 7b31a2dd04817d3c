/*
 * Builds the debug page in code, without a layout file. It takes the debug prefs from the
 * FeatureFlags service and makes one check box for each of the five listed switches, all inside a
 * scroll view.
 */
package com.ss.android.application.app.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.setting.SettingsServiceImpl;

/**
 * The debug page: one check box per debug switch that the app reads through FeatureFlags whatever
 * its gate (SettingsServiceImpl's debug prefs), showing the stored value and storing each tap.
 */
public class DebugFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FeatureFlags service is cast to SettingsServiceImpl to reach its debugPrefs field.
        SettingsServiceImpl.DebugPrefs prefs = ((SettingsServiceImpl) ServiceManager.getService(FeatureFlags.class)).debugPrefs;
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (PrefStore.BooleanPref pref : new PrefStore.BooleanPref[]{prefs.alwaysLoginAsNewUser, prefs.enableVideoPreload,
                prefs.useVideoDataLoader, prefs.enableImageViewDebug, prefs.useVideoModel}) {
            CheckBox box = new CheckBox(inflater.getContext());
            box.setText(pref.getKey());
            // The box is checked before its listener is set, so showing the stored value does not
            // write it back. After that, each tap stores the new value at once.
            box.setChecked(pref.getValue());
            box.setOnCheckedChangeListener((view, checked) -> pref.setValue(checked));
            list.addView(box);
        }
        // A ScrollView holds a single child, so the boxes sit in one vertical list inside it.
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        return scroll;
    }
}
