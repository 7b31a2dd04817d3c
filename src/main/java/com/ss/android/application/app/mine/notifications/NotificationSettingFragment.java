/*
 * Shows the notification switches: it inflates fragment_notification_setting, finds the
 * RecyclerView by id, and attaches a vertical LinearLayoutManager along with a new
 * NotificationSettingAdapter.
 */
package com.ss.android.application.app.mine.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.BaseFragment;

public class NotificationSettingFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private NotificationSettingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A new adapter is made each time the view is created. It takes the preference objects at
        // that point, and each switch shows its stored value when bound.
        adapter = new NotificationSettingAdapter();
        recyclerView.setAdapter(adapter);
    }
}
