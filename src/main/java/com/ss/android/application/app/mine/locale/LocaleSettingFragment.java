/*
 * Hosts the locale list. It binds the RecyclerView through ButterKnife and wires it to a
 * LocaleSettingController. The controller is fed the available locale codes from LocaleService
 * together with the current locale from AppData. The same data is pushed again on every resume, so
 * the selected row reflects whatever locale is current at that moment.
 */
package com.ss.android.application.app.mine.locale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.SpaceItemDecoration;

import java.util.Arrays;

public class LocaleSettingFragment extends BaseFragment {

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  private LocaleSettingController controller;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.locale_setting_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Binding must come before recyclerView is used below, because it fills that field from
    // R.id.recycler_view.
    ButterKnife.bind(this, view);

    controller = new LocaleSettingController(getContext());

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(controller.getAdapter());

    recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 8));

    // getAvailableLocales returns an array, so Arrays.asList wraps it in the List the controller
    // expects; setData then triggers buildModels.
    controller.setData(Arrays.asList(
            ServiceManager.getServiceOrNull(LocaleService.class).getAvailableLocales()),
            AppData.getInstance().getLocale()
    );
  }

  @Override
  public void onResume() {
    super.onResume();
    // onResume also runs right after the first onViewCreated, so on first display the list is
    // built twice with the same data.
    controller.setData(Arrays.asList(
            ServiceManager.getServiceOrNull(LocaleService.class).getAvailableLocales()),
            AppData.getInstance().getLocale()
    );
  }
}
