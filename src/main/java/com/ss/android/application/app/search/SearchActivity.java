/*
 * Runs a search screen: a text box whose drop-down lists suggestions, and a web view that loads
 * result pages built from the typed query. Each text change goes through afterTextChanged, which
 * either clears the page or, in suggestion mode 1, gets suggestions from a cached map or an API
 * request. Submitting, picking a suggestion or arriving with a keyword extra all end in search,
 * which records history, posts a SearchEvent and loads the URL. A hybrid controller links the page
 * with native follow state: follow events from the page toggle subscriptions, and subscription
 * changes are sent back to the page.
 */
package com.ss.android.application.app.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.app.b.ApiResponse;
import com.ss.android.application.app.core.AppConstants;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.d.LoginEvent;
import com.ss.android.application.app.d.ParamsBundle;
import com.ss.android.application.app.d.RegisterEvent;
import com.ss.android.application.app.d.SearchEvent;
import com.ss.android.application.app.d.SearchParams;
import com.ss.android.application.app.d.SourceParams;
import com.ss.android.application.app.schema.SchemaCallback;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.subscribe.SubscribeListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.SubscribeRequest;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.f.BaseActivity;
import com.ss.android.framework.hybird.HybridBridge;
import com.ss.android.framework.hybird.HybridController;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.i.a.EventBus;
import com.ss.android.framework.i.a.Params;
import com.ss.android.framework.i.a.ParamsHolder;
import com.ss.android.network.d.UrlBuilder;
import com.ss.android.uilib.base.SSAutoCompleteTextView;
import com.ss.android.uilib.d.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import d.g_2;
import d.h_2;
import d.q;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements
    View.OnClickListener, SearchCallback, SubscribeListener {
  static String TAG = SearchActivity.class.getSimpleName();
  ImageView clearButton;
  SSAutoCompleteTextView searchInput;
  InputMethodManager inputMethodManager;
  SuggestionAdapter suggestionAdapter;
  ProgressBar progressBar;
  private String source;
  private SearchHistory searchHistory;
  private String keyword = "";
  private String tabSource;
  String url = ""; // search url include query keyword
  /**
   * True only when the intent carried a non-empty search_query_keyword. It stops the initial focus
   * request and the automatic drop-down, and makes restoreKeyword run a search at once.
   */
  boolean hasKeyword = false;
  SSWebView webView;
  /**
   * Read from AppCore in initData and again on each onResume; getFontSizeParam turns it into the
   * tt_font code.
   */
  private int fontSize;
  HybridController hybridController;
  HybridBridge hybridBridge;
  /**
   * Suggestion lists keyed by the trimmed query text. handleSuggestions adds entries and none are
   * removed until onDestroy clears the map and sets it to null.
   */
  HashMap<String, ArrayList<String>> suggestionCache = new HashMap<>();
  private SearchParams searchParams;
  private SourceParams sourceParams;
  /**
   * Cached result of getSearchParams(false), which is a SourceParams rather than a SearchParams.
   */
  private SourceParams defaultParams;
  AppCore appCore;

  @Override
  protected int getLayoutId() {
    return R.layout.et;
  }

  @Override
  protected void initData() {
    super.initData();
    appCore = AppCore.getInstance();
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    searchHistory = SearchHistory.getInstance(this);
    source = getIntent().getStringExtra("search_source");

    fontSize = appCore.getFontSize();
    hybridBridge = new HybridBridge();
    hybridBridge.setSessionIds(0L, 0L);
  }

  @Override
  protected void initView() {
    super.initView();

    clearButton = (ImageView) findViewById(R.id.tn);
    searchInput = (SSAutoCompleteTextView) findViewById(R.id.sw);

    String hint = getString(R.string.dj, getString(R.string.g1));
    searchInput.setHint(hint);

    TextView cancelButton = (TextView) findViewById(R.id.iq);
    progressBar = (ProgressBar) findViewById(R.id.iu);
    webView = (SSWebView)findViewById(R.id.ap);
    webView.getSettings().setJavaScriptEnabled(true);
    SearchWebViewClient webViewClient = new SearchWebViewClient(this);
    SearchChromeClient webChromeClient = new SearchChromeClient(this);
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(webChromeClient);

    ParamsBundle params = new ParamsBundle();
    // These are the same cached instances that attachParams later puts on each SearchEvent, so the
    // controller and the events share them.
    params.setParams(new Params[]{getSourceParams(), getSearchParams(true)});
    hybridController = appCore.createHybridController(this, webView, params);
    // The follow callback is set only on a controller that is also a SchemaHandler; with any other
    // controller, follow events from the page are not handled here.
    if (hybridController instanceof SchemaHandler) {
      ((SchemaHandler)hybridController).setCallback(new SchemaCallback() {
        @Override
        public void onResult(boolean success, String info, String event) {
          boolean isFollow = "FollowDidUpdate".equals(event);
          try {
            // A successful FollowDidUpdate toggles the subscription. The info string is parsed as
            // the id, which is queued and synced when not yet subscribed and unsubscribed
            // otherwise. Exceptions are swallowed, and parsing happens first, so a non-numeric
            // info string changes nothing.
            if (isFollow && success) {
              long id = Long.valueOf(info);
              if (!SubscribeManager.getInstance().isSubscribed(id)) {
                SubscribeRequest request = new SubscribeRequest();
                request.setId(id);
                SubscribeManager.getInstance().addRequest(request);
                SubscribeManager.getInstance().requestSync(true);
              } else {
                SubscribeManager.getInstance().unsubscribe(id);
              }
            }
          } catch (Exception e) {
            //ignore
          }
        }
      });
    }

    clearButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);

    final Intent intent = getIntent();
    if (intent != null) {
      if (intent.hasExtra("search_query_keyword")) {
        keyword = intent.getStringExtra("search_query_keyword");
        // An empty keyword extra leaves hasKeyword false, so the screen acts as if no keyword was
        // given.
        if (!TextUtils.isEmpty(keyword)) {
          hasKeyword = true;
        }
      }
      // search uses this url only while the query still equals keyword.
      if (intent.hasExtra("search_query_url")) {
        url = intent.getStringExtra("search_query_url");
      }
      tabSource = intent.getStringExtra("search_tab_source");
    }

    initAutoComplete();
    // restoreKeyword runs after the watcher and adapter are installed, so setting the keyword
    // shows the clear button and may load suggestions before the search runs.
    restoreKeyword();
    // Paired with removeListener in onDestroy.
    SubscribeManager.getInstance().addListener(this);
  }

  private void initAutoComplete() {
    if (!hasKeyword) {
      searchInput.requestFocus();
    }

    searchInput.setDropDownHorizontalOffset(0);
    searchInput.setDropDownVerticalOffset(0);
    suggestionAdapter = new SuggestionAdapter(this, this);
    searchInput.setDropDownAnchor(R.id.a9);
    searchInput.setDropDownWidth(ViewUtils.getDisplayWidth(this));
    searchInput.setAdapter(suggestionAdapter);
    // A threshold of 0 lets the drop-down open with no text typed, which the posted filter("") and
    // showDropDown depend on.
    searchInput.setThreshold(0);

    searchInput.setOnClickListener(this);

    // Posted so that it runs after the current setup pass. isAlive stops it if the activity has
    // gone by then.
    searchInput.post(
        new Runnable() {
          @Override
          public void run() {
            if (!isAlive()) {
              return;
            }

            Filter filter = suggestionAdapter.getFilter();
            filter.filter("");

            // auto show dropdown list after initAutoComplete
            // only when no keyword was passed in
            if (!hasKeyword) {
              searchInput.showDropDown();
            }
          }
        });

    searchInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (!isAlive()) {
              return;
            }

            final AutoCompleteTextView view = (AutoCompleteTextView) v;
            // Each time the input gains focus, the drop-down is reopened on a later pass of the
            // message queue.
            if (view != null && hasFocus) {
              view.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      view.showDropDown();
                    }
                  });
            }
          }
        });

    searchInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Every editor action, whatever its actionId, starts a search and is consumed by
            // returning true.
            search("Input");
            return true;
          }
        });

    searchInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
          }

          @Override
          public void afterTextChanged(Editable s) {
            if (!isAlive()) {
              return;
            }

            // The trimmed text decides the branch, so whitespace-only input counts as empty. The
            // page is then hidden and unloaded, the keyboard reopens after 200 ms and the
            // suggestions are cleared.
            String content = s.toString().trim();
            if (StringUtils.isEmpty(content)) {
              ViewUtils.setVisibility(clearButton, View.GONE);
              ViewUtils.setVisibility(webView, View.GONE);
              webView.loadUrl(null);
              scheduleShowKeyboard();
              showSuggestions(null, null);
            } else {
              ViewUtils.setVisibility(clearButton, View.VISIBLE);
              // Suggestions are fetched only in mode 1. In any other mode, typing only toggles the
              // clear button.
              if (appCore.getSuggestionMode() == 1) {
                loadSuggestions(content);
              }
            }
          }

          /**
           * 1. Load suggestions asynchronously
           * 2. Show suggestions after load finished
           */
          final void loadSuggestions(final String query) {
            // On a cache hit the stored list is shown at once and no request is made.
            if (suggestionCache.containsKey(query)) {
              showSuggestions(query, suggestionCache.get(query));
            } else {
              g_2<ArrayList<String>> observable =
                  g_2.a(
                      new h_2<ArrayList<String>>() {
                        @Override
                        public void a(q<? super ArrayList<String>> subscriber) {
                          try {
                            Map<String, Object> params = new HashMap<>();
                            params.put("query", query);

                            String result = ApiClient.getInstance().request(params);

                            com.google.a.f gson = new com.google.a.f();
                            ApiResponse<SearchSuggestions> apiResponse =
                                (ApiResponse<SearchSuggestions>) gson.a(
                                    result, new com.google.a.c.a_2<ApiResponse<SearchSuggestions>>() {}.b());

                            // A list is delivered only for a "success" status with non-null data.
                            // Any other response delivers nothing and raises no error.
                            if (apiResponse != null && "success".equals(apiResponse.status)
                                && apiResponse.getData() != null) {
                              subscriber.a_(apiResponse.getData().suggestions);
                            }
                          } catch (Exception e) {
                            subscriber.a(e);
                          }

                          subscriber.T_();
                        }
                      });

              observable
                  .b(d.h.a_2.c())
                  .a(d.a.b.a_2.a())
                  .b(
                      new q<ArrayList<String>>() {
                        @Override
                        public void T_() {
                          // do nothing
                        }

                        // Errors are dropped, so a failed request leaves the current suggestions
                        // as they are.
                        @Override
                        public void a(Throwable e) {
                          // do nothing
                        }

                        @Override
                        public void a_(ArrayList<String> suggestions) {
                          handleSuggestions(suggestions);
                        }

                        private void handleSuggestions(ArrayList<String> suggestions) {
                          // The null check drops results that arrive after onDestroy has set the
                          // cache to null.
                          if (suggestions != null && suggestionCache != null) {
                            suggestionCache.put(query, suggestions);
                            // The list is always cached but shown only if the untrimmed input text
                            // still equals query. For example, if "abc" is typed before the reply
                            // for "ab" arrives, the "ab" list is cached and not shown.
                            if (searchInput != null && query.equals(searchInput.getText().toString())) {
                              showSuggestions(query, suggestions);
                            }
                          }
                        }
                      });
            }
          }
        });
  }

  private void showSuggestions(String query, ArrayList<String> suggestions) {
    suggestionAdapter.setSuggestions(query, suggestions);
  }

  private void restoreKeyword() {
    if (hasKeyword) {
      // Setting the text fires afterTextChanged before the search runs with source "Intent".
      searchInput.setText(keyword);
      search("Intent");
    }
  }

  @Override
  public void onSuggestionSelected(String query, String source) {
    // fill the search input with the chosen suggestion and search for it
    searchInput.setText(query);
    // The source argument is passed through to reportSearch unchanged.
    search(source);
  }

  @Override
  public void onLoginRequest(String from) {
    EventBus.post(this, new LoginEvent());
  }

  @Override
  public void onRegisterRequest() {
    EventBus.post(this, new RegisterEvent());
  }

  @Override
  protected void onDestroy() {
    searchHistory.close();

    super.onDestroy();

    suggestionCache.clear();
    suggestionCache = null;

    // hideKeyboard still uses searchInput's window token after super.onDestroy has run.
    hideKeyboard();
    SubscribeManager.getInstance().removeListener(this);
  }

  @Override
  protected void onResume() {
    // The font size is re-read on each resume so that a change made elsewhere reaches the page
    // through the hybrid controller.
    fontSize = appCore.getFontSize();
    if (hybridController != null) {
      hybridController.setFontSize(getFontSizeParam());
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onClick(View v) {
    // Cancel hides the keyboard and finishes the activity 300 ms later rather than at once.
    if (v.getId() == R.id.iq) {
      hideKeyboard();
      searchInput.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              finish();
            }
          },
          300L);
    } else if (v.getId() == R.id.tn) {
      // When a keyword was passed in, initAutoComplete never requested focus, so focus is taken
      // here. Clearing the text then runs the watcher's empty branch.
      if (hasKeyword) {
        searchInput.requestFocus();
      }
      searchInput.setText("");
    } else if (v.getId() == R.id.sw) {
      searchInput.showDropDown();
    }
  }

  final void scheduleShowKeyboard() {
    // Delayed by 200 ms and checked with isAlive, because the activity may close in between.
    searchInput.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            if (!isAlive()) {
              return;
            }

            inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
          }
        },
        200L);
  }

  private void hideKeyboard() {
    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
  }

  final void search(final String searchSource) {
    // Nothing is searched once the activity is closing.
    if (isClosing()) {
      return;
    }

    String query = searchInput.getText().toString().trim();

    // Empty or whitespace-only input does nothing: no event, no history entry and no page load.
    if (!StringUtils.isEmpty(query)) {
      reportSearch(query, searchSource);
      searchInput.setSelection(query.length());
      searchInput.dismissDropDown();

      // Each query is stored in history once; repeating a search does not add it again.
      if (!searchHistory.contains(query)) {
        searchHistory.add(query);
      }

      ViewUtils.setVisibility(webView, View.VISIBLE);

      // The base URL gets either the encoded query or, when a url extra was given and the query
      // is still the passed-in keyword, that url's whole query string; in the latter case the
      // typed text is not put into the URL. For
      // example, "a b" with tab "News" and fontSize 2 gives
      // "...&query=a%20b&tab=news#tt_daymode=1&tt_font=l".
      StringBuilder builder = new StringBuilder(UrlBuilder.buildUrl(AppConstants.baseUrl));
      if (TextUtils.isEmpty(url) || !TextUtils.equals(query, keyword)) {
        builder.append("&query=").append(Uri.encode(query));
      } else {
        Uri uri = Uri.parse(url);
        builder.append("&").append(uri.getQuery());
      }
      if (!TextUtils.isEmpty(tabSource)) {
        builder.append("&tab=").append(tabSource.toLowerCase());
      }
      builder.append("#tt_daymode=").append("1")
          .append("&tt_font=").append(getFontSizeParam());
      webView.loadUrl(builder.toString());
      hideKeyboard();
    }
  }

  private String getFontSizeParam() {
    String fizeValue = "m";
    // fontSize 1, 2 and 3 map to "s", "l" and "xl"; 0 and every other value give "m".
    if (fontSize == 1) {
      fizeValue = "s";
    } else if (fontSize == 2) {
      fizeValue = "l";
    } else if (fontSize == 3) {
      fizeValue = "xl";
    }
    return fizeValue;
  }

  private void reportSearch(String query, String source) {
    SearchEvent event = new SearchEvent();
    attachParams(event);
    event.keyword = query;
    event.source = source;

    EventBus.post(this, event);
  }

  public Params getSourceParams() {
    // Built once, on the first call, from the source field. If this is called before initData sets
    // source, the null value stays cached for the life of the activity.
    if (sourceParams == null) {
      SourceParams sourceParams = new SourceParams();
      sourceParams.setSource(source);

      this.sourceParams = sourceParams;
    }
    return this.sourceParams;
  }

  public Params getSearchParams(boolean enterFromSearch) {
    // Each branch creates its object once and returns the same instance from then on. attachParams
    // and initView only use the true branch.
    if (enterFromSearch) {
      if (searchParams == null) {
        SearchParams searchParams = new SearchParams();
        searchParams.source = "Search";

        this.searchParams = searchParams;
      }
      return searchParams;
    } else {
      if (defaultParams == null) {
        SourceParams sourceParams = new SourceParams();
        sourceParams.source = "Search";

        defaultParams = sourceParams;
      }
      return defaultParams;
    }
  }

  public void attachParams(ParamsHolder holder) {
    // Sets a new two-element array on every call, but its elements are the cached instances.
    holder.setParams(new Params[]{getSourceParams(), getSearchParams(true)});
  }

  @Override
  public void onSubscriptionChanged(long id) {
    Map<String, Object> params = new HashMap<>();
    // Sends the current state rather than the change, so the page learns whether id is now
    // subscribed. hybridController must already be set by initView when a change arrives.
    params.put("isSubscribed", SubscribeManager.getInstance().isSubscribed(id));
    params.put("subscriptionId", id);
    hybridController.sendEvent("SubscriptionDidChange", params);
  }
}
