/*
 * Default fragment created by BrowserActivity, tying the page's JS bridge to the app's
 * subscription state and event bus. onCreate registers with EventBus and seeds the enter_from ad
 * param; onActivityCreated notifies a callback host, reads the category argument, registers as a
 * subscribe listener and installs the bridge listeners; onDestroy removes both registrations.
 * Follow changes reported by the page update SubscribeApi, while subscription changes from the app
 * are sent back to the page as JS events whose name and payload depend on the category. Page
 * finish and load errors both refresh the category tabs when the tab service says they may be
 * shown.
 */
package com.ss.android.application.app.browser;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.i18n.business.subscribe.service.SubscribeServiceLocator;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.ss.android.application.article.feed.FeedListView;
import com.ss.android.utils.kit.collection.ItemCache;
import com.ss.android.application.app.event.VisibilityHolder;
import com.ss.android.application.app.schema.ISchemaResultListener;
import com.ss.android.application.app.schema.SchemeJsBridge;
import com.ss.android.application.app.tokensdk.TokenSdkHelper;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.buzz.BzExtendedSource;
import com.ss.android.framework.hybird.DiscoveryUrlHandler;
import com.ss.android.i18n.bridge_base.event.BridgeContextEvent;
import com.ss.android.utils.UtilsKt;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBrowserFragment extends BrowserFragment implements SubscribeListener, BzExtendedSource {

    protected String category;
    /**
     * True between onResume and onPause, since getBridgeName always returns true.
     */
    protected boolean isResumed = false;
    /** The home page's cache of feed views, handed over when the tab adapter creates this page. */
    private ItemCache<FeedListView> feedItemCache;

    @Override
    public void setFeedItemCache(ItemCache<FeedListView> cache) {
        feedItemCache = cache;
    }

    public boolean getBridgeName() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only records enter_from as click_category in the ad params; nothing else is changed.
        clearHistory();
        // Paired with the unregister in onDestroy; the token-header subscriber below receives
        // events only while registered.
        EventBus.getDefault().register(this);
    }

    private void clearHistory() {
        putAdExtra("enter_from", "click_category");
    }

    private void putAdExtra(String key, String value) {
        // Skips empty keys or values, a null paramHelper and keys already present, so the first
        // value wins: if enter_from already holds another value, click_category is not written.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (paramHelper != null && !paramHelper.contains(key)) {
                paramHelper.put(key, value);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getBridgeName()) {
            isResumed = true;
        }
        applyBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isResumed) {
            isResumed = false;
        }
    }

    @Override
    protected boolean needsCommonParams() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Lets a host activity that implements BrowserFragmentCallback get hold of this fragment
        // once the activity exists.
        if (activity instanceof BrowserFragmentCallback) {
            ((BrowserFragmentCallback) activity).onBrowserFragmentCreated(this);
        }

        final Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
        }

        // Removed again in onDestroy so the subscribe manager does not keep calling a destroyed
        // fragment.
        SubscribeServiceLocator.INSTANCE.getManager().addListener(this);
        ttJsObject.setListener(new ISchemaResultListener() {
            @Override
            public void onSchemaResult(boolean result, Map<String, String> params, String callId) {
                // Only the first JSONObject in the actions array is read: for
                // {"actions":[{"action_type":"subscribe","id":"123"}]} source 123 is added. A
                // missing or non-numeric id becomes 0, unparsable JSON leaves actionType null so
                // nothing changes, unsubscribe happens only when already subscribed, and any other
                // action type is ignored.
                if ("FollowDidUpdate".equals(callId)) {
                    SubscribeApi subscribeApi = SubscribeServiceLocator.INSTANCE.getManager();
                    long sourceId = 0;
                    String actionType = null;
                    String sourceIDStr = "";
                    if (params != null) {
                        String data = params.get("queryData");
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                JSONArray actionsArray = jsonObject.optJSONArray("actions");
                                for (int i = 0; actionsArray != null && i < actionsArray.length(); i++) {
                                    Object object = actionsArray.get(i);
                                    if (object instanceof JSONObject) {
                                        actionType = ((JSONObject) object).optString("action_type");
                                        sourceIDStr = ((JSONObject) object).optString("id");
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    sourceId = StringUtils.string2Long(sourceIDStr, 0);
                    boolean isSubscribe = subscribeApi.isSubscribed(sourceId);
                    if (TextUtils.equals("unsubscribe", actionType)) {
                        if (isSubscribe) {
                            subscribeApi.unsubscribe(sourceId);
                        }
                    } else if (TextUtils.equals("subscribe", actionType)) {
                        SubscribeSource sourceModel = new SubscribeSource();
                        sourceModel.setSourceId(sourceId);
                        subscribeApi.addSource(sourceModel);
                    }
                }
            }
        });
        // Passes the page's request straight to the WebView's parent so it stops or resumes
        // intercepting touch events.
        ttJsObject.setSlideListener(new SchemeJsBridge.SlideScrollListener() {
            @Override
            public void onScrollingChanged(boolean disallowIntercept) {
                if (webView != null && webView.getParent() != null) {
                    webView.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
                }
            }
        });
        DiscoveryUrlHandler discoveryUrlHandler = new DiscoveryUrlHandler(getActivity());
        // Search-box status changes reported through the discovery URL handler are rebroadcast on
        // EventBus as a VisibilityHolder.
        discoveryUrlHandler.setListener(new DiscoveryUrlHandler.SearchBoxListener() {
            @Override
            public void onStatusChanged(String status) {
                VisibilityHolder visibilityHolder = new VisibilityHolder();
                visibilityHolder.setValue(status);
                EventBus.getDefault().post(visibilityHolder);
            }
        });
        ttJsObject.addUrlHandler(discoveryUrlHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hides the soft keyboard from the WebView whenever the fragment is hidden.
        if (hidden) {
            if (this.webView != null) {
                UtilsKt.hideKeyboard(this.webView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeServiceLocator.INSTANCE.getManager().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /** A page of this fragment asks for the token header (device.getTokenHeader). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyTokenHeaderData(BridgeContextEvent event) throws JSONException {
        // The event reaches every registered fragment, so events from other WebViews are ignored;
        // x-tt-token is null when no headers exist for the current URL.
        if (webView == null || event.getIBridgeContext().getWebView() != webView) {
            return;
        }
        Map<String, String> headers = ServiceManager.getService(TokenSdkHelper.class).getHeaders(currentUrl);
        JSONObject json = new JSONObject();
        json.put("x-tt-token", headers == null ? null : headers.get("X-Tt-Token"));
        event.getIBridgeContext().callback(BridgeResult.createSuccessResult(json, "success"));
    }

    @Override
    public void onSubscribeStateChanged(long sourceId, boolean isSubscribed) {
        // Only categories "72" and "401" forward changes, each with its own event name and
        // payload; for source 5 becoming subscribed, "72" sends hasSubscribed 1 with sourceId 5,
        // while "401" sends isSubscribed true with subscriptionId "5".
        if ("72".equals(category)) {
            Map<String, Object> mp = new HashMap<>();
            mp.put("hasSubscribed", isSubscribed ? 1 : 0);
            mp.put("sourceId", sourceId);
            ttJsObject.sendEvent("SubscriptionDidUpdate", mp);
        } else if ("401".equals(category)) {
            Map<String, Object> mp = new HashMap<>();
            mp.put("isSubscribed", isSubscribed);
            mp.put("subscriptionId", String.valueOf(sourceId));
            ttJsObject.sendEvent("SubscriptionDidChange", mp);
        }
    }

    @Override
    public void onPageFinishedHook() {
        openFileChooser();
    }

    @Override
    public void onErrorHook() {
        openFileChooser();
    }

    private void openFileChooser() {
        // Both hooks land here; the tabs are refreshed only when the category tab service says
        // they can be shown for this activity.
        boolean isShow = ServiceManager.getServiceOrNull(TopbuzzService.class).getCategoryTabService().canShowTab(getActivity());
        if (isShow) {
            ServiceManager.getServiceOrNull(TopbuzzService.class).getCategoryTabService().refreshTabs(getActivity());
        }
    }

    /**
     * Implemented by host activities that want the fragment reference once its activity is
     * created.
     */
    public interface BrowserFragmentCallback {
        void onBrowserFragmentCreated(DefaultBrowserFragment fragment);
    }

}
