/*
 * Base activity that gives every page a coroutine scope, the app locale, an event-param helper and
 * fan-out of lifecycle, activity-result and permission-result callbacks. onCreate sets up this
 * state in a fixed order: coroutine context, locale, param helper, then super, listeners, result
 * dispatcher, view model and permission helpers. Later callbacks read that state. Outgoing intents
 * are checked against the package manager and dropped when nothing can handle them. Otherwise the
 * page's event params are merged into their extras, unless the intent already carries params or is
 * marked as a reboot. onDestroy cancels the coroutine job, so work launched in this scope ends
 * with the page.
 */
package com.ss.android.uilib.base.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.router.RouterIntentHelper;
import com.ss.android.application.device.CpuCoreCount;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.EventParamHelperProvider;
import com.ss.android.launch.LaunchTracker;
import com.ss.android.launch.PerfMonitor;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.uilib.base.page.permission.PermissionListeners;
import com.ss.android.uilib.base.page.permission.PermissionRequestHelper;
import com.ss.android.uilib.base.page.permission.PermissionStateHelper;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public abstract class AbsActivity extends AppCompatActivity
        implements EventParamHelperProvider, ActivityLauncher, PageObserver, PageStateProvider,
      PermissionListeners, CoroutineScope {
    /**
     * An intent whose extra under this key is true is started without this page's event params
     * being merged in. Only the startActivityForResult overloads check it.
     */
    public static String IS_REBOOT_KEY = "isReboot";
    protected EventParamHelper paramHelper;
    /**
     * Set true only after super.onResume returns normally; cleared by both onPause and onStop.
     */
    private boolean resumed = false;
    private boolean destroyed = false;
    /**
     * Listeners are called after the matching super callback has returned. Only listeners added
     * before onCreate runs receive onCreate.
     */
    private ListenerList<LifecycleListener> lifecycleListeners = new ListenerList<>();
    private ResultDispatcher resultDispatcher = new ResultDispatcher();
    /**
     * Obtained from ViewModelProviders in onCreate, so delayed tasks are held by a view model that
     * survives configuration changes.
     */
    private DelayedCallbackViewModel viewModel;
    private PermissionRequestHelper permissionDispatcher;
    private PermissionStateHelper permissionHelper;
    private kotlin.coroutines.CoroutineContext coroutineContext;

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.addListener(listener);
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.removeListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // Created before anything else so the scope already exists while super.onCreate and subclass
      // code run.
      coroutineContext = ThreadPools.createCoroutineContext();
      // Applied before super.onCreate so views inflated during creation use the app locale.
      AppLocaleManager.applyLocale(this);
      // Built from the intent extras and the saved state before super.onCreate, so
      // getEventParamHelper is already non-null during creation. getIntent here is this class's
      // override, so the extras come from the normalized intent.
      paramHelper = new EventParamHelper(getIntent().getExtras(), savedInstanceState, getClass().getName());
      super.onCreate(savedInstanceState);

        for (LifecycleListener listener : lifecycleListeners) {
            listener.onCreate();
        }

        LaunchTracker.INSTANCE.addActivityName(getClass().getSimpleName());

        resultDispatcher.bindLifecycle(this);

        // Reset on every create so isAlive reports true for a fresh instance.
        destroyed = false;
        viewModel = ViewModelProviders.of(this).get(DelayedCallbackViewModel.class);
        permissionDispatcher = new PermissionRequestHelper(this, this);
        permissionHelper = new PermissionStateHelper(this, this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Repeated on each setContentView call; the application context is passed, so this
        // activity is not what gets stored.
        CpuCoreCount.init(AppContext.application);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        CpuCoreCount.init(AppContext.application);
    }

    protected boolean supportsTransition() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        if (outState != null) {
            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        }
        if (paramHelper != null) {
            paramHelper.saveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);

        for (LifecycleListener listener : lifecycleListeners) {
            listener.onSaveInstanceState();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onRestoreInstanceState();
        }
    }

    /**
     * Merges this page's params into the fragment's existing arguments and stores the result back.
     * With no helper, the fragment is returned unchanged; a null fragment gives null.
     */
    public Fragment injectEventParams(AbsFragment fragment) {
        if (fragment == null) {
            return null;
        }
        if (paramHelper != null) {
            fragment.setArguments(paramHelper.mergeInto(fragment.getArguments()));
        }
        return fragment;
    }

    /**
     * The first call after a new intent rewrites a non-normalized router intent and stores it with
     * setIntent. Later calls then find it normalized and return it as is.
     */
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        if (intent != null && !RouterIntentHelper.isNormalized(intent)) {
            intent = RouterIntentHelper.normalize(intent);
            setIntent(intent);
        }
        return intent;
    }

    /**
     * A null argument is replaced by a new Intent, so callers always get a non-null intent. Only
     * this page's params are added; the extras already on the intent are passed unchanged to
     * mergeInto.
     */
    public Intent withEventParams(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        if (paramHelper != null) {
            intent.putExtras(paramHelper.mergeInto(null));
        }
        return intent;
    }

    /**
     * Returns without starting anything when the intent is null or resolves to no activity. The
     * caller gets no error and no result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (intent == null) {
            return;
        }
        if (!canHandleIntent(intent)) {
            return ;
        }

        // Params are merged only when the intent has none yet, so params set explicitly by the
        // caller win over this page's.
        if (!intent.getBooleanExtra(IS_REBOOT_KEY, false) && !EventParamHelper.Companion.hasEventParams(intent)) {
            intent.putExtras(paramHelper.mergeInto(intent.getExtras()));
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * From Jelly Bean on, the framework's two-argument startActivityForResult calls the
     * three-argument overload above, which already runs these checks. They are repeated here only
     * for older releases.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (!canHandleIntent(intent)) {
                return ;
            }

            if(!intent.getBooleanExtra(IS_REBOOT_KEY, false) && !EventParamHelper.Companion.hasEventParams(intent)){
                intent.putExtras(paramHelper.mergeInto(intent.getExtras()));
            }
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (intent == null) {
            return;
        }

        if (!canHandleIntent(intent)) {
            return ;
        }

        if (fragment instanceof EventParamHelperProvider) {
            if (!EventParamHelper.Companion.hasEventParams(intent)) {
                intent.putExtras(((EventParamHelperProvider) fragment).getEventParamHelper().mergeInto(intent.getExtras()));
            }
        }

        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    /**
     * Resolves with MATCH_DEFAULT_ONLY, so only activities that accept implicit default-category
     * intents count. When there is no match, an IllegalStateException is logged and false is
     * returned.
     */
    private boolean canHandleIntent(Intent intent) {
        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        final boolean isIntentSafe = activityList != null && activityList.size() > 0;
        if (!isIntentSafe) {
            ErrorReporter.logError(new IllegalStateException("no activity to handle this intent!: " + intent));
        }
        return isIntentSafe;
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return paramHelper;
    }

    @Override
    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    public boolean isAlive() {
        return !destroyed;
    }

    public boolean wasDestroyed() {
        return destroyed;
    }

    protected boolean shouldAnimate(){
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onResume() {
        // Stays empty when the reflective write succeeds; otherwise it names the failure for the
        // report below.
        String nofieldMessage = "";
        try {
            super.onResume();
        } catch (IllegalArgumentException e){
            // mark the super call as done so the framework does not complain, then close the page
            try {
                Field mCalled = Activity.class.getDeclaredField("mCalled");
                mCalled.setAccessible(true);
                mCalled.setBoolean(this, true);
                nofieldMessage = "";
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
                nofieldMessage = "NoSuchFieldException -> mCalled";
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
                nofieldMessage = "IllegalAccessException -> mCalled";
            }
            ErrorReporter.logError(new RuntimeException("!!!!! = CAUTION = !!!!!; " + nofieldMessage, e));
            finish();
            return;
        }
        // Reached only when super.onResume returned, so a page finished by the catch above never
        // sends onResume to listeners.
        resumed = true;
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onResume();
        }
        // Marked ready after every successful resume of any page that extends this class.
        PerfMonitor.getInstance().isReady = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners see onDestroy after the framework's own teardown. The job is cancelled last,
        // so listeners can still reach the scope.
        super.onDestroy();
        destroyed = true;
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDestroy();
        }
        JobKt.cancel(coroutineContext, null);
    }

    @Override
    public void addResultHandler(ResultHost.ResultListener handler) {
        resultDispatcher.addHandler(handler);
    }

    @Override
    public void removeResultHandler(ResultHost.ResultListener handler) {
        resultDispatcher.removeHandler(handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, so the framework and fragments handle the result before registered
        // handlers get it.
        resultDispatcher.dispatchResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From Nougat on, the base context is swapped for one configured with the app locale.
        // Older releases rely on applyLocale in onCreate and onConfigurationChanged instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newBase = createLocalizedContext(newBase);
            super.attachBaseContext(newBase);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.attachBaseContext(new ContextWrapper(newBase) {
                @Override
                public Object getSystemService(String name) {
                    // audio service is taken from the application context
                    if (AUDIO_SERVICE.equals(name)) {
                        return getApplicationContext().getSystemService(name);
                    }
                    return super.getSystemService(name);
                }
            });
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applied after each configuration change because the change can bring back the system
        // locale.
        AppLocaleManager.applyLocale(this);
    }

    /**
     * Sets the app locale both as the primary locale and as a one-entry LocaleList, then builds a
     * new context from that configuration. For example, an app locale of es makes es the only
     * locale resources resolve against.
     */
    private Context createLocalizedContext(Context context) {
        Resources resources = context.getResources();
        Locale locale = AppLocaleManager.getLocale();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // for Android N
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Requires onCreate to have run, since the view model is assigned there.
     */
    protected void postDelayedTask(Runnable runnable, long delay){
        viewModel.postDelayed(runnable, delay);
    }

    @Override
    public void setRequestedOrientation(final int requestedOrientation) {
        // On API 26 only, an IllegalStateException from the framework is logged and the
        // orientation request is dropped. On all other levels it propagates.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            try {
                super.setRequestedOrientation(requestedOrientation);
            } catch (IllegalStateException e) {
                Logger.logThrowable("AbsActivity", "", e);
            }
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handled after super, so the framework's fragment dispatch runs first and the request
        // helper gets the same arrays unchanged.
        permissionDispatcher.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
