/*
 * Hosts CityPickFragment under the activity's own search bar and passes the fragment the current
 * tab along with a flag to hide its own search view. Text typed in the activity's SearchView
 * reaches the fragment through QueryListener, which the fragment registers when it creates its
 * view. The activity also builds the view and source parameters that its own statistic events use,
 * and the hosted fragment's events reuse them.
 */
package com.ss.android.application.article.local;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.app.LocaleHelper;

public class CityPickActivity extends AbsSlideBackActivity implements ArticleDetailHost {
    /**
     * getStringExtra returns null when the extra is absent, so this field can become null even
     * though it starts empty.
     */
    private String channelSource = "";
    private SearchView searchView;
    private int currentTab;
    QueryListener queryListener;

    /**
     * Called on every text change in the activity's SearchView, including the empty string when
     * the field is cleared.
     */
    interface QueryListener {
        void onQueryChanged(String query);
    }

    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.white));
        StatusBarUtils.setStatusBarTransparent(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both values keep their defaults when the intent carries no extras.
        if (getIntent().getExtras() != null) {
            channelSource = getIntent().getStringExtra(  "channel_detail_source");
            currentTab = getIntent().getIntExtra("current_tab", 0);
        }

        CityPickFragment cityPickFragment = new CityPickFragment();
        Bundle bundle = new Bundle();
        // The activity shows its own search bar, so the fragment is told to hide its copy.
        bundle.putBoolean("key_show_search_view_in_fragment", false);
        bundle.putInt("current_tab", currentTab);
        cityPickFragment.setArguments(bundle);

        // After recreation the container already holds the restored fragment, so the add is
        // skipped to avoid stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    cityPickFragment).commit();
        }
        searchView = (SearchView)findViewById(R.id.search_view);
        // Only an "en_US" app locale gets the hint that mentions zip codes. Every other locale
        // gets the plain hint.
        int hintRes = "en_us".equals(LocaleHelper.localeToCode(AppData.getInstance().getAppLocale()).toLowerCase())
                ? R.string.local_search_hint_with_zip_code : R.string.local_search_hint;
        searchView.setQueryHint(getResources().getText(hintRes));

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus counts as a search click. Losing focus sends nothing.
                if (b) {
                    AppEvents.LocalCitySearchClickEvent localCitySearchClickEvent = new AppEvents.LocalCitySearchClickEvent();
                    localCitySearchClickEvent.combineEvent(buildEventParam());
                    StatisticSender.send(CityPickActivity.this, localCitySearchClickEvent);
                }
            }
        });

        // Only onQueryTextChange forwards text to the listener, and nothing is sent while no listener is set. Both
        // callbacks return false.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                if (queryListener != null) {
                    queryListener.onQueryChanged(s);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String q) {
                return false;
            }
        });

    }



    @Override
    public StatisticParams getSourceParam() {
        AppEvents.SourceEvent sourceEvent = new AppEvents.SourceEvent();
        // The source event is filled from the channelSource JSON text supplied by the launching
        // intent.
        sourceEvent.combineJsonObject(channelSource);
        return sourceEvent;
    }

    @Override
    public StatisticParams getEventParams(boolean b) {
        // true gives a view event that names this page. false gives a source event that names this
        // page as the source.
        if (b) {
            AppEvents.ViewEvent viewEvent = new AppEvents.ViewEvent();
            viewEvent.mView = "City Local";
            return viewEvent;
        } else {
            AppEvents.SourceEvent sourceEvent = new AppEvents.SourceEvent();
            sourceEvent.mSource = "City Local";
            return sourceEvent;
        }
    }

    /**
     * Merges the page's view event with the launch source into one event, which this activity's
     * search-click statistic uses.
     */
    public StatisticParams buildEventParam() {
        AppEvents.LogPbEvent logPbEvent = new AppEvents.LogPbEvent();
        logPbEvent.combineEvent(getEventParams(true), getSourceParam());
        return logPbEvent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_pick;
    }
}
