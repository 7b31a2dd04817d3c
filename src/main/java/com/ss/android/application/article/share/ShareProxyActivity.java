/*
 * Proxy activity that hosts a single share. start() stores the listener, a launch timestamp and an
 * optional stat helper in static fields, puts the processed summary and the same timestamp into
 * the intent, and launches this activity. onCreate takes the static listener and clears it. It
 * goes on only if the intent's timestamp matches the stored one, then picks a ShareHandler by
 * share type and calls doShare. Activity results, resumes and new intents are forwarded to that
 * handler, finish notifies an optional ShareCallback service, and onDestroy resets the handler and
 * clears the static handoff.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.LruCache;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareStateListener;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.SoftReference;

public class ShareProxyActivity extends AppCompatActivity {

    public static LruCache<String, String> labelCache = new LruCache<>(8);
    private ShareStateListener shareListener;
    // Share 各个同级 channel 处理器；
    private ShareHandler handler;
    private IShareSummary summary;
    // 启动时间戳，onCreate 中与 intent 里的值比对，校验是否为本次启动；
    private static long launchTime;

	/**
	 * Passed from start() to the next onCreate and cleared after one read. It is held softly, so
	 * the listener may already be gone by then.
	 */
	private static SoftReference<ShareStateListener> callbackRef;

    /**
     * Overwritten by every start(), and set to null when start() gets no helper.
     */
    private static SoftReference<EventParamHelper> statCallbackRef;

	/**
	 * Each call overwrites the static listener, timestamp and stat helper. If start() runs twice
	 * before onCreate, only the most recent launch can pass onCreate's check.
	 */
	public static void start(Context context, IShareSummary summary, ShareStateListener callback,
		EventParamHelper eventParamHelper, boolean isRedirect) {
        // The intent carries the summary returned by processSummary, not the one passed in.
        IShareSummary temp = ShareManager.getInstance().processSummary(summary);
		callbackRef = new SoftReference<>(callback);
        launchTime = System.currentTimeMillis();
        Intent intent = new Intent(context, ShareProxyActivity.class);
        //此处传整理之后的summary
        intent.putExtra("article", temp);
        // The timestamp travels as has_callback and is compared in onCreate with the static
        // launchTime.
        intent.putExtra("has_callback", launchTime);
	    boolean actFg = context instanceof Activity;
        // if the context is activity context, launch share activity in same task.
        if (!actFg) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // no transition animation when launched from an activity
        if (actFg) {
            ((Activity)context).overridePendingTransition(0, 0);
        }

	    if (eventParamHelper != null) {
		    statCallbackRef = new SoftReference<>(eventParamHelper);
	    } else {
		    statCallbackRef = null;
	    }
	}

    /**
     * Several types share one handler: 24 and 25 give Kakao, 3, 30 and 31 give WhatsApp, 7 and 8
     * give the system sheet, and 34 has its own status handler. Any unlisted type throws, and
     * onCreate does not catch the exception.
     */
    public static ShareHandler createHandler(int shareType) {
        switch (shareType) {
            case 1:
                return new TwitterShareHandler();
            case 6:
                return new EmailShareHandler();
            case 4:
                return new LineShareHelper();
            case 24:
            case 25:
                return new KakaoShareHandler();
            case 27:
                return new OtherChannelShareHandler();
            case 3:
            case 30:
            case 31:
                return new WhatsAppShareHandler();
            case 34:
                return new WhatsAppStatusShareHandler();
            case 0:
                return new FacebookShareHandler();
            case 2:
                return new MessengerShareHandler();
            case 26:
                return new BandShareHelper();
            case 5:
                return new MessageShareHelper();
            case 7:
            case 8:
                return new SystemShareHandler();
            default:
                throw new RuntimeException("unknown share type: " + shareType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Suppress for Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ViewUtils.isTranslucentOrFloating(this)) {
            // On Android O and later, a translucent or floating activity with a fixed orientation
            // can throw at creation. So the orientation is adjusted before super.onCreate, and
            // setRequestedOrientation drops later requests in the same case.
            ViewUtils.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        // The reference is copied to a local before being cleared. A null means no start()
        // preceded this creation or the handoff was already consumed, so the activity closes at
        // once.
        SoftReference<ShareStateListener> tempCallbackRef = callbackRef;
	    if (tempCallbackRef == null) {
            finish();
            return;
        }
        // This may yield null if the soft reference was cleared. Sharing then proceeds without a
        // listener.
        shareListener = tempCallbackRef.get();
	    callbackRef = null;
        long tempLaunchTime = launchTime;
        // Zeroed once read, so an intent whose has_callback came from an earlier start() can no
        // longer match.
        launchTime = 0;
        //获取move info
        Intent intent = getIntent();
        summary = intent.getParcelableExtra("article");
        long hasCb = intent.getLongExtra("has_callback", -1);
        // Three cases finish: no summary, no timestamp extra (default -1), or a timestamp from a
        // different start(). Example: start at 1000, then start at 1005 before onCreate, leaves
        // launchTime at 1005, so an intent carrying 1000 fails.
        if (summary == null || hasCb == -1 || hasCb != tempLaunchTime) {
            //没有可分享数据，或启动校验不通过，finish当前页面
            finish();
            return;
        }
        if (summary != null && shareListener != null) {
            shareListener.onSharePrepared(summary);
        }
        //获取分享handler，并分享
        handler = createHandler(summary.getShareType());
	    // Whether the reference is absent or its helper was collected, the handler gets null and
	    // later builds a default logger in getStatLogger.
	    if (statCallbackRef != null) {
		    EventParamHelper eventParamHelper = statCallbackRef.get();
		    handler.setStatLogger(eventParamHelper);
	    } else {
		    handler.setStatLogger(null);
	    }
        // false from doShare means nothing was launched, so the proxy closes itself.
        if (!handler.doShare(this, summary, shareListener)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //各具体分享的action继续处理分享流程
        if (handler != null) {
            // Every result is forwarded. Handlers check the request code themselves, e.g.
            // SystemShareHandler acts only on 111.
            handler.onActivityResult(this, summary, shareListener, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            int firstResult = grantResults[0];
        }
        // Permission results are passed on to PermissionManager with this activity.
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. Handlers that do not
        // override shareDirect do nothing here.
        handler.shareDirect(this, summary, shareListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // The apk_source param is removed from the handler's logger before reset sends
            // notifyResult(2) to ShareManager.
            handler.getStatLogger().removeParam("apk_source");
            handler.reset();
        }
        // Clears the static handoff, so a later onCreate without a fresh start() finishes.
        launchTime = 0;
	    callbackRef = null;
        shareListener = null;
        summary = null;
    }

    @Override
    public void finish() {
        super.finish();
        //取消分享页面转场动画
        overridePendingTransition(0,0);
        // summary is null when onCreate bailed out early or after onDestroy. In those cases the
        // ShareCallback service is not told about a share.
        if (summary != null) {
            ShareCallback callback = null;
            // 外部代码回调
            try {
                // Lookup failures are printed and skipped, so finish does not throw from this
                // block.
                callback = ServiceManager.getService(ShareCallback.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.share(summary);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new one. Only a WhatsAppShareHandler
        // or a subclass continues with it; any other handler closes the proxy.
        setIntent(intent);
        if (handler instanceof WhatsAppShareHandler) {
            ((WhatsAppShareHandler) handler).shareMultiple(this);
        } else {
            finish();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same Android O translucent case as in onCreate: orientation requests are dropped instead
        // of passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ViewUtils.isTranslucentOrFloating(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Returns short stat names. 34 reports as "wa" like 3, 30 and 31, while 27 and any unlisted
     * type give "unknown".
     */
    public static String getShareTypeName(int shareType) {
        String shareName = "unknown";
        switch (shareType) {
            case 0:
                shareName = "fb";
                break;
            case 2:
                shareName = "msgr";
                break;
            case 4:
                shareName = "line";
                break;
            case 1:
                shareName = "tw";
                break;
            case 24:
                shareName = "kt";
                break;
            case 25:
                shareName = "ks";
                break;
            case 6:
                shareName = "email";
                break;
            case 7:
            case 8:
                shareName = "sys";
                break;
            case 3:
            case 30:
            case 31:
            case 34:
                shareName = "wa";
                break;
            case 5:
                shareName = "message";
                break;

            case 26:
                shareName = "band";
                break;
        }
        return shareName;
    }
}
