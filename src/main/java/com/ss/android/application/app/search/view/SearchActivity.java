/*
 * Runs a search screen that shows history and trending words while the input is empty, fetches
 * suggestions while the user types, and shows results in a WebView that talks back through a JS
 * bridge. initState reads the intent extras and services, then setupPage binds views, prepares the
 * WebView, list and input listeners, and finally applies any preset query. The first search loads
 * a full result URL; once the page navigates to a searchDidInit host, later searches are pushed to
 * the page as a SearchWillUpdate event instead. The flags skipTextChange and suppressSuggestions
 * let code that sets the input text tell the text watcher to skip its usual work for that one
 * change.
 */
package com.ss.android.application.app.search.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.framwork.core.monitor.e;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.framework.legacy.service.location.LocationService;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.ISchemaResultListener;
import com.ss.android.application.app.schema.SchemeCallback;
import com.ss.android.application.app.schema.SchemeCallbackHelper;
import com.ss.android.application.app.search.SearchHistoryManager;
import com.ss.android.application.app.search.SearchRepository;
import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.application.app.search.utils.SearchUtils;
import com.ss.android.application.app.settings.WebViewMonitorSettings;
import com.ss.android.application.article.video.VideoWebListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.buzz.tracking.TimeRange;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebMonitorReporter;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.HorizontalFlowLayout;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SearchActivity extends AbsSlideBackActivity
    implements View.OnClickListener, SearchViewCallback, SubscribeListener {

  /**
   * Log tag used by the WebView client's debug and error messages.
   */
  static String SEARCH_ACTIVITY_TAG = "SearchActivity";

  InputMethodManager inputMethodManager;
  HorizontalFlowLayout hotWordsLayout;
  ImageView cancelButton;
  EditText searchInput;
  SSWebView resultWebView;
  /**
   * Created in setupSearchWebView; handles bytedance and sslocal URIs from the page and carries
   * events such as SearchWillUpdate and SubscriptionDidChange back to it, so callers outside page
   * setup check it for null.
   */
  SchemeCallback jsBridge;
  AppData appCore;
  /**
   * Taken from VideoCommonService in initState; receives resource, page start, finish and error
   * callbacks from SearchWebViewClient.
   */
  VideoWebListener webViewMonitor;
  SearchHistoryManager searchHistory;
  /**
   * Filled from a searchTip URL, sent with the next SearchWillUpdate event, then reset to an empty
   * string.
   */
  String logExtra;
  RecyclerView tipRecyclerView;

  SearchRepository searchRepository;
  private SearchAdapter adapter;

  /** input activity params */

  /** 搜索来源 */
  private String searchSource;
  /** tab id */
  private String category;
  /** 子频道 tab id，为空时取 category */
  private String subCategory;

  private boolean hasPresetQuery = false; // 是否在搜索框预设关键词
  private String presetQuery = ""; // 预设关键词
  /**
   * Set to null by the first onPageFinished, so its query string only replaces the query parameter
   * in URLs built before any page has finished.
   */
  String presetUrl = ""; // 预设关键词之外附带的查询参数
  /** 结果所属的 tab */
  String searchTab = "search_tab";

  /** 是否强制搜索错别字 */
  int isForceWrong = 0;
  /** 字号大小等级 */
  private int fontSizeLevel;
  /** Search Source for generated event */
  private AppEvents.SourceEvent searchSourceEvent;
  /** View Source for generated event */
  private AppEvents.ViewEvent viewEvent;
  /** Legacy source event */
  private AppEvents.SourceEvent sourceEvent;
  /** 入口传入的热搜词 */
  private SearchEntity.SearchTrending.HotWord initialHotWord;

  /** Views */
  private View searchIcon;
  /**
   * Only its emptiness matters: when non-empty, loadSearchUrl appends the current searchTab value.
   */
  private String searchTabSource;
  /**
   * Set when the page navigates to a searchDidInit host; from then on search() sends
   * SearchWillUpdate instead of reloading the page.
   */
  boolean searchInitialized;
  /**
   * True once showTrending has filled the hot words layout; clearing the input uses it to decide
   * whether to show that layout again.
   */
  boolean trendingShown = false;
  /**
   * Keeps the history module show event to one send per activity instance.
   */
  private boolean historyLogged = false;
  /**
   * Set by the text watcher the first time the input becomes empty, so that path calls
   * loadTrending at most once.
   */
  boolean trendingLoaded = false;
  /**
   * The flag to skip the afterTextChanged called after the web page sets the query, because
   * this would lead to a search suggestion query.
   */
  boolean skipTextChange = false;
  /** The flag to avoid the afterTextChanged called after clicked a suggestion or trending. */
  boolean suppressSuggestions = false;

  /**
   * Computed in initState from the category extra; when false, only history is shown and no
   * trending fetch is made.
   */
  private boolean trendingEnabled;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarColor(getResources().getColor(R.color.white));
    StatusBarUtils.setStatusBarTransparent(this);
    // EventBus throws when a subscriber registers twice, so registration is guarded; onDestroy
    // mirrors this check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void initState() {
    super.initState();
    // Must run before the trendingEnabled check below, which reads the category field it fills.
    readIntentExtras();
    appCore = AppData.getInstance();
    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    searchHistory = new SearchHistoryManager(this);
    searchRepository = new SearchRepository();
    fontSizeLevel = appCore.getFontSizeLevel();
    webViewMonitor =
        ServiceManager.getServiceOrNull(VideoCommonService.class).getVideoDelegate();
    // Starts the monitor's progress at zero before any page loads.
    webViewMonitor.onProgress(0L, 0L);

    // 设置基本统计参数
    setEnterFrom("click_search", true);
    paramHelper.put("comment_click_by", "click_other");

    // Trending is fetched only for these three category values; any other category, including a
    // missing one, disables it.
    trendingEnabled =
        "0".equals(category)
            || "13".equals(category)
            || "401".equals(category);
  }

  @Override
  protected void setupPage() {
    // The order matters: views are bound before use, the WebView and input listeners exist before
    // applyInitialQuery sets text and searches, and trending is skipped when a preset query will
    // show results straight away.
    super.setupPage();
    bindViews();
    ServiceManager.getServiceOrNull(LocaleService.class).initLocales(this);
    setupSearchWebView();
    setupRecyclerView();
    setupInputListeners();
    if (!hasPresetQuery) {
      loadTrending();
    }
    applyInitialQuery();
  }

  /**
   * Lays out history and suggestions vertically in one adapter; starting a drag on the list hides
   * the keyboard.
   */
  private void setupRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    tipRecyclerView.setLayoutManager(layoutManager);
    adapter = new SearchAdapter(this);
    tipRecyclerView.setAdapter(adapter);
    tipRecyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
              // 滑动隐藏键盘
              hideKeyboard();
            }
          }
        });
  }

  private void bindViews() {
    cancelButton = (ImageView) findViewById(R.id.cancel_search);
    searchInput = (EditText) findViewById(R.id.search_input);
    hotWordsLayout = (HorizontalFlowLayout) findViewById(R.id.hot_words);
    searchIcon = findViewById(R.id.search_bar_icon);
    // The icon is hidden when the feature flag is off but still gets the click listener, which
    // searches with hit "input".
    if (!ServiceManager.getServiceOrNull(FeatureFlagService.class).isSearchIconEnabled()) {
      ViewUtils.setVisibility(searchIcon, View.GONE);
    }
    searchIcon.setOnClickListener(this);

    View backBtn = findViewById(R.id.back);
    resultWebView = (SSWebView) findViewById(R.id.webview);
    tipRecyclerView = (RecyclerView) findViewById(R.id.search_tip_list);

    findViewById(R.id.search_bg).setOnClickListener(this);

    cancelButton.setOnClickListener(this);
    backBtn.setOnClickListener(this);
  }

  private void setupSearchWebView() {
    // Set up a WebView
    ServiceManager.getServiceOrNull(WebViewDelegate.class).attachWebView(this, true, resultWebView);
    SearchWebViewClient webViewClient = new SearchWebViewClient();
    SearchWebChromeClient webChromeClient = new SearchWebChromeClient();
    resultWebView.setWebViewClient(webViewClient);
    resultWebView.setWebChromeClient(webChromeClient);
    // Message bridge
    AppEvents.LogPbEvent pbEvent = new AppEvents.LogPbEvent();
    // Joins the source and view events so the bridge's log payload carries both.
    pbEvent.combineEvent(getSourceEvent(), getViewEvent(true));
    jsBridge = (SchemeCallback) appCore.createJsBridge(this, resultWebView, pbEvent);

    // 参数更新后需重新设置给 js bridge
    paramHelper.put("enter_from", "click_search");
    paramHelper.put("topic_click_by", "topic_card");
    jsBridge.setStatisticsTracker(paramHelper);
    // Only results for the FollowDidUpdate scheme are acted on; all other schemes are ignored
    // here.
    jsBridge.setListener(new ISchemaResultListener() {
      @Override public void onSchemaResult(boolean success, Map<String, String> result, String scheme) {
        if ("FollowDidUpdate".equals(scheme)) {
          onFollowUpdate(success, result);
        }
      }
    });

    // Reports under the host activity's simple class name with the fixed page name "search"; the
    // callback passes each metric to reportEventMonitor.
    WebMonitorReporter webMonitor =
        new WebMonitorReporter(
            getHostActivity().getClass().getSimpleName(),
            "search",
            AppConstants.APP_ID,
            (name, status, category, metric) -> reportEventMonitor(name, status, category, metric));
    webMonitor.startMonitoring(getSearchChannel());
  }

  /**
   * Matches the Kotlin function type the reporter expects and passes the four values to e.a
   * unchanged.
   */
  private static Unit reportEventMonitor(String name, Integer status, JSONObject category, JSONObject metric) {
    e.a(name, status, category, metric);
    return null;
  }

  private String getSearchChannel() {
    // Reads the monitor config from BuzzSPModel when IS_TOPBUZZ is set and from
    // WebViewMonitorSettings otherwise, returning its current value.
    return (AppConstants.IS_TOPBUZZ
            ? BuzzSPModel.INSTANCE.getArticleWebviewMonitorConfig()
            : WebViewMonitorSettings.INSTANCE.getArticleWebViewMonitorConfig())
        .getValue();
  }

  /**
   * Handles a follow result from the page: nothing happens on failure, and the source id comes
   * from the "key" entry, so a null result or a non-numeric key gives id 0. A source not yet
   * subscribed is added and marked changed; an existing one only gets its state re-notified. Any
   * exception from the subscribe manager is swallowed.
   */
  void onFollowUpdate(boolean isFollowed, Map<String, String> result) {
    if (isFollowed) {
      try {
        long sourceId = StringUtils.string2Long(result != null ? result.get("key") : "", 0L);
        if (!ServiceManager.getServiceOrNull(SubscribeService.class).getManager().isSubscribed(sourceId)) {
          SubscribeSource subscribeSource = new SubscribeSource();
          subscribeSource.setSourceId(sourceId);
          ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addSource(subscribeSource);
          ServiceManager.getServiceOrNull(SubscribeService.class).getManager().markSubscriptionChanged(sourceId, true);
        } else {
          ServiceManager.getServiceOrNull(SubscribeService.class).getManager().notifySubscribeState(sourceId, true);
        }
      } catch (Exception ignored) {
      }
    }
  }

  private void setupInputListeners() {

    // With a preset query the results load at once, so focus is not requested.
    if (!hasPresetQuery) {
      searchInput.requestFocus();
    }

    String searchHintText =
        getString(R.string.search_hint, getString(R.string.search_hint_name));
    searchInput.setHint(searchHintText);
    searchInput.setOnClickListener(this);
    searchInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A key event whose action is not ACTION_DOWN is consumed without searching, so a
            // hardware Enter press (down then up) searches once; an IME action with a null event
            // searches directly.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
              return true;
            }
            search("input");
            return true;
          }
        });

    searchInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
            if (!isAlive()) {
              return;
            }
            // Consumes exactly one change after the page has set the query, leaving the results
            // visible and fetching no suggestions.
            if (skipTextChange) {
              skipTextChange = false;
              return;
            }
            // Any other edit switches back from results to the tip list before deciding what to
            // show.
            ViewUtils.setVisibility(resultWebView, View.INVISIBLE);
            ViewUtils.setVisibility(tipRecyclerView, View.VISIBLE);
            resultWebView.loadUrl(null);

            String query = s.toString().trim();
            // Empty input: the first time it loads history and trending; later times it only
            // restores the hot words from trendingShown and redraws history.
            if (StringUtils.isEmpty(query)) {
              ViewUtils.setVisibility(cancelButton, View.GONE);
              if (!trendingLoaded) {
                loadTrending();
                trendingLoaded = true;
              } else {
                ViewUtils.setVisibility(hotWordsLayout, trendingShown ? View.VISIBLE : View.GONE);
                showHistory(searchHistory.getHistory());
              }
              showKeyboard();
            } else {
              ViewUtils.setVisibility(hotWordsLayout, View.GONE);
              ViewUtils.setVisibility(cancelButton, View.VISIBLE);
              // Checked after the hot words are hidden and cancel is shown, so a programmatic
              // setText still updates those views but fetches no suggestions; the flag is consumed
              // by this one change.
              if (suppressSuggestions) {
                suppressSuggestions = false;
                return;
              }
              searchRepository.loadSuggestions(
                  query,
                  new SearchRepository.SuggestionCallback() {
                    @Override
                    public void onSuggestionsLoaded(List<SearchEntity.SuggestionWord> words, String currentQuery) {
                      // Drops stale replies: if the user typed "ca" and then "cat", a late reply
                      // for "ca" no longer matches the trimmed input and is ignored.
                      if (searchInput != null
                          && searchInput.getText().toString().trim().equals(currentQuery)) {
                        showSuggestions(words);
                      }
                    }
                  });
            }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
  }

  /**
   * Reads the launch extras; an empty search_query_keyword is stored but does not set
   * hasPresetQuery, so the screen behaves as if no query was given.
   */
  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent != null) {
      searchSource = intent.getStringExtra("search_source");
      category = intent.getStringExtra("category");
      subCategory = intent.getStringExtra("sub_category");
      if (intent.hasExtra("search_query_keyword")) {
        presetQuery = intent.getStringExtra("search_query_keyword");
        if (!TextUtils.isEmpty(presetQuery)) {
          hasPresetQuery = true;
        }
      }
      if (intent.hasExtra("search_query_url")) {
        presetUrl = intent.getStringExtra("search_query_url");
      }
      initialHotWord =
          (SearchEntity.SearchTrending.HotWord)
              intent.getSerializableExtra("search_hot_word");
      searchTabSource = intent.getStringExtra("search_tab_source");

    }
    // Also runs when the intent is null, so subCategory always falls back to category when unset.
    if (TextUtils.isEmpty(subCategory)) {
      subCategory = category;
    }
  }

  void loadTrending() {
    // History is shown every time, whether or not trending is enabled.
    showHistory(searchHistory.getHistory());
    if (trendingEnabled) {
      searchRepository.loadTrending(
          true,
          new SearchRepository.TrendingCallback() {
            @Override
            public void onTrendingLoaded(SearchEntity.SearchTrending trending) {
              showTrending(trending);
            }
          });
    }
  }

  /**
   * A null or empty list is ignored, so the list keeps showing whatever it had before.
   */
  void showSuggestions(List<SearchEntity.SuggestionWord> suggestions) {
    if (suggestions != null && !suggestions.isEmpty()) {
      reportSuggestionShow(suggestions);
      adapter.setViewType(1);
      adapter.setSuggestions(suggestions);
    }
  }

  /**
   * Shows up to five history keywords followed by a "footer" entry; for example, 8 stored keywords
   * give the first 5 plus "footer", 6 items in all, while the logged count stays 5. An empty
   * history clears the list without a footer and leaves the view type unchanged.
   */
  void showHistory(List<String> rawData) {
    if (rawData == null || rawData.isEmpty()) {
      adapter.setHistoryKeywords(new ArrayList<>());
    } else {
      // At most 5 history keywords to show
      ArrayList<String> keywords =
          new ArrayList<>(rawData.size() > 5 ? rawData.subList(0, 5) : rawData);

      if (!historyLogged) {
        reportHistoryShow(keywords.size(), "search_history");
        historyLogged = true;
      }
      keywords.add("footer");
      adapter.setViewType(0);
      adapter.setHistoryKeywords(keywords);
    }
  }

  /**
   * Rebuilds the hot word chips from a trending response. The layout stays hidden while results
   * are visible. A hot word passed in by the launcher is merged into the list, which also replaces
   * response.hotWords for the show events later. Each word becomes a padded TextView, drawn in the
   * highlight colour when its attribute is "highlight", and tapping it runs a search with hit
   * "trending".
   */
  void showTrending(final SearchEntity.SearchTrending response) {
    if (hotWordsLayout == null) {
      trendingShown = false;
      return;
    }
    trendingShown = true;
    // 没有数据的情况下，也要显式的隐藏与刷新
    hotWordsLayout.setMaxLine(response.lines);
    hotWordsLayout.removeAllViews();
    if (resultWebView.getVisibility() == View.VISIBLE) {
      ViewUtils.setVisibility(hotWordsLayout, View.GONE);
    } else {
      ViewUtils.setVisibility(hotWordsLayout, View.VISIBLE);
    }
    // 有数据的情况下，更新View并展示
    if (initialHotWord != null) {
      response.hotWords = SearchUtils.mergeHotWord(initialHotWord, response.hotWords);
    }
    for (int i = 0; i < response.hotWords.size(); i++) {
      // Zero-based position captured for the click; reportTrendingClick adds one, so the first
      // chip reports rank 1.
      final int rank = i;
      final SearchEntity.SearchTrending.HotWord hotWord = response.hotWords.get(i);
      TextView text = new TextView(this);
      ViewUtils.setTextAppearance(
          this,
          text,
          R.style.ActionFeed
      );
      text.setText(hotWord.query);
      text.setBackgroundResource(R.drawable.bg_article_keyword);
      text.setPadding(
          (int) ViewUtils.dp2px(this, 12),
          (int) ViewUtils.dp2px(this, 10),
          (int) ViewUtils.dp2px(this, 12),
          (int) ViewUtils.dp2px(this, 10));

      if (hotWord.attribute != null && hotWord.attribute.equals("highlight")) {
        ViewUtils.setHighlightText(text, hotWord.query, 0, hotWord.query.length(),
            ContextCompat.getColor(this, R.color.search_sug_highlight_color));
      }
      // Update UI
      hotWordsLayout.addView(text);
      text.setOnClickListener(
          new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
              // Set before setText so the text watcher skips suggestions; the click is reported
              // before setText, so the event's query is the text typed before the tap.
              suppressSuggestions = true;
              reportTrendingClick(rank, hotWord);
              searchInput.setText(hotWord.query);
              search("trending");
            }
          });
    }
    // 布局完成后再统计实际可见的热搜词数量
    hotWordsLayout.post(
        new Runnable() {
          @Override
          public void run() {
            // The same visible count feeds both the module show event and the per-word show
            // events.
            int realTrendingWordCount = hotWordsLayout.getVisibleChildCount();
            reportHistoryShow(realTrendingWordCount,
                "search_page_trending");
            reportTrendingShow(response.hotWords, realTrendingWordCount);
          }
        });
  }

  /**
   * Sends one word click event with rank index + 1, search id "0" and word type "normal".
   */
  void reportTrendingClick(int index, SearchEntity.SearchTrending.HotWord word) {
    EventUtils.SearchWordClickEvent event = new EventUtils.SearchWordClickEvent();
    event.mQuery = searchInput.getText().toString();
    event.mSearchSource = "search_page_trending";
    event.mRank = index + 1;
    event.mSearchId = "0";
    event.mWordContent = word.query;
    event.mWordType = "normal";
    StatisticSender.send(event);

  }

  void reportTrendingShow(List<SearchEntity.SearchTrending.HotWord> trendingList, int trendingWordCount) {
    // Caps the count at the list size; for example, 12 visible chips with 10 words send 10 events
    // with ranks 1 to 10.
    if (trendingWordCount > trendingList.size()) {
      trendingWordCount = trendingList.size();
    }
    for (int k = 0; k < trendingWordCount; k++) {
      EventUtils.SearchWordShowEvent showEvent = new EventUtils.SearchWordShowEvent();
      showEvent.mSearchSource = "search_page_trending";
      showEvent.mQuery = "";
      showEvent.mRank = k + 1;
      showEvent.mSearchId = "0";
      showEvent.mWordType = SearchUtils.getWordType(trendingList.get(k).type);
      showEvent.mWordContent = trendingList.get(k).query;
      StatisticSender.send(showEvent);
    }
  }

  /**
   * Sends one module show event with module rank 1 and an empty query; the source tells history
   * and trending apart.
   */
  void reportHistoryShow(int historyNum, String source) {
    EventUtils.SearchModuleShowEvent showEvent = new EventUtils.SearchModuleShowEvent();
    showEvent.mItemType = "word";
    showEvent.mItemNum = historyNum;
    showEvent.mModuleRank = 1;
    showEvent.mQuery = "";
    showEvent.mSearchSource = source;
    StatisticSender.send(showEvent);
  }

  /**
   * Joins the suggestion keywords with commas, for example three words a, b, c give "a,b,c" with a
   * count of 3.
   */
  private void reportSuggestionShow(List<SearchEntity.SuggestionWord> suggestions) {

    EventUtils.AssociateWordShowEvent associateWordShowEvent =
        new EventUtils.AssociateWordShowEvent();
    StringBuilder itemInListBuilder = new StringBuilder("");
    associateWordShowEvent.mRawQuery = searchInput.getText().toString();
    associateWordShowEvent.mWordCnt = suggestions.size();
    for (int k = 0; k < suggestions.size(); k++) {
      itemInListBuilder.append(suggestions.get(k).keyWord);
      if (k != suggestions.size() - 1) {
        itemInListBuilder.append(",");
      }
    }
    associateWordShowEvent.mWordList = itemInListBuilder.toString();
    StatisticSender.send(associateWordShowEvent);
  }

  /**
   * With a preset query, suggestions are suppressed, the text is set and a search runs with hit
   * "article_tag". Otherwise a search page is loaded hidden with an empty query and hit, and the
   * keyboard is left as it is, so the page can report searchDidInit before the first real search.
   */
  private void applyInitialQuery() {
    if (hasPresetQuery) {
      suppressSuggestions = true;
      searchInput.setText(presetQuery);
      search("article_tag");
    } else {
      ViewUtils.setVisibility(resultWebView, View.INVISIBLE);
      loadSearchUrl("", "", false);
    }
  }

  /**
   * Decides each navigation in a fixed order: ignore empty URLs, let the WebView load plain web
   * URLs, note page signals by host, hand bridge schemes to the bridge, then let the app intercept
   * or open anything else.
   */
  class SearchWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true consumes the navigation, so nothing loads for an empty URL or a destroyed
      // activity.
      if (StringUtils.isEmpty(url) || wasDestroyed()) {
        return true;
      }

      if (Logger.isDebugEnabled()) {
        Logger.debug(SEARCH_ACTIVITY_TAG, "shouldOverrideUrlLoading " + url);
      }

      webViewMonitor.onResourceLoad(view, url, 3);
      // False lets the WebView load the URL itself.
      if (ActivityUtils.shouldLoadInWebView(url)) {
        return false;
      }

      try {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme().toLowerCase();
        if (TextUtils.isEmpty(scheme)) {
          return false;
        }
        if ("about".equals(scheme)) {
          return false;
        }
        // These host checks do not return, so a matching URL still goes on to the scheme handling
        // below.
        if ("switchSearchTab".equals(uri.getHost())) {
          searchTab = uri.getQueryParameter("tab");
          if (!TextUtils.isEmpty(searchTab)) {
            // Passes the new tab value to the page through the bridge.
            jsBridge.runScript(searchTab);
          }
        }
        if ("searchDidInit".equals(uri.getHost())) {
          searchInitialized = true;
        }
        // 服务端 JS 事件暴露的接口，供 APP 插入搜索框使用
        if ("searchTip".equals(uri.getHost())) {
          try {
            boolean isSearch = uri.getBooleanQueryParameter("isSearch", false);
            String query = uri.getQueryParameter("query");
            logExtra = uri.getQueryParameter("log_extra");
            // Integer.valueOf throws on a missing or non-numeric value, which skips the rest of
            // this block, including the text update.
            isForceWrong = Integer.valueOf(uri.getQueryParameter("is_force_wrong"));

            // Set before setText so the text watcher leaves the results in place and fetches no
            // suggestions for the page's query.
            skipTextChange = true;
            searchInput.setText(query);
            if (isSearch) {
              search("correction");
            }
          } catch (Throwable ignored) {

          }
        }

        // Bridge schemes are always consumed, even when handling fails; http and https go back to
        // the WebView.
        if (("bytedance".equals(scheme) || "sslocal".equals(scheme)) && jsBridge != null) {
          try {
            jsBridge.handleUri(uri);
          } catch (Exception e) {
            Logger.error(SEARCH_ACTIVITY_TAG, "TTAndroidObj handleUri exception: " + e);
          }
          return true;
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
          return false;
        }

        if (appCore.interceptUrl(url)) {
          return true;
        }

        // sslocal only reaches this point when jsBridge is null, since with a bridge it returned
        // above.
        if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
          url = AdsAppBaseActivity.normalizeScheme(url);
        }

        try {
          Bundle extras = new Bundle();
          extras.putString("detail_source", "Search");
          // Opens the URL outside the WebView with detail_source "Search"; the navigation is
          // consumed even if opening fails.
          AdsAppBaseActivity.openUrlWithExtras(SearchActivity.this, url, extras);
        } catch (Exception e) {
          Logger.error("TAG", "action view " + url + " exception: " + e);
        }
        return true;
      } catch (Exception e) {
        Logger.error("TAG", "view url " + url + " exception: " + e);
      }
      return false;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
      super.onPageStarted(webView, s, bitmap);
      webViewMonitor.onPageStart(webView, s, 3);
      WebMonitorReporter.Companion.onPageStarted(webView);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
      super.onPageFinished(webView, s);
      webViewMonitor.onPageFinish(webView, s, 3);
      // After the first page finishes, later URL builds use the typed query instead of the preset
      // query string.
      presetUrl = null;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description,
        String failingUrl) {
      super.onReceivedError(webView, errorCode, description, failingUrl);
      webViewMonitor.onPageError(webView, errorCode, description, failingUrl,
          3);
    }
  }

  private class SearchWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
      super.onProgressChanged(webView, newProgress);
      WebMonitorReporter.Companion.onProgressChanged(webView, newProgress);
    }
  }

  /**
   * Runs a search on the trimmed input: empty input does nothing, and one leading '#' is removed
   * when more follows, so "#cats" becomes "cats" while "#" stays "#". The keyword is saved to
   * history and the start event sent before the network check, so an offline attempt is still
   * recorded and only shows a toast. The query is URL-encoded, the result view is shown, and it is
   * loaded or pushed depending on searchInitialized.
   */
  void search(String hit) {
    if (wasDestroyed()) {
      return;
    }
    String searchQuery = searchInput.getText().toString().trim();
    if (StringUtils.isEmpty(searchQuery)) {
      return;
    }

    if (searchQuery.startsWith("#") && searchQuery.length() > 1) {
      searchQuery = searchQuery.substring(1);
    }

    // report search start
    this.reportSearchStart(searchQuery, hit);
    hideKeyboard();

    searchHistory.addKeyword(searchQuery);
    String encodeQuery = Uri.encode(searchQuery);
    if (!NetworkUtils.isNetworkAvailable(this)) {
      ToastUtils.show(R.string.ss_error_network_error, Toast.LENGTH_SHORT);
      return;
    }
    ViewUtils.setVisibility(hotWordsLayout, View.GONE);
    ViewUtils.setVisibility(tipRecyclerView, View.GONE);
    ViewUtils.setVisibility(resultWebView, View.VISIBLE);
    if (searchInitialized) {
      sendSearchWillUpdate(encodeQuery, hit);
    } else {
      loadSearchUrl(encodeQuery, hit, true);
    }
  }

  /**
   * Builds the result URL by appending '&'-joined parameters to the value NetClientSettings
   * returns for the search_v2 endpoint. A preset URL's whole query string replaces the query
   * parameter. Screen width is sent in dp, and longitude and latitude only when a location is
   * available.
   */
  private void loadSearchUrl(
      String encodeQuery, String hit, boolean hideKeyboard) {
    StringBuilder sb = new StringBuilder(
        ServiceManager.getServiceOrNull(NetClientSettings.class).
            getHeaderValue(HostConfig.buildIUrl("/api/" + HostConfig.apiVersion + "/search_v2")));
    if (TextUtils.isEmpty(presetUrl)) {
      sb.append("&query=").append(encodeQuery);
    } else {
      Uri presetUri = Uri.parse(presetUrl);
      sb.append("&").append(presetUri.getQuery());
    }
    if (!TextUtils.isEmpty(searchTabSource)) {
      sb.append("&search_tab=").append(searchTab);
    }
    if (!TextUtils.isEmpty(hit)) {
      sb.append("&search_from=").append(hit);
    }
    sb.append("&max_cursor=").append("0");
    sb.append("&tt_daymode=").append("1");
    sb.append("&tt_font=").append(getFontSizeParam());
    sb.append("&screen_width=")
        .append(ViewUtils.px2dp(getApplication(), ViewUtils.getScreenWidth(getApplication())));

    Location location = ServiceManager.getServiceOrNull(LocationService.class).getLocation(false);
    if (location != null) {
      sb.append("&longitude=")
          .append(location.getLongitude());
      sb.append("&latitude=")
          .append(location.getLatitude());
    }
    WebMonitorReporter.Companion.onLoadUrl(resultWebView);
    resultWebView.loadUrl(sb.toString());
    if (hideKeyboard) {
      hideKeyboard();
    }
  }

  /**
   * Sends {"data":{"query","is_force_wrong","log_extra","search_from"}} to the page, with the
   * query still URL-encoded. The correction values are then reset, so a force-wrong flag from a
   * searchTip URL applies to one search only, even if sending fails.
   */
  private void sendSearchWillUpdate(String encodeQuery, String hit) {
    JSONObject jsonObject = new JSONObject();
    JSONObject dataObject = new JSONObject();
    try {
      dataObject.put("query", encodeQuery);
      dataObject.put("is_force_wrong", isForceWrong);
      dataObject.put("log_extra", logExtra);
      dataObject.put("search_from", hit);
      jsonObject.put("data", dataObject);
      jsBridge.sendJsonEvent("SearchWillUpdate", jsonObject);
    } catch (Throwable ignored) {

    }
    this.isForceWrong = 0;
    this.logExtra = "";
  }

  private String getFontSizeParam() {
    // Maps the font level to the page's size code: 1 gives "s", 2 gives "l", 3 gives "xl", and any
    // other value gives "m".
    if (fontSizeLevel == 1) {
      return "s";
    } else if (fontSizeLevel == 2) {
      return "l";
    } else if (fontSizeLevel == 3) {
      return "xl";
    }
    return "m";
  }

  /**
   * Removes the keyword from history, redraws the list and sends a history delete event.
   */
  @Override
  public void onKeywordClicked(String keyword) {
    searchHistory.removeKeyword(keyword);
    showHistory(searchHistory.getHistory());
    StatisticSender.sendEvent(this, new AppEvents.SearchHistoryDeleteEvent());
  }

  @Override
  public void onKeywordClickedWithExtra(String keyword, String extra) {
    ViewUtils.setVisibility(hotWordsLayout, View.GONE);
    ViewUtils.setVisibility(tipRecyclerView, View.GONE);
    suppressSuggestions = true;
    searchInput.setText(keyword);
    search(extra);
  }

  @Override
  public void onClearHistoryClicked() {
    // Clears stored history and empties the list, without a footer.
    searchHistory.clearHistory();
    adapter.setHistoryKeywords(new ArrayList<String>());
  }

  @Override
  public String getCurrentKeyword() {
    // Returns the raw, untrimmed input, or an empty string before the views are bound.
    return searchInput != null ? searchInput.getText().toString() : "";
  }

  private void reportSearchStart(String searchKeyword, String hit) {
    EventUtils.SearchEvent searchEvent = new EventUtils.SearchEvent();
    searchEvent.mSearchQuery = searchKeyword;
    searchEvent.mSearchFrom = hit;
    // The view tab is "discovery" only for category "401"; every other value, including null,
    // gives "home".
    searchEvent.mViewTab = !TextUtils.isEmpty(category) && "401".equals(category) ? "discovery"
        : "home";
    StatisticSender.sendEvent(this, searchEvent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes the subscribe listener that onResume adds, and clears the repository cache.
    ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(this);
    searchRepository.clearCache();
    hideKeyboard();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  protected void onResume() {
    // Re-reads the font level so a change made while away reaches the page through the bridge
    // before super.onResume runs.
    fontSizeLevel = appCore.getFontSizeLevel();
    if (jsBridge != null) {
      jsBridge.loadUrl(getFontSizeParam());
    }
    super.onResume();
    ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.search_activity;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saves history on every pause, so keywords added or removed here persist.
    searchHistory.save();
  }

  @Override
  public void onClick(View view) {
    if (isFinishing()) {
      return;
    }
    // hideKeyboard acts after 200 ms, so finishing after 300 ms lets the keyboard close first.
    if (view.getId() == R.id.back) {
      hideKeyboard();
      searchInput.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              finish();
            }
          },
          300);
    } else if (view.getId() == R.id.cancel_search) {
      if (hasPresetQuery) {
        searchInput.requestFocus();
      }
      // Clearing the text runs the text watcher's empty-input branch; the visibility calls after
      // it restore the tip list and the hot words that were shown before.
      searchInput.setText("");
      ViewUtils.setVisibility(tipRecyclerView, View.VISIBLE);
      ViewUtils.setVisibility(hotWordsLayout, trendingShown ? View.VISIBLE : View.GONE);
    } else if (view.getId() == R.id.search_bg) {
      showKeyboard();
    } else if (view.getId() == R.id.search_input) {
      searchInput.setCursorVisible(true);
    } else if (view.getId() == R.id.search_bar_icon) {
      search("input");
    }
  }

  @Override
  public void onSubscribeStateChanged(long sourceId, boolean subscribed) {
    if (jsBridge == null) {
      return;
    }
    Map<String, Object> params = new HashMap<>();
    params.put("isSubscribed", subscribed);
    params.put("subscriptionId", String.valueOf(sourceId));
    jsBridge.sendEvent("SubscriptionDidChange", params);
  }

  /**
   * Shows the cursor at once and asks for the soft keyboard after 200 ms, skipping the request if
   * the activity is no longer alive.
   */
  void showKeyboard() {
    searchInput.setCursorVisible(true);
    searchInput.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            if (isAlive()) {
              inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
            }
          }
        },
        200);
  }

  /**
   * Hides the cursor at once and closes the soft keyboard after 200 ms using the input's window
   * token.
   */
  public void hideKeyboard() {
    searchInput.setCursorVisible(false);
    searchInput.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
          }
        },
        200);
  }

  /**
   * Built once from the search_source extra and reused for later calls.
   */
  public StatisticParams getSourceEvent() {
    if (sourceEvent == null) {
      sourceEvent = new AppEvents.SourceEvent();
      sourceEvent.combineJsonObject(searchSource);
    }
    return sourceEvent;
  }

  /**
   * Returns one of two cached events: a view event named "Search" when isView is true, otherwise a
   * source event with source "Search".
   */
  public StatisticParams getViewEvent(boolean isView) {

    if (isView) {
      if (viewEvent == null) {
        viewEvent = new AppEvents.ViewEvent();
        viewEvent.mView = "Search";
      }
      return viewEvent;
    } else {
      if (searchSourceEvent == null) {
        searchSourceEvent = new AppEvents.SourceEvent();
        searchSourceEvent.mSource = "Search";
      }
      return searchSourceEvent;
    }
  }

  /**
   * Runs on the main thread; only events with a nonzero start time are reported to the page
   * through the bridge.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDiggBuryEvent(TimeRange.DetailedRange event) {
    if (event == null) {
      return;
    }

    if (event.getStartTime() != 0L) {
      SchemeCallbackHelper.INSTANCE.reportDigg(
          event.getStartTime(), event.getAutoPlay(), true, null, jsBridge);
    }
  }

  @Override
  public void onCloseSearch() {

  }
}
