package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.framework.legacy.service.constants.AppFlags;
import com.bytedance.i18n.business.framework.legacy.service.layout.LayoutService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.locator.ServiceLocator;
import com.ss.android.application.action.ActionHelper;
import com.ss.android.application.action.ActionHelperService;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.util.slardar.fps.FpsTracker;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.app.settings.LocalSettings;
import com.ss.android.application.app.settings.web.WebMonitorSettings;
import com.ss.android.application.app.stats.StatsEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.detail.ArticleClickTracker;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.newdetail.DetailCallback;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.config.DetailImageSize;
import com.ss.android.application.article.detail.newdetail.comment.CommentController;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.buzz.WebViewDelegate;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewMonitorHelper;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventSender;
import com.ss.android.framework.statistic.model.FpsEvent;
import com.ss.android.framework.statistic.helper.EventParamUtils;
import com.ss.android.framework.utils.MessageHandler2;
import com.ss.android.topbuzz.block.user.data.BlockUserTarget;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.visibility.ViewVisibilityHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.UrlUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情页
 */
public class ArticleDetailFragment extends BaseFragment
    implements ArticleEventListener, CommentAdapter.CommentActionListener,
    DetailListener.DetailListenerCallback, ModifyProxyContract.ModifyProxyView, DetailPageListener,
    DetailEventListener, ArticleDetailHost, ArticleDetailData, DetailActionListener,
    CommentBusinessModel.CommentBusinessListener, SubscribeListener, AccountRefreshListener,
    MessageHandler2.FragmentCallback {

  ActionHelper actionHelper;
  protected AccountDataManager appEventHub;
  FullscreenVideoFrame fullscreenVideoFrame;
  View customViewContainer;
  WebChromeClient.CustomViewCallback customViewCallback;
  String lastUrl;
  protected Context context;
  int imageWidth;
  int imageHeight;
  int adWidth;
  int adHeight;
  WebViewClient webViewClient;
  public ArticleShareHelper2 shareHelper;
  private int imageAdWidth;
  ArticleHelper articleHelper;
  String articleTag;
  SchemaHandler schemaHandler;
  DetailViewHolder detailViews;
  private BlockUserTarget blockUserTarget;
  private int articleIndex;
  private long loadStartTime;
  ModifyProxyContract detailHelper2;
  FpsTracker slardarMonitor;
  private boolean hasCommentInput;
  private String commentHint;
  ImpressionManager adapterHelper;
  private ImpressionItem impressionBridge;
  private DetailToolbarView toolbarView;
  String extraJson;
  long groupId;
  long itemId;
  int aggrType;
  int detailType;
  ArticleDetailState articleDetailState;
  Article article;
  String categoryName;
  AppData appSettings;
  Resources resources;
  AppContextHolder appDataManager;
  ViewGroup contentContainer;
  View mTipView;
  FrameLayout videoContainer;
  FrameLayout fullscreenContainer;
  boolean fullscreenShown;
  int initCount;
  boolean isLoadingPaused;
  boolean isLoaded;
  protected boolean isCommentSection;
  protected String detailSource;
  protected String cityCode;
  protected long commentGroupId;
  protected long commentId;
  protected boolean fromNotification;
  protected boolean hardwareAccelerationDisabled;
  private String ampUrlPrefix;
  boolean isFullscreenEnabled;
  private final MessageHandler2 handler2;
  private Map<String, Object> clickStats;
  CommentController commentController;
  private boolean articleBound;
  private boolean instantViewEnabled;
  private int articleType;
  private ViewTreeObserver.OnPreDrawListener preDrawListener;
  final Map<String, ArticleDetailFragment.ImpressionInfo> entriesByUrl;

  private static class ScrollDepthInfo {
    String url;
    int screenCount;
    int maxScrollHeight;
    float percentage;
    int baseline = 0;

    @Override
    public String toString() {
      return "url = " + url + ", "
          + "screencount = " + screenCount + ", "
          + "precentage = " + percentage + ", "
          + "maxscrollheight = " + maxScrollHeight;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Everything that follows reads from this inflated root, so it has to be assigned before
    // findViewById calls and before initLayoutMetrics.
    contentContainer = (ViewGroup) inflater
        .inflate(com.ss.android.article.mynews.br.R.layout.article_detail_fragment, container, false);

    // Assigned before loadArguments, which calls toolbarView.bindArticle on the loaded article.
    toolbarView = ((NewDetailActivity) getActivity()).getToolbarView();
    mTipView = contentContainer.findViewById(com.ss.android.article.mynews.br.R.id.page_placeholder);

    this.appSettings = AppData.getInstance();
    this.context = getActivity();
    actionHelper = ServiceLocator.get(ActionHelperService.class).create(context);
    articleHelper.setActionHelper(actionHelper);
    resources = context.getResources();
    appEventHub = AccountDataManager.getInstance();
    this.isLoadingPaused = false;
    this.isLoaded = true;
    appDataManager = AppContextHolder.from(context);
    // With no arguments or no article at this index, the hosting activity is closed and no view is
    // returned, so nothing below runs.
    if (!loadArguments()) {
      getActivity().finish();
      return null;
    }

    DetailCallback detailCallback = getDetailCallback();
    if (detailCallback != null) {
      // Content stays hidden until the article has loaded.
      detailCallback.setContentShown(false);
    }

    hasCommentInput = AppData.getInstance().isCommentInputEnabled();
    // The account listener is registered only when comment input is enabled, so account refresh
    // callbacks reach this fragment only in that case.
    if (hasCommentInput) {
      commentHint = LocalSettings.getInstance().commentHintSetting.getValue();
      // An empty or missing remote hint falls back to the bundled string.
      if (TextUtils.isEmpty(commentHint)) {
        commentHint = getString(com.ss.android.article.mynews.br.R.string.write_comment);
      }
      AccountDataManager.getInstance().addListener(this);
    }

    // Built after loadArguments, because it needs the loaded article and extraJson.
    commentController = new CommentController(this, article, this, extraJson, (byte) 11);
    commentController.onCreate((Bundle) null);
    adapterHelper = ServiceLocator.get(ImpressionService.class).getImpressionManager();

    impressionBridge = new ImpressionItem() {
      @Override
      public String getImpressionId() {
        // Impressions are keyed by group id, so two fragments showing the same group share an
        // impression id.
        return String.valueOf(article.mGroupId);
      }

      @Override
      public JSONObject getImpressionExtras() {
        JSONObject extra = new JSONObject();
        try {
          extra.put("group_id", article.mGroupId);
          extra.put("item_id", article.mItemId);
          extra.put("aggr_type", article.mAggrType);
          extra.put("comment_click_by", paramHelper.getString("comment_click_by", ""));
          return extra;
        } catch (JSONException e) {
          e.printStackTrace();
          return null;
        }
      }

      @Override
      public int getImpressionType() {
        return 2;
      }
    };

    // A true value from the bundle is kept; otherwise the app-wide setting decides.
    if (!this.hardwareAccelerationDisabled) {
      this.hardwareAccelerationDisabled = this.appSettings.isHardwareAccelerationDisabled();
    }
    // Full screen width minus both side margins, e.g. 1080 - 24 - 24 = 1032 pixels.
    imageAdWidth = getResources().getDisplayMetrics().widthPixels -
        getResources().getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.detail_image_ad_margin_left) -
        getResources().getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.detail_image_ad_margin_right);

    // Must run after loadArguments, since it reads article to set instantViewEnabled and
    // articleType.
    initLayoutMetrics();

    initViews();

    bindRootView(contentContainer);
    paramHelper.put("publish_post_icon_click_event_click_by", "detail_repost");
    paramHelper.put("publish_post_icon_click_event_content_type", "repost");

    shareHelper = new ArticleShareHelper2((AbsActivity) getActivity(), paramHelper, 200);
    shareHelper.setEventListener((ArticleEventListener) this);
    shareHelper.setLogExtra(extraJson);
    shareHelper.setDetailHost((ArticleDetailHost) this);

    ServiceLocator.get(SubscribeService.class).getSubscribeManager().addListener(this);

    org.greenrobot.eventbus.c.a().a(this);

    if (shouldObservePreDraw()) {
      contentContainer.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    // These are static, so every detail page shares them and the most recently created fragment's
    // sizes win.
    DetailImageSize.imageWidth = this.imageWidth;
    DetailImageSize.imageHeight = this.imageHeight;
    DetailImageSize.adWidth = this.adWidth;
    DetailImageSize.adHeight = this.adHeight;

    // The proxy is created only when an article is already bound.
    if(articleBound){
      detailHelper2 = new ModifyProxyContract(getContext(), handler2, false, this);
      detailHelper2.setArticle(article);
    }

    if(detailCallback instanceof NewDetailActivity){
      NewDetailActivity activity = (NewDetailActivity)detailCallback;
      blockUserTarget = activity.getBlockUserTarget();
    }

    slardarMonitor = new FpsTracker(context,"detail_article");
    slardarMonitor.setFpsListener((fps) -> onFpsReceived(fps));
    new WebViewMonitorHelper(
        getActivity().getClass().getSimpleName(),
        buildMonitorTag(),
        AppFlags.enableWebMonitor,
        (serviceName, status, category, extra) -> reportMonitor(serviceName, status, category, extra)
    )
        .start(WebMonitorSettings.getInstance().getMonitorConfig());
    return contentContainer;
  }

  private void onFpsReceived(double fps) {
    FpsEvent track = new FpsEvent();
    // Readings above 60 are clamped, e.g. 72.5 is sent as 60 and 58.7 as 58 in mFpsInt after
    // truncation.
    track.mFps = fps > 60.0 ? 60.0 : fps;
    track.mFpsInt = (int) track.mFps;
    track.categoryName = categoryName;
    EventSender.send(context, track);
  }

  /**
   * Adapter for the WebViewMonitorHelper callback; it forwards the status and returns null.
   */
  private static kotlin.l reportMonitor(String serviceName, Integer status, JSONObject category,
      JSONObject extra) {
    MonitorUtils.monitorStatus(serviceName, status.intValue(), category, extra);
    return null;
  }

  private String buildMonitorTag() {
    // The tag looks like "article_<detailType>_<articleType>", e.g. "article_0_1", or
    // "article_null" when no article is bound.
    if (article == null) return "article_null";
    return "article_" + article.mDetailType + "_" + article.mArticleType;
  }

  /**
   * Returns false when there is no bundle or no article at articleIndex; otherwise fills the
   * article fields and event params.
   */
  boolean loadArguments() {
    Bundle bundle = getArguments();
    if (bundle == null) {
      return false;
    }

    DetailCallback callback = getDetailCallback();
    if (callback == null || callback.getArticleAt(articleIndex) == null) {
      return false;
    }

    article = callback.getArticleAt(articleIndex);
    EventParamUtils.putItemIdInfo(paramHelper, (ItemIdInfo) article);
    toolbarView.bindArticle(article);
    articleDetailState = callback.getDetailState(article.mGroupId);

    String articleId = bundle.getString("impr_id");
    if (article != null && !StringUtils.isEmpty(articleId)) {
      article.mImprId = articleId;
    }

    hardwareAccelerationDisabled = bundle.getBoolean("bundle_no_hw_acceleration", false);
    fromNotification = bundle.getBoolean("from_notification", false);
    loadStartTime = bundle.getLong("TIME_PUSH_CLICK", 0L);

    categoryName  = bundle.getString("category");
    cityCode  = bundle.getString("city_code");


    // The comment section opens when the section argument is "comment" or when top_comment is set;
    // the section defaults to "content".
    isCommentSection = "comment".equals(bundle.getString("section", "content"));
    isCommentSection =
        isCommentSection || bundle.getBoolean("top_comment", false);

    paramHelper.put("category_name", categoryName);

    if (bundle.containsKey("stay_tt")) {
      stayTt = bundle.getInt("stay_tt");
      // The previous task is read only when stay_tt is present and equals 0.
      if (stayTt == 0) {
        previousTaskId = bundle.getInt("previous_task_id");
        previousTaskIntent = bundle.getString("previous_task_intent");
      }
    }
    extraJson = bundle.getString("log_extra");
    viewSingleId = bundle.getBoolean("view_single_id", false);
    groupId = article.mGroupId;
    itemId = article.mItemId;
    aggrType = article.mAggrType;
    detailType = article.mDetailType;
    if (isCommentSection) {
      commentGroupId = article.mGroupId;
      // commentId stays unchanged when the article carries no comment.
      if (article.mComment != null) {
        commentId = article.mComment.mId;
      }
    }

    if(bundle.containsKey("detail_source")){
      detailSource = bundle.getString("detail_source");
    }

    if (getDetailCallback() != null && getDetailCallback().getLastClickRecord() != null) {
      ArticleClickTracker.ClickRecord info = getDetailCallback().getLastClickRecord();
      // Only a click on this same group is recorded, converted by /1000, e.g. 1500 becomes 1.5.
      if (info.groupId == groupId) {
        double clickTime = info.clickTime;
        clickStats.put("Article Click", clickTime / 1000.0);
      }
    }

    paramHelper.put("log_extra_v1", extraJson);
    articleHelper.setArticle(article);
    bindEventParams();

    return true;
  }

  private void bindEventParams() {
    // Event params reach the title bar only when the host is a NewDetailActivity that has one.
    if (this.getDetailCallback() instanceof NewDetailActivity) {
      DetailTitlebarView titlebarView =
          ((NewDetailActivity) this.getDetailCallback()).getTitlebarView();
      if (titlebarView != null) {
        paramHelper.put("EVENT_PARAM_GROUP_ID", groupId);
        paramHelper.put("EVENT_PARAM_AGGR_TYPE", aggrType);
        paramHelper.put("EVENT_PARAM_ITEM_ID", itemId);

        titlebarView.setEventParamHelper(paramHelper);
      }
    }
  }

  protected void initLayoutMetrics() {
    // Can run more than once; initCount counts the calls and the fullscreen state is reset each
    // time.
    fullscreenShown = false;
    ++initCount;
    isFullscreenEnabled = appSettings.isVideoFullscreenEnabled();
    fullscreenVideoFrame = (com.ss.android.uilib.base.FullscreenVideoFrame) (contentContainer.findViewById(com.ss.android.article.mynews.br.R.id.customview_layout));
    fullscreenVideoFrame.setListener(new FullscreenVideoFrame.OnHideListener() {
      @Override
      public void onHideFullscreenVideoFrame() {
        hideCustomView();
      }
    });

    contentContainer.setBackgroundResource(com.ss.android.article.mynews.br.R.color.white);

    if (article != null) {
      instantViewEnabled = article.hasInstantView();
      articleType = article.isWebArticle() ? 1 : 0;
    }
    Resources res = getResources();
    boolean isV40 = isV40Layout();
    int imageMaxWidth = res.getDimensionPixelSize(com.ss.android.article.mynews.br.R.dimen.item_image_max_width);
    int imageHeight = res.getDimensionPixelSize(
        isV40 ? com.ss.android.article.mynews.br.R.dimen.item_image_height_v40 : com.ss.android.article.mynews.br.R.dimen.item_image_height);
    int imageWidth = res.getDimensionPixelSize(
        isV40 ? com.ss.android.article.mynews.br.R.dimen.item_image_width_v40 : com.ss.android.article.mynews.br.R.dimen.item_image_width);
    int screenWidth = res.getDisplayMetrics().widthPixels;
    int contentPadding = res.getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.item_image_total_padding);
    int adContentPadding = res.getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.item_ad_total_padding);
    if (isV40) {
      float scale = ViewUtils.getScale(getContext());
      imageHeight = (int) (imageHeight * scale);
      imageWidth = (int) (imageWidth * scale);
      imageMaxWidth = (screenWidth - contentPadding) / 2;
    }
    // Thumbnail width is a third of the usable width, at least the dimen width and at most
    // imageMaxWidth; the V40 layout always uses the scaled dimen width, capped at half the usable
    // width.
    int w = (screenWidth - contentPadding) / 3;
    if (w < imageWidth || isV40) {
      w = imageWidth;
    }
    if (w > imageMaxWidth) {
      w = imageMaxWidth;
    }
    this.imageWidth = w;
    // Height keeps the dimen aspect ratio; multiplying before dividing keeps integer precision,
    // e.g. 340 * 200 / 300 = 226.
    this.imageHeight = (w * imageHeight / imageWidth);

    adWidth = screenWidth - adContentPadding;
    // Ads are square and span the width minus their padding.
    adHeight = adWidth;

    videoContainer = (FrameLayout) contentContainer.findViewById(com.ss.android.article.mynews.br.R.id.top_video_holder);
    fullscreenContainer = (FrameLayout) contentContainer.findViewById(com.ss.android.article.mynews.br.R.id.top_fullscreen_video_holder);
  }

  private boolean isV40Layout() {
    // The flag selects which source answers whether the V40 layout is on.
    if (AppFlags.useLayoutService) {
      return ServiceLocator.get(LayoutService.class).isV40Enabled();
    } else {
      return AppData.getInstance().isV40LayoutEnabled();
    }
  }

  void openUrl(String url, boolean isOpenUrlIntentEnabled) {
    openInBrowser(url, isOpenUrlIntentEnabled, null);
  }

  private void openInBrowser(String url, boolean isOpenUrlIntentEnabled, String referer) {
    // An empty or null URL is ignored and no activity starts.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    Intent intent = new Intent(context, ServiceLocator.get(WebViewDelegate.class).getActivityClass());
    // The referer extra is added only when non-empty.
    if (!StringUtils.isEmpty(referer)) {
      intent.putExtra("referer", referer);
    }
    intent.setData(Uri.parse(url));
    startActivity(intent);
  }

  private void showAddressBar() {
    // The dialog is not built once the fragment is no longer alive.
    if (!isAlive()) {
      return;
    }
    final AddressBarDialog addressDialog = new AddressBarDialog(context,
          com.ss.android.article.mynews.br.R.style.address_bar_dialog);
    View dialogView = LayoutInflater.from(context)
        .inflate(com.ss.android.article.mynews.br.R.layout.addr_edit_dialog, null);
    final EditText addressEdit = (EditText) (dialogView.findViewById(com.ss.android.article.mynews.br.R.id.address_edit));
    final ImageView stopButton =
        (ImageView) (dialogView.findViewById(com.ss.android.article.mynews.br.R.id.address_stop_btn));
    TextView cancelBtn = (TextView) dialogView.findViewById(com.ss.android.article.mynews.br.R.id.addr_bar_cancel);
    String currenUrl = getArticleUrl(article);
    // A null article URL shows as empty text.
    String text = "" + String.valueOf(currenUrl == null ? "" : currenUrl);
    addressEdit.setText(text);
    addressEdit.selectAll();
    // Moving the cursor to the end clears the selection that selectAll just made.
    addressEdit.setSelection(text.length());
    dialogView.setBackgroundResource(com.ss.android.article.mynews.br.R.color.bg_titlebar);
    addressEdit.setTextColor(getResources().getColor(
        com.ss.android.article.mynews.br.R.color.detail_title_bar_url));
    addressEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                                int paramInt3) {
        // The clear button is shown only while the field has text.
        ViewUtils
            .setVisibility(stopButton, paramCharSequence.length() > 0 ? View.VISIBLE : View.GONE);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        ViewUtils
            .setVisibility(stopButton, s.length() > 0 ? View.VISIBLE : View.GONE);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!ArticleDetailFragment.this.isAlive()) {
          return true;
        }
        // 6 and 0 are the platform's done and unspecified editor actions; 0 also comes from a
        // hardware Enter key.
        if ((6 == actionId) || (actionId == 0)) {
          Logger.debug("DetailActivity", "action id is " + actionId);
          String text = addressEdit.getText().toString();
          if (!TextUtils.isEmpty(text)) {
            if (UrlUtils.isHttpUrl(text)) {
              openUrl(text, true);
            } else {
              text = "http://" + text;
              openUrl(text, true);
            }
          }
          // The dialog closes even when the text is empty.
          addressDialog.dismiss();
        }
        // Returning true consumes every editor action, so the keyboard's default handling never
        // runs.
        return true;
      }
    });
    stopButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View paramAnonymousView) {
        addressEdit.setText("");
      }
    });

    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!ArticleDetailFragment.this.isAlive()) {
          return;
        }
        addressDialog.dismiss();
      }
    });
    Window window = addressDialog.getWindow();
    // Shown as a full-width bar at the top with the keyboard already open.
    window.setGravity(Gravity.TOP);
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    addressDialog.setContentView(dialogView);
    addressDialog.setCanceledOnTouchOutside(true);
    addressDialog.show();
  }

  public Article getArticle() {
    return article;
  }

  /**
   * Returns true when the back press was consumed by web navigation or rebinding, false to let the
   * host handle it.
   */
  public boolean handleBackPress() {
    // Progress is recorded before any navigation changes the page.
    recordReadProgress();

    SSWebView webView = null;
    if (isStateZero()) {
      webView = detailViews.primaryWebView;
    } else {
      webView = detailViews.secondaryWebView;
    }

    if (webView != null && webView.canGoBack()) {
      // && binds tighter than ||: native back history is used for web articles, judged by
      // articleType when instant view is on.
      if (instantViewEnabled && articleType == 1 || !instantViewEnabled && article.isWebArticle()) {
        webView.goBack();
        webView.setTag(com.ss.android.article.mynews.br.R.id.webview_transform_key, null);
      } else {
        String currentUrl = webView.getUrl();
        // An AMP page passes the back press on to the host instead of navigating.
        if (!StringUtils.isEmpty(currentUrl) && currentUrl.startsWith(ampUrlPrefix)) {
          return false;
        }
        WebBackForwardList webBackForwardList = null;
        try {
          // Any failure while copying the history is treated as having no history.
          webBackForwardList = webView.copyBackForwardList();
        } catch (Exception e) {
        }
        if (webBackForwardList != null && webBackForwardList.getCurrentIndex() >= 1) {
          // Going back is used only when the previous entry is an http page; otherwise the article
          // content is bound again.
          if (UrlUtils.isHttpUrl(webBackForwardList
              .getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl())) {
            webView.goBack();
          } else {
            // Group id 0 is used when no article is bound.
            long groupId = article != null ? article.mGroupId : 0;
            bindArticleContent(detailViews, article, groupId, true, false);
          }
        } else {
          long groupId = article != null ? article.mGroupId : 0;
          bindArticleContent(detailViews, article, groupId, true, false);
        }
      }
      return true;
    }
    return false;
  }

  public static class ArticleKeys {
    long enterTime;
    long leaveTime;
    long duration;
    Object payload;
  }

  private class ArticleBottomHolder extends ViewVisibilityHelper {
    ArticleBottomHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void onBottomReached() {
      handleAction(new StatsEvents.RepostEvent(paramHelper), null, null, true);

      reportActionPosition("article_bottom");

    }

    @Override
    protected void onTopReached() {
      // More comments are requested only when more exist and none are loading, so repeated scroll
      // callbacks do not start duplicate loads.
      if (commentHelper != null && commentHelper.hasMore()
          && !commentHelper.isLoading()) {
        loadMoreComments();
      }
    }

    @Override
    protected void onPageShown() {
      super.onPageShown();
      if (article != null) {
        // The load source is "apn" when opened from a notification, otherwise detailSource.
        commentCallback
            .load(article.getItemKey(), article, fromNotification ? "apn" : detailSource, null);
      }
    }
  }

  final class JsBridge {

    /**
     * Without this annotation the WebView would not expose the method to page scripts.
     */
    @JavascriptInterface
    public void showSource(String source) {
      // Calls arriving with no handler set are ignored.
      if (sourceHandler != null) {
        sourceHandler.showSource(source);
      }
    }
  }

  class ImpressionInfo {

    int position;
    ImpressionContainer impression;
  }
}
