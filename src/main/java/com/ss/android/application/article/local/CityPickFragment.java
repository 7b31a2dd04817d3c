/*
 * Shows a pick list of cities in an IndexableLayout, with a GPS section on top, a states section
 * and the paged city list. A child CitySearchFragment filters the same list as the user types.
 * Pages come from LocalCityApi 200 at a time: parseCityResponse either advances offset or marks
 * the end, and addResultHandler rebuilds the sections and appends the new cities. Picking a city
 * broadcasts it, resets its feed state, stores it as the local city and closes the host activity.
 * Picking a GPS prompt instead starts the matching location step, and GpsPresenterImpl callbacks
 * then swap the prompt, toggle the spinner or reload.
 */
package com.ss.android.application.article.local;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.antifraud.functionlality.LocationProvider;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.CategoryItemHolder;
import com.ss.android.application.app.mainpage.MainPageCallbacks;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.LocalCityApi;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.local.indexableview.HeaderAdapter;
import com.ss.android.application.article.local.indexableview.IndexableAdapter;
import com.ss.android.application.article.local.indexableview.IndexableLayout;
import com.ss.android.application.article.local.indexableview.SimpleHeaderAdapter;
import com.ss.android.application.article.local.indexableview.SimpleTopHeaderAdapter;
import com.ss.android.application.article.local.indexableview.TopHeaderAdapter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.coremodel.UserLocation;
import com.ss.android.framework.location.GpsPresenterImpl;
import com.ss.android.framework.location.LocationCallback;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.app.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CityPickFragment extends BaseFragment implements ArticleDetailHost, CityPickActivity.QueryListener, LocationCallback{
    private static final String TAG = "CityPickFragment";
    private Context context;
    private IndexableLayout indexLayout;
    private IndexableAdapter<CityItem> cityAdapter;
    /**
     * false when the host activity shows its own search bar. In that case queries arrive from the
     * activity through onQueryChanged.
     */
    private boolean showSearch;

    private View searchContainer;
    // separator below SearchView
    private View separatorView;
    /**
     * Child fragment in the search container that shows filtered results drawn from the same list
     * as the index.
     */
    private CitySearchFragment cityListFragment;
    private SearchView searchView;
    /**
     * offset is the start of the next page to request, and it advances by pageSize only after a
     * full page arrives. reachedEnd stops loadMore once a shorter page has been seen.
     */
    private int offset = 0;
    private int pageSize = 200;
    private boolean reachedEnd = false;

    /**
     * Accumulates every city page plus the states. After each page it is passed to both
     * cityAdapter and cityListFragment.
     */
    List<CityItem> cities = new ArrayList<>();

    /**
     * The current section adapters are kept so that each rebuild can remove the old section before
     * adding its replacement.
     */
    private HeaderAdapter<CityItem> stateSection;
    private TopHeaderAdapter<CityItem> gpsSection;
    /**
     * Set once a response has been parsed. Until then a location fix does not trigger a reload.
     */
    private Boolean loaded = false;
    private GpsPresenterImpl locationHelper;
    private int currentTab;
    /**
     * Set when a GPS prompt row is clicked, and cleared when loading ends or fails.
     */
    private CityAdapter.ContentHolder gpsHolder; // reference to gps cpv holder

    View progressView;

    /**
     * showSearch defaults to true when no arguments are given. CityPickActivity passes false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        context = getActivity();
        showSearch = true;
        if (bundle != null) {
            showSearch = bundle.getBoolean("key_show_search_view_in_fragment", true);
            currentTab = bundle.getInt("current_tab", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city_pick, container, false);
        indexLayout = (IndexableLayout) view.findViewById(R.id.indexable_layout);
        searchView = (SearchView) view.findViewById(R.id.search_view);
        // Uses the same locale rule as the activity's search bar: only en_US gets the zip code
        // hint.
        int hintRes = "en_us".equals(LocaleHelper.localeToCode(AppData.getInstance().getAppLocale()).toLowerCase())
                ? R.string.local_search_hint_with_zip_code : R.string.local_search_hint;
        searchView.setQueryHint(getResources().getText(hintRes));
        separatorView = view.findViewById(R.id.separator);
        searchContainer = view.findViewById(R.id.fragment_container);
        progressView = view.findViewById(R.id.progress_view);
        cityAdapter = new CityAdapter(getActivity());
        // Only the clicked item matters, because onCityClickIndexed drops the section and item
        // indexes.
        cityAdapter.setOnItemContentClickListener(((holder, sectionIndex, itemIndex, item) -> onCityClickIndexed(holder, sectionIndex, itemIndex, item)));
        // Inside CityPickActivity the fragment receives the activity's search text, because its
        // own search view is hidden there.
        if (getActivity() instanceof CityPickActivity) {
            ((CityPickActivity)getActivity()).setQueryListener(this);
        }
        indexLayout.setAdapter(cityAdapter);
        indexLayout.setStickyEnabled(false);
        indexLayout.setFastCompare(false);
        indexLayout.setIndexBarVisibility(false);

        cityListFragment = new CitySearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("current_tab", currentTab);
        cityListFragment.setArguments(bundle);

        // Reaching the end of the list asks for the next page, unless the last page was short.
        indexLayout.setLoadMoreListener(this::loadMore);

        // replace rather than add keeps a single search fragment in the container each time the
        // view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, cityListFragment).commit();

        // Reset so that a location fix arriving before the first page is parsed does not start a
        // reload.
        loaded = false;
        requestCities(); // load the first page

        searchView.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        separatorView.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                onQueryChanged(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String q) {
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    AppEvents.LocalCitySearchClickEvent localCitySearchClickEvent = new AppEvents.LocalCitySearchClickEvent();
                    localCitySearchClickEvent.combineEvent(buildEventParam());
                    StatisticSender.send(context, localCitySearchClickEvent);
                }
            }
        });

        // These parameters are set before GpsPresenterImpl is built, and the presenter receives
        // the same helper.
        getEventParamHelper().put("view_tab", "home");
        getEventParamHelper().put("category_name", "222");
        // The presenter reports back through this fragment's LocationCallback methods.
        locationHelper = new GpsPresenterImpl(this, getContext(), getEventParamHelper());
        return view;
    }

    private void onCityClickIndexed(RecyclerView.ViewHolder holder, int groupIndex, int itemIndex, CityItem city) {
        onCityClick(holder, city);
    }

    private void loadMore(){
        if (!reachedEnd) {
            requestCities();
        }
    }

    /**
     * Drops all paging state and the accumulated list, then requests offset 0. The sections are
     * rebuilt when that page arrives.
     */
    private void reloadFromFirstPage() {
        offset = 0;
        reachedEnd = false;
        cities.clear();
        requestCities();
    }

    /**
     * A row whose type equals the local_title_gps string is a prompt. For sectionType 1 to 4 the
     * method starts a location step, keeps the holder for the spinner and returns. A GPS row with
     * sectionType 0, like any other row, falls through and is selected as a city.
     */
    void onCityClick(RecyclerView.ViewHolder holder, CityItem city) {
        if (city == null) {
            return;
        }
        if (city.type.equals(context.getString(R.string.local_title_gps))) {
            switch (city.sectionType) {
                case 1:
                    gpsHolder = (CityAdapter.ContentHolder)holder;
                    locationHelper.startLocationFlow();
                    return;
                case 2:
                    gpsHolder = (CityAdapter.ContentHolder)holder;
                    locationHelper.openLocationSettings(); // switch on
                    return;
                case 3:
                    gpsHolder = (CityAdapter.ContentHolder)holder;
                    reloadFromFirstPage(); // retry
                    return;
                case 4:
                    gpsHolder = (CityAdapter.ContentHolder)holder;
                    locationHelper.openLocationSettings(); // switch to high accuracy
                    return;
            }
        }

        // The city id becomes the category key for both the broadcast item and the feed state
        // cache.
        String cityId = String.valueOf(city.id);
        // to update city cache, broadcast message
        CategoryItem categoryItem = new CategoryItem( cityId,  city.name);
        categoryItem.category_parameter = city.parameter;
        org.greenrobot.eventbus.EventBus.getDefault().post(new CategoryItemHolder(categoryItem));

        // reset local city feed
        FeedPageState cityPageState = AppData.getInstance().getFeedPageState(1, cityId);
        if (cityPageState == null) {
            cityPageState = new FeedPageState();
        }
        cityPageState.reset();
        AppData.getInstance().putFeedPageState(cityPageState, 1, cityId);
        // Persisting the chosen city runs on a pool thread instead of the main thread.
        new ThreadPoolHelper() {
            @Override
            public void run() {
                AppContextHolder.getInstance(context).updateLocalCity(cityId);
            }
        }.start();

        // The event below is still sent after this, because finish only schedules the activity to
        // close.
        if (getActivity() instanceof CityPickActivity) {
            ((CityPickActivity)getActivity()).finish();
        }

        AppEvents.LocalSelectClickEvent localSelectClickEvent = new AppEvents.LocalSelectClickEvent();
        localSelectClickEvent.mSelectedCityType = city.type;
        localSelectClickEvent.combineEvent(buildEventParam());
        StatisticSender.send(context, localSelectClickEvent);
    }

    /**
     * Clearing here makes the next request start at offset 0 with an empty list. reachedEnd keeps
     * its value.
     */
    @Override
    public void onStop() {
        super.onStop();
        offset = 0;
        cities.clear();
    }

    /**
     * The callback is built with isRetry false, so an error hides the spinner and the request is
     * not repeated.
     */
    void requestCities() {
        // Sends the current offset, the page size and the last known location. Parsing and the
        // paging update happen on the main thread.
        subscriptions.add(
                LocalCityApi.INSTANCE.fetchCities(offset, pageSize,
                                LocationProvider.getInstance(getContext()).getLocation())
                        .subscribeOn(ThreadPools2.getScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(this::parseCityResponse)
                        .subscribe(createCallback(false)));
    }

    private LocalCities parseCityResponse(String s) {
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        ApiResponse<LocalCities> response = gsonBuilder.create()
                .fromJson(s, new TypeToken<ApiResponse<LocalCities>>() {}.getType());
        if (response.getData() != null && response.getData().mCities != null
                && response.getData().mCities.size() < pageSize) {
            reachedEnd = true;
        }else {
            offset += pageSize;
        }
        loaded = true;
        return response.getData();
    }

    /**
     * isRetry true re-requests after every error while the view is valid. false reports the error
     * and hides the progress view, and sends the show event on success.
     */
    private rx.Subscriber<LocalCities> createCallback(final boolean isRetry) {
        return new rx.Subscriber<LocalCities>() {

            @Override
            public void onNext(LocalCities localCities) {
                handleCities(localCities);
            }

            @Override
            public void onError(Throwable throwable) {
                if (AppConstants.DEBUG) {
                    throwable.printStackTrace();
                }
                if (isRetry && isViewValid()){
                    requestCities();
                }
                // The spinner is hidden only on the non-retry path. The retry path leaves it
                // showing until a later success.
                if (!isRetry && isViewValid()) {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
            }

            // Does nothing when the response has no data or the view is gone.
            public void handleCities(LocalCities localCities){
                if (localCities != null && isViewValid()) {
                    // Computed before addResultHandler, because that method adds a placeholder to
                    // an empty top list, after which the list would never be empty. mHasGpsCity is
                    // 1 only when the server sent at least one top city.
                    boolean hasGpsCity = localCities.mTopCities != null && !localCities.mTopCities.isEmpty();
                    addResultHandler(localCities);
                    progressView.setVisibility(View.GONE);
                    if (!isRetry) {
                        AppEvents.LocalSelectShowEvent localSelectShowEvent = new AppEvents.LocalSelectShowEvent();
                        if (!hasGpsCity) {
                            localSelectShowEvent.mHasGpsCity = 0;
                        }else {
                            localSelectShowEvent.mHasGpsCity = 1;
                        }
                        localSelectShowEvent.combineEvent(buildEventParam());
                        StatisticSender.send(context, localSelectShowEvent);
                    }
                }
            }
        };
    }

    /**
     * Each step runs only for a list the response carries, and a null list leaves its section
     * unchanged. The states and GPS sections are replaced as a whole, while cities accumulate
     * across pages.
     */
    void addResultHandler(LocalCities localCities){
        List<CityItem> cities = localCities.mCities;
        List<CityItem> states = localCities.mStates;
        List<CityItem> gpsCities = localCities.mTopCities;

        // 1. set state
        if (states != null) {
            for (CityItem item : states) {
                item.type = "State";
            }
            // Sorted by listName with null names first. The states section uses "!" as its index
            // title.
            Collections.sort(states, new ListNameComparator());
            indexLayout.removeHeaderAdapter(stateSection);
            stateSection = new SimpleHeaderAdapter<>(cityAdapter, "!",
                    context.getResources().getString(R.string.local_title_states), states);
            indexLayout.addHeaderAdapter(stateSection);
        }
        // 2. set gps
        if (gpsCities != null) {
            // With permission, GPS on and a known location, sectionType stays 0 and the row shows
            // the city's name. Otherwise the row shows the first check that fails: 1 for no
            // permission, 2 for GPS off, 4 for no location.
            for (CityItem item : gpsCities) {
                item.type = "GPS";
                if (!LocationProvider.getInstance(getContext()).hasPermission()) {
                    item.sectionType = 1;
                } else if (!LocationProvider.getInstance(getContext()).isGpsEnabled()) {
                    item.sectionType = 2;
                } else if (LocationProvider.getInstance(getContext()).getLocation() == null) {
                    item.sectionType = 4;
                }
            }

            // no gps city: show a placeholder describing the location state
            if (gpsCities.size() == 0){
                // The placeholder differs from the per-city checks: with permission and GPS on it
                // shows 3, the retry prompt, rather than 4.
                CityItem defaultGpsItem = new CityItem();
                defaultGpsItem.type = "GPS";
                defaultGpsItem.sectionType = 2;
                if (!LocationProvider.getInstance(getContext()).hasPermission() ) {
                    defaultGpsItem.sectionType = 1;
                } else if (!LocationProvider.getInstance(getContext()).isGpsEnabled()) {
                    defaultGpsItem.sectionType = 2;
                } else {
                    defaultGpsItem.sectionType = 3;
                }
                gpsCities.add(defaultGpsItem);
            }

            indexLayout.removeHeaderAdapter(gpsSection);
            // "#" is the index title of the GPS section.
            gpsSection = new SimpleTopHeaderAdapter<>(cityAdapter, "#",
                    context.getResources().getString(R.string.local_title_gps), gpsCities);
            indexLayout.addHeaderAdapter(gpsSection);
        }

        // 3. set city
        if (cities != null) {
            // The same objects are appended and then tagged, so the list holds them with type
            // City.
            this.cities.addAll(cities);
            for (CityItem item : cities) {
                item.type = "City";
            }
            // States are appended after the cities. CityItem does not override equals, so contains
            // skips a state only when that exact object is already in the list.
            if (states != null) {
                for (int i = 0; i < states.size(); ++i) {
                    // skip same city
                    if (this.cities.contains(states.get(i))) {
                        continue;
                    }
                    this.cities.add(states.get(i));
                }
            }
            // Both views receive the full accumulated list after every page.
            cityAdapter.setItems(this.cities);
            cityListFragment.setCities(this.cities);
        }
    }

    @Override
    public void onQueryChanged(String query) {
        // An empty query hides the search results container. Any other text shows it and filters
        // the child fragment's results.
        if (TextUtils.isEmpty(query)) {
            searchContainer.setVisibility(View.GONE);
        } else {
            searchContainer.setVisibility(View.VISIBLE);
            cityListFragment.getFilter().filter(query);
        }
    }

    @Override
    public StatisticParams getSourceParam() {
        // Uses the host's parameters when the host is CityPickActivity or a main page. Any other
        // host gets an empty source event.
        if (getActivity() instanceof CityPickActivity) {
            return ((CityPickActivity) getActivity()).getSourceParam();
        } else if (getActivity() instanceof MainPageCallbacks) {
            return ((MainPageCallbacks) getActivity()).getSourceParam();
        }
        return new AppEvents.SourceEvent();
    }

    @Override
    public StatisticParams getEventParams(boolean isEvent3) {
        // Same host lookup as getSourceParam, with a plain ViewEvent as the fallback.
        if (getActivity() instanceof CityPickActivity) {
            return ((CityPickActivity) getActivity()).getEventParams(isEvent3);
        } else if (getActivity() instanceof MainPageCallbacks) {
            return ((MainPageCallbacks) getActivity()).getEventParams(isEvent3);
        }
        return new AppEvents.ViewEvent();
    }

    /**
     * These parameters are shared by every statistic event this fragment sends.
     */
    public StatisticParams buildEventParam() {
        AppEvents.LogPbEvent logPbEvent = new AppEvents.LogPbEvent();
        logPbEvent.combineEvent(getEventParams(true), getSourceParam());
        return logPbEvent;
    }

    @Override
    public void showLoading() {
        // Only a GPS prompt row the user clicked shows the spinner. Without such a row nothing
        // happens.
        if (gpsHolder != null) {
            gpsHolder.showGpsLoading(true);
        }
    }

    @Override
    public void hideLoading() {
        if (gpsHolder != null) {
            gpsHolder.showGpsLoading(false);
            // Clearing the holder means later callbacks do nothing until another prompt is
            // clicked.
            gpsHolder = null;
        }
    }

    @Override
    public void onLocationDisabled() {
        onGpsDisabledPrompt();
    }

    @Override
    public void onGpsEnabled() {}

    @Override
    public void onGpsDisabledPrompt() {
        // Replaces the whole GPS section with a single GPS-off prompt, which drops any located
        // city.
        CityItem defaultGpsItem = new CityItem();
        defaultGpsItem.sectionType = 2;
        defaultGpsItem.type = "GPS";
        List<CityItem> gpsCities = new ArrayList<>();
        gpsCities.add(defaultGpsItem);

        indexLayout.removeHeaderAdapter(gpsSection);
        gpsSection = new SimpleTopHeaderAdapter<>(cityAdapter, "#",
                context.getResources().getString(R.string.local_title_gps), gpsCities);
        indexLayout.addHeaderAdapter(gpsSection);
    }

    @Override
    public void onProviderDisabled() {
        // Makes the same replacement, but with the high-accuracy prompt, sectionType 4.
        CityItem defaultGpsItem = new CityItem();
        defaultGpsItem.sectionType = 4;
        defaultGpsItem.type = "GPS";
        List<CityItem> gpsCities = new ArrayList<>();
        gpsCities.add(defaultGpsItem);

        indexLayout.removeHeaderAdapter(gpsSection);
        gpsSection = new SimpleTopHeaderAdapter<>(cityAdapter, "#",
                context.getResources().getString(R.string.local_title_gps), gpsCities);
        indexLayout.addHeaderAdapter(gpsSection);
    }

    @Override
    public void onLocationFailed() {
        // Only stops the spinner. The GPS section stays as it was.
        if (gpsHolder != null) {
            gpsHolder.showGpsLoading(false);
            gpsHolder = null;
        }
    }

    @Override
    public void onPermissionRejected() {}

    @Override
    public void onLocationReceived(Location location) {
        // A new fix reloads the list from offset 0 so that the request carries the new location,
        // but only after a first response has been parsed.
        if (loaded) {
            reloadFromFirstPage();
        }
    }

    @Override
    public void onUserLocationReceived(UserLocation location) {
    }
}
