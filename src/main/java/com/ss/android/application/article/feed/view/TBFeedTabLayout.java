/*
 * A feed tab bar that hands out tab item views and turns their taps into select, unselect and
 * reselect callbacks. addTab and addBottomEntry both fill the next slot given by the inherited
 * tabCount, tag the view with a new TabItem and store it in the inherited tabs map, so slots are
 * filled in call order. Ordinary tabs go through onClick and the tab listener. A bottom entry is a
 * configured image link that opens a schema URL and sends its own click event. onLayout recomputes
 * the per-tab width whenever the screen width changes.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.i18n.business.framework.init.service.TabConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.core.launch.ViewPreloader;
import com.ss.android.application.app.core.launch.ViewStatsReporter;
import com.ss.android.application.app.mainpage.statistic.ActivityTabStats;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.callback.DrawableCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.ViewUtils;

public class TBFeedTabLayout extends FeedTabLayout implements View.OnClickListener {

  public TBFeedTabLayout(Context context) {
    this(context, null);
  }

  public TBFeedTabLayout(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public TBFeedTabLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public TabItem addTab() {
    int childCount = getChildCount();
    FeedTabItemView view;
    //从复用池中取
    if (tabCount < childCount) {
      // A child already present at this slot is reused and shown again instead of a new view being
      // created.
      view = (FeedTabItemView) getChildAt(tabCount);
      ViewUtils.setVisibility(view, View.VISIBLE);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
      // The reused tab fills the bar height.
      layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
      layoutParams.width = tabWidth;
      view.setLayoutParams(layoutParams);
    } else {
      //尝试从预加载的缓存的取
      if (tabCount < 4
          && ViewPreloader.feedTabViews[tabCount] != null
          && ViewPreloader.feedTabViews[tabCount].getParent() == null) {
        // Preloaded views cover only the first four slots and are taken only when detached, since
        // a view that has a parent cannot be added again. The report records whether the preload
        // was used.
        view = (FeedTabItemView) ViewPreloader.feedTabViews[tabCount];
        ViewStatsReporter.INSTANCE.reportView(
            "FeedTabLayoutItem",  true, tabCount);
      } else {
        ViewStatsReporter.INSTANCE.reportView(
            "FeedTabLayoutItem",  false, tabCount);
        view = new FeedTabItemView(getContext());
      }
      addView(view, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));

    }
    view.setOnClickListener(this);
    TabItem tab = new TabItem(this, view, tabCount);
    view.setTag(tab);
    tabs.put(tabCount, tab);
    tabCount++;
    return tab;
  }

  // 底部入口
  public TabItem addBottomEntry(final TabConfig tabConfig){
    // Returns null, adding no tab, when the config is missing, disabled or invalid.
    if (tabConfig == null || !tabConfig.enable || !tabConfig.isValid()) {
      return null;
    }
    int childCount = getChildCount();
    // 总tab数量已经超出childCount, 不处理
    if (tabCount >= childCount) {
      // A bottom entry never creates a view: without a spare child at the next slot it returns
      // null and tabCount stays unchanged.
      return null;
    }

    final FeedTabItemView view = (FeedTabItemView) getChildAt(tabCount);
    ViewUtils.setVisibility(view, View.VISIBLE);

    // 针对不同的tabStyle做相应的ui调整
    int edge = getResources()
        .getDimensionPixelOffset(tabConfig.style == 1
            ? R.dimen.bottom_tab_bd_entry_large_height
            : R.dimen.bottom_tab_bd_entry_normal_height);
    // The square icon size is capped at tabWidth, and the side margins centre it. For example,
    // tabWidth 200 and edge 150 give size 150 and margin 25, while edge 240 gives size 200 and
    // margin 0.
    int size = edge > tabWidth ? tabWidth : edge;
        
    //Margin用于Bg水平居中
    int margin = (tabWidth - size)/2;
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    layoutParams.leftMargin = margin;
    layoutParams.rightMargin = margin;
    layoutParams.height = size;
    layoutParams.width = size;
    int tabBarHeight = 0;
    
    // The bar height used for the vertical padding below comes either from a resource or from
    // FeedLayoutResolver, depending on the AppConstants flag.
    if(AppConstants.useResourceTabHeight){
      tabBarHeight = getResources()
          .getDimensionPixelOffset(
              R.dimen.bottom_tab_height);
    }else{
      tabBarHeight = FeedLayoutResolver.getBottomTabHeight();
    }
    if(tabConfig.style == 1){
      int bottomMargin = getResources()
          .getDimensionPixelOffset(
              R.dimen.bottom_tab_bd_entry_bottom_margin);
      layoutParams.bottomMargin = bottomMargin;
      // For style 1 the vertical padding term is bottomMargin + size - tabBarHeight; for example,
      // bottomMargin 10, size 150 and a bar of 120 give 40.
      ViewUtils.setPadding(view, margin, bottomMargin + size - tabBarHeight, bottomMargin, margin);
    }else{
      // Otherwise the offset centres the icon within the bar height: a bar of 120 and size 100
      // give 10, and a size larger than the bar makes it negative.
      int offset = (tabBarHeight - size) / 2;
      ViewUtils.setPadding(view, margin, offset, offset, margin);
    }

    view.setLayoutParams(layoutParams);

    // 设置icon图片
    ImageLoaderServiceManager.getDefaultLoader().with(getContext())
        .load(tabConfig.tabIcon)
        .placeholder(R.drawable.default_simple_image_holder_listpage)
        .centerCrop()
        .listener(new DrawableCallback() {
          @Override
          public void onResourceReady(Drawable result, boolean fromNetwork, ImageRequestInfo requestInfo) {
            view.setBackgroundDrawable(result);
          }

          @Override
          public void onLoadStarted(Drawable defaultDrawable) {
            view.setBackgroundDrawable(defaultDrawable);

          }

          @Override
          public void onLoadStateChanged(boolean loading,
              ImageRequestInfo requestInfo) {

          }
        }).into(view);

    // 绑定tab被点击后的打点及跳转事件
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //跳转
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_common_params", true);
        SchemaRouter.getInstance().openSchemaWithBundle(TBFeedTabLayout.this.getContext(), tabConfig.tabUrl, bundle, null);

        //打点
        ActivityTabStats.ActivityTabClickEvent clickEvent =
            new ActivityTabStats.ActivityTabClickEvent();

        clickEvent.mActivityName = tabConfig.tabName;
        clickEvent.mStyle = tabConfig.style;
        // The reported position is tabConfig.position plus one, so 0 is sent as 1.
        clickEvent.mPosition = tabConfig.position + 1;

        StatisticSender.sendEvent(clickEvent);
      }
    });

    // 绑定定制的view事件 & 构建tabItem返回
    TabItem tab = new TabItem(this, view, tabCount);
    // The custom listener set above replaces the layout's own, so taps on a bottom entry never
    // reach onClick, the tab listener or selectedTab.
    view.setTag(tab);
    tabs.put(tabCount, tab);
    tabCount++;
    return tab;
  }

  @Override
  public TabItem getTab(int position) {
    return tabs.get(position);
  }

  public TabItem getTabAt(int position) {
    return getTab(position);
  }

  @Override
  public void setTabListener(TabListener tabListener) {
    this.tabListener = tabListener;
  }

  @Override
  public void bindTab(View view, TabItem tabItem) {
    view.setTag(tabItem);
    // Lets a view supplied from outside take part in selection through onClick; unlike addTab, it
    // takes no slot and does not enter the tabs map.
    view.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    Object obj = v.getTag();
    // Taps are ignored, and selectedTab is left as it is, when the view carries no TabItem or no
    // listener is set.
    if (obj instanceof TabItem && tabListener != null) {
      TabItem tab = (TabItem)obj;
      // A reselection is reported on its own. Otherwise the previous tab, if any, is unselected
      // before the new one is selected, and selectedTab is updated only after the callbacks.
      if (tab == selectedTab) {
        tabListener.onTabReselected(tab);
      } else {
        if (selectedTab != null) {
          tabListener.onTabUnselected(selectedTab);
        }
        tabListener.onTabSelected(tab);
      }
      selectedTab = tab;
    }
  }

  @Override
  public int getScreenWidth() {
    return screenWidth;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int width = ViewUtils.getScreenWidth(getContext());
    if (width != screenWidth) {
      screenWidth = width;
      // The width is shared evenly, for example a 1080 px screen with 5 tabs gives 216 px each,
      // and only the first getTabCount children are resized.
      tabWidth = screenWidth / getTabCount();
      for(int i = 0, count = getTabCount(); i < count; i++) {
        View view = getChildAt(i);
        ViewUtils.setLayoutSize(view, tabWidth, -3);
      }
    }
  }
}
