/*
 * Search hint header: it picks a layout by the FeatureFlagService JP/KR flag, inflates it into
 * itself and sets the hint text by inserting search_hint_name into the search_hint format string.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.mynews.br.R;

/**
 * 搜索框
 * for venus
 */

public class SearchTipHeadViewVenus extends LinearLayout{

    private View rootView;

    public TextView searchTipInput;

    public SearchTipHeadViewVenus(Context context) {
        super(context);
        initView();
    }

    public SearchTipHeadViewVenus(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view, so rootView is this layout. Both
        // possible layouts must contain search_tip_input.
        rootView = LayoutInflater.from(getContext()).inflate(getLayout(), this,true);
        searchTipInput = rootView.findViewById(R.id.search_tip_input);
        searchTipInput.setText(getResources().getString(R.string.search_hint,getResources().getString(R.string.search_hint_name)));
    }

    private int getLayout() {
        FeatureFlagService featureFlagService = ServiceManager.getServiceOrNull(FeatureFlagService.class);

        // The JP/KR flag selects feed_search_bar_jp_kr; otherwise search_tip_layout_venus is used.
        if (featureFlagService.isJpKrLayout()) {
            return R.layout.feed_search_bar_jp_kr;
        }
        return R.layout.search_tip_layout_venus;
    }
}
