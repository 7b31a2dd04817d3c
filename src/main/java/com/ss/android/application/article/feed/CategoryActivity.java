/*
 * Shows the feed of one category in a single ArticleRecentFragment. initView reads the category, a
 * channel name and a source string from the intent extras, titles the screen, and places the
 * fragment in the layout's container with the category as its only argument. The statistics
 * methods label this screen "Channel Detail", and getSourceParam builds its source event from the
 * stored source string, which stays null when the intent had no extras.
 */
package com.ss.android.application.article.feed;

import android.os.Bundle;

import com.ss.android.application.app.event.AppEvents.SourceEvent;
import com.ss.android.application.app.event.AppEvents.ViewEvent;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.utils.kit.string.StringUtils;

public class CategoryActivity extends AbsSlideBackActivity implements ArticleDetailHost {
    private CategoryManager categoryManager;
    private ArticleRecentFragment feedFragment;
    private String channelDetailSource;

    @Override
    protected void initView() {
        super.initView();
        categoryManager = CategoryManager.getInstance(this);

        String channel = null;
        String category = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("category");
            channel = bundle.getString("channel_name");
            channelDetailSource = bundle.getString("channel_detail_source");
        }

        // The category name stays empty when no category was given or the manager has no item for
        // it.
        String catName = "";
        if (StringUtils.isEmpty(category)) {
            // A missing or empty category falls back to "0" and no name lookup is made for it.
            category = "0";
        } else {
            CategoryItem categoryItem = categoryManager.getCategoryItem(category, 0);
            if (null != categoryItem) {
                catName = categoryItem.name;
            }
        }

        // A channel name from the intent takes priority over the category's name for the title.
        if (!StringUtils.isEmpty(channel)) {
            setTitle(channel);
        } else {
            setTitle(catName);
        }

        feedFragment = new ArticleRecentFragment();
        // The provider reports category id 0 and the "General" tab whatever category is shown.
        feedFragment.setChannelProvider(new ChannelProvider() {
            @Override
            public int getCategoryId() {
                return 0;
            }

            @Override
            public String getSourceTabName() {
                return "General";
            }
        });
        Bundle args = new Bundle();
        args.putString("category", category);
        feedFragment.setArguments(args);

        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, feedFragment);
        // commit() schedules the transaction, so the fragment is attached after initView returns,
        // not during it.
        ft.commit();
    }

    @Override
    public StatisticParams getSourceParam(){
        SourceEvent pageSourceEvent =new SourceEvent();
        pageSourceEvent.combineJsonObject(channelDetailSource);
        return pageSourceEvent;
    }

    @Override
    public StatisticParams getEventParams(boolean isViewEvent){
        if (isViewEvent){
            ViewEvent viewEvent = new ViewEvent();
            viewEvent.mView = "Channel Detail";
            return viewEvent;
        }else {
            SourceEvent sourceEvent = new SourceEvent();
            sourceEvent.mSource = "Channel Detail";
            return sourceEvent;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }
}
