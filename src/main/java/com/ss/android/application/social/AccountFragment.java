/*
 * Shows one row per available login platform, each with a switch for whether it is bound, and lets
 * the signed-in user bind, unbind or log out. onCreateView builds the platform list once and tags
 * each inflated row with its index into loginTypes; clicks, unbinds, refreshes and results all map
 * a row back to its platform through that tag. Binding hands off to the account service's login
 * flow. Unbinding goes through either the account service or a background thread, chosen by a
 * feature flag. Results come back to handleMessage as message 1019 (success) or 1020 (failure).
 * AccountDataManager refreshes redraw the switches and close the host activity once the user is
 * logged out.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.LoginPlatformConfig;
import com.ss.android.application.app.settings.AlertSettingStore;
import com.ss.android.application.app.spipe.LogoutListenerRegistry;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.social.account.AccountContextProvider;
import com.ss.android.application.social.account.delegate.network.UnbindAccountThread;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.model.callback.LoginCallback;
import com.ss.android.application.social.account.client.google.util.GooglePlayServicesChecker;
import com.ss.android.article.mynews.br.R;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.BindAccountDialogs;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to two sources: EventBus for profile-change events and AccountDataManager for
 * onAccountRefresh. Both registrations are undone in onDestroy.
 */
public class AccountFragment extends BaseFragment implements
        ShareEventReporter.SocialResultListener, MessageHandler2.FragmentCallback {
    /**
     * Shared AccountDataManager singleton, assigned in onCreateView before anything registers with
     * it.
     */
    protected AccountDataManager accountManager;
    protected View rootView;
    /**
     * Receives onProfileChanged for each SocialStub event; it is set to null in onDestroy.
     */
    AccountFragment.ProfileChangeListener listener;

    public void setListener(AccountFragment.ProfileChangeListener l) {
        listener = l;
    }

    public interface ProfileChangeListener {
        void onProfileChanged();
    }

    private final String logTag = "AccountFragment";

    private TextView logoutView;
    private ViewGroup accountsContainer;
    /**
     * Fixed after onCreateView; the order here is the row order and the meaning of each row's
     * Integer tag.
     */
    private CoreModelItem[] loginTypes;
    /**
     * Parallel to loginTypes. An entry is true while an unbind for that platform is in flight, so
     * a second tap on the row is ignored; onBindResult resets it.
     */
    private boolean[] unbindingFlags;
    private Activity activity;
    private AppSettings settings;
    private boolean loadPending;
    /**
     * When true at onResume, the bind-error dialog is shown and the flag is cleared.
     */
    private boolean pendingToast = false;

    /**
     * Delivers posted messages to handleMessage through the FragmentCallback interface.
     */
    final MessageHandler2 handler = new MessageHandler2(this);

    /**
     * Kakao and Twitter are added only if named, in any letter case, in the major or minor
     * platform lists. For example, major ["Twitter"] and minor ["KakaoTalk"], with the extra
     * platform off and Play services present, yield [KAKAOTALK, DEFAULT_PLATFORM, GOOGLE,
     * TWITTER]. DEFAULT_PLATFORM is added unconditionally, so the result is never empty.
     */
    protected CoreModelItem[] buildLoginTypes(Context context) {
        boolean addKakao = false;
        boolean addTwitter = false;

        LoginPlatformConfig rateInfo = ServiceManager.getService(AlertSettingStore.class).getRateInfo();
        for (String platform : rateInfo.majorLoginPlatform) {
            platform = platform.toLowerCase();
            if (!addKakao && platform.equals("kakaotalk")) {
                addKakao = true;
            }
            if (!addTwitter && platform.equals("twitter")) {
                addTwitter = true;
            }
            if (addKakao && addTwitter) {
                break;
            }
        }

        // The flags carry over from the major scan, so if both platforms were already found, this
        // loop breaks after its first entry.
        for (String platform : rateInfo.minorLoginPlatform) {
            platform = platform.toLowerCase();
            if (!addKakao && platform.equals("kakaotalk")) {
                addKakao = true;
            }
            if (!addTwitter && platform.equals("twitter")) {
                addTwitter = true;
            }
            if (addKakao && addTwitter) {
                break;
            }
        }

        final ArrayList<CoreModelItem> loginTypesList = new ArrayList<>();
        if (addKakao) {
            loginTypesList.add(CoreModelItem.KAKAOTALK);
        }
        if (ServiceManager.getService(AccountContextProvider.class).isExtraPlatformEnabled()) {
            loginTypesList.add(CoreModelItem.EXTRA_PLATFORM);
        }
        loginTypesList.add(CoreModelItem.DEFAULT_PLATFORM);
        if (GooglePlayServicesChecker.isAvailable(context)) {
            loginTypesList.add(CoreModelItem.GOOGLE);
        }
        if (addTwitter) {
            loginTypesList.add(CoreModelItem.TWITTER);
        }
        return loginTypesList.toArray(new CoreModelItem[loginTypesList.size()]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ss_account_fragment, container, false);
        accountManager = AccountDataManager.getInstance();
        loginTypes = buildLoginTypes(getContext());
        logoutView = rootView.findViewById(R.id.logout);
        accountsContainer = rootView.findViewById(R.id.ss_accounts_container);

        // A failed registration is logged so that view creation still completes.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutConfirm();
            }
        });
        // Sized to loginTypes so a row's tag indexes both arrays alike.
        unbindingFlags = new boolean[loginTypes.length];
        for (int i = 0; i < unbindingFlags.length; i++) {
            unbindingFlags[i] = false;
        }
        // Runs last because bindAccountItem and the row click handler rely on loginTypes and
        // unbindingFlags being set.
        addAccountItems(inflater);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity and settings are captured here, after onCreateView, so startBind depends on
        // this having run.
        accountManager.addListener(this);
        activity = getActivity();
        settings = AppSettings.getInstance();
    }


    /**
     * Runs on the main thread for each posted SocialStub and forwards it to the listener given to
     * setListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileChangeEvent(SocialStub event) {
        listener.onProfileChanged();
    }


    /**
     * Does nothing without an activity or a live view; only the positive button leads to logout.
     */
    protected void showLogoutConfirm() {
        FragmentActivity activity = getActivity();
        if (activity == null || !isViewValid()) {
            return;
        }

        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity);
        builder.setMessage(R.string.ss_logout_long_tip);
        builder.setTitle(R.string.ss_logout_confirm);
        builder.setPositiveButton(R.string.ss_logout_confirm1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        logout();
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    protected void logout() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Offline, the user gets a toast and no logout event is recorded.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showRes(R.string.ss_error_no_connections, Toast.LENGTH_SHORT);
            return;
        }
        StatisticSender.send(getContext(), new AppEvents.LogoutEvent());
        ServiceManager.getService(LogoutListenerRegistry.class).logout();
    }

    /**
     * Re-applies each platform's bound state to the rows already built. Rows without an Integer
     * tag are skipped, and an out-of-range index ends the loop.
     */
    protected void updateBindStates() {
        int childCount = accountsContainer.getChildCount();
        if (childCount <= 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View accountItem = accountsContainer.getChildAt(i);
            Object tag = accountItem.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                continue;
            }
            int index = (int) tag;
            if (index < 0 || index >= loginTypes.length) {
                break;
            }
            CoreModelItem item = loginTypes[index];
            bindAccountItem(accountItem, item);
        }
    }

    /**
     * Tags each row with its position i in loginTypes, which is how later handlers find the row's
     * platform.
     */
    private void addAccountItems(LayoutInflater inflater) {
        if (loginTypes.length <= 0) {
            return;
        }
        int i = 0;
        for (CoreModelItem item : loginTypes) {
            final View itemView = inflater.inflate(R.layout.ss_account_item, accountsContainer,
                    false);
            accountsContainer.addView(itemView);
            itemView.setOnClickListener(itemClickListener);
            ((TextView) itemView.findViewById(R.id.ss_name)).setText(item.nameResId);
            itemView.setTag(i);
            bindAccountItem(itemView, item);
            i++;
        }
    }

    /**
     * The switch is made non-clickable, so its state only ever reflects item.isBound. For a bound
     * item, the nickname "Ann" shows as "(Ann)", and a null or empty nickname shows blank. For an
     * unbound item, only the switch is cleared and the nickname text is left as it was.
     */
    protected void bindAccountItem(View itemView, CoreModelItem item) {
        TextView nickname = itemView.findViewById(R.id.ss_nickname);
        SwitchCompat switchCompat = itemView.findViewById(R.id.connect_switch);
        switchCompat.setClickable(false);
        if (item.isBound) {
            String nick = item.nickname;
            if (nick == null) {
                nick = "";
            }
            if (!StringUtils.isEmpty(nick)) {
                nickname.setText("(" + nick + ")");
            } else {
                nickname.setText("");
            }
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }
    }

    final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAccountItemClick(view);
        }
    };

    /**
     * A tap on a bound row asks to confirm an unbind unless one is already pending; a tap on an
     * unbound row starts binding.
     */
    void onAccountItemClick(View view) {
        if (getActivity() == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }
        int index = (int) tag;
        if (index < 0 || index >= loginTypes.length) {
            return;
        }
        final CoreModelItem item = loginTypes[index];
        if (item.isBound) {
            if (unbindingFlags[index]) {
                return;
            }
            confirmUnbind(view, getString(item.nameResId));
        } else {
            startBind(item);
        }
    }

    /**
     * title is the platform's display name, substituted into the ss_confirm_unbind format string.
     */
    private void confirmUnbind(View view, String title) {
        final FragmentActivity activity = getActivity();
        if (activity == null || !isViewValid()) {
            return;
        }

        String fmtSring = getString(R.string.ss_confirm_unbind);
        AlertDialog.Builder dlgBuilder = ViewUtils.createDialogBuilder(activity);
        dlgBuilder.setTitle(R.string.ss_hint);
        dlgBuilder.setMessage(String.format(fmtSring, title));
        dlgBuilder.setNegativeButton(R.string.cancel, null);
        dlgBuilder.setPositiveButton(R.string.confirm, new UnbindClickListener(view));
        dlgBuilder.setCancelable(true);
        dlgBuilder.show();
    }

    /**
     * Keeps the tapped row so that the confirmed unbind acts on that row; it does nothing if the
     * view was destroyed while the dialog was open.
     */
    class UnbindClickListener implements DialogInterface.OnClickListener {
        final View view;

        UnbindClickListener(View v) {
            view = v;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!isViewValid()) {
                return;
            }
            dialog.dismiss();
            unbindAccount(view);
        }
    }

    /**
     * Re-checks the tag and the bound state, since time has passed while the dialog was shown. It
     * then marks the platform as in flight and shows the switch as off before the request is sent;
     * onBindResult turns it back on if the request fails.
     */
    void unbindAccount(View view) {
        if (view == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }
        int index = (int) tag;
        if (index < 0 || index >= loginTypes.length) {
            return;
        }
        CoreModelItem item = loginTypes[index];
        if (!item.isBound) {
            return;
        }

        unbindingFlags[index] = true;
        ((TextView) view.findViewById(R.id.ss_name)).setText(item.nameResId);
        ((SwitchCompat) view.findViewById(R.id.connect_switch)).setChecked(false);
        // The feature flag chooses between the account-service unbind and the background-thread
        // request.
        if (ServiceManager.getService(FeatureFlagService.class).useServiceUnbind()) {
            bindAccount(getContext(), item.platformName);
        } else {
            startUnbind(item.platformName);
        }
    }


    private void startUnbind(String platform) {
        // The thread is given this fragment's handler and the platform name.
        new UnbindAccountThread(getContext(), handler, platform).start();
    }

    /**
     * Calls the account service's unbind. The name passed as userId is the platform name, and it
     * travels back as msg.obj so that onBindResult can find the row. onCancel posts 1019, which
     * handleMessage reads as success. onError posts 1020 with the error code in arg1.
     */
    protected void bindAccount(Context context, final String userId) {
        ServiceManager.getService(AccountContextProvider.class).unbind(context, userId, new LoginCallback() {
            @Override
            public void onCancel() {
                Message msg = handler.obtainMessage(1019, userId);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int errorCode, String err) {
                Message msg = handler.obtainMessage(1020, userId);
                msg.arg1 = errorCode;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Records the login click, then starts the login flow with login_type set to "bind" plus
     * paramHelper's bundle. It uses the activity field captured in onActivityCreated.
     */
    protected void startBind(CoreModelItem item) {
        AppEvents.LoginClickEvent logLoginEventOld = new AppEvents.LoginClickEvent();
        logLoginEventOld.mLoginType = item.platformName;
        logLoginEventOld.mLoginFrom = "account_management";
        StatisticSender.send(activity, logLoginEventOld);

        // The same login click is also sent as the second event type.
        EventUtils.LoginClickEvent logLoginEventNew = new EventUtils.LoginClickEvent(paramHelper);
        logLoginEventNew.mLoginType = item.platformName;
        logLoginEventNew.mLoginFrom = "account_management";
        StatisticSender.send(activity, logLoginEventNew);

        Bundle args = new Bundle();
        args.putString("login_type", "bind");
        Bundle event = paramHelper.toBundle(null);
        args.putAll(event);

        ServiceManager.getService(AccountContextProvider.class).startLogin(activity, item.platformName, args);
    }

    /**
     * Messages arriving after the view is gone are dropped. msg.obj is passed as the platform only
     * when it is a String.
     */
    @Override
    public void handleMessage(Message msg) {
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            case 1019:
            case 1020:
                onBindResult(msg.what == 1019,
                        (msg.obj instanceof String) ? (String) msg.obj : null, msg.arg1);
                break;
        }
    }

    /**
     * Failure reasons map to messages: 12 to no connection, 14 to timeout, and 22 to cannot
     * unbind. Reason 105 clears account data and keeps the generic network error, and any other
     * reason also gets the generic network error. For example, failure 14 for "twitter" turns the
     * twitter switch back on, restores "(nickname)" and shows the timeout toast. On success no
     * toast is shown.
     */
    void onBindResult(boolean success, String platform, int reason) {
        if (!isViewValid()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (StringUtils.isEmpty(platform)) {
            return;
        }

        int toastResId = R.string.ss_error_network_error;
        if (!success) {
            switch (reason) {
                case 12:
                    toastResId = R.string.ss_error_no_connections;
                    break;
                case 14:
                    toastResId = R.string.ss_error_connect_timeout;
                    break;
                case 105:
                    accountManager.clear(true);
                    break;
                case 22:
                    toastResId = R.string.ss_can_not_unbind_account;
                    break;
            }
        } else {
            toastResId = 0;
        }
        // Only the first row whose platform matches is updated, and rows with a missing or invalid
        // tag are skipped.
        int childCount = accountsContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View accountItem = accountsContainer.getChildAt(i);
            Object tag = accountItem.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                continue;
            }
            int index = (int) tag;
            if (index < 0 || index >= loginTypes.length) {
                continue;
            }
            CoreModelItem item = loginTypes[index];
            if (!item.platformName.equals(platform)) {
                continue;
            }
            unbindingFlags[index] = false;
            SwitchCompat switchCompat = accountItem.findViewById(
                    R.id.connect_switch);
            TextView nameView = accountItem.findViewById(R.id.ss_nickname);

            // Marking the item unbound locally means the next tap on this row starts a bind.
            if (success) {
                nameView.setText("");
                item.isBound = false;
                switchCompat.setChecked(false);
            } else {
                nameView.setText("(" + item.nickname + ")");
                switchCompat.setChecked(true);
                showToast(getString(toastResId));
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!accountManager.isLogin()) {
            finishWithResult(true);
        }
        if (pendingToast) {
            BindAccountDialogs.showBindAccountError(activity);
        }
        pendingToast = false;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * The isRegistered guard is needed because onDestroyView may already have unregistered from
     * EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        accountManager.removeListener(this);
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops events from reaching a fragment with no view; onCreateView
        // registers again when the view is rebuilt.
        loadPending = false;

        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With on_resume true, any activity not already finishing is closed. Otherwise the activity is
     * closed only if it is an AbsActivity that is alive and not finishing. The result is 111 in
     * both cases.
     */
    protected void finishWithResult(boolean on_resume) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (on_resume) {
            if (!activity.isFinishing()) {
                activity.setResult(111);
                activity.finish();
            }
        } else if (activity instanceof AbsActivity) {
            AbsActivity absActivity = (AbsActivity) activity;
            if (!absActivity.isAlive()) {
                return;
            }
            if (!absActivity.isFinishing()) {
                absActivity.setResult(111);
                absActivity.finish();
            }

        }
    }

    /**
     * The switches are redrawn before the login check, and a failure tip is shown only when tipsId
     * is positive and the page is resumed.
     */
    @Override
    public void onAccountRefresh(boolean isSucceed, int tipsId, AccountInfo accountInfo) {
        if (!isViewValid()) {
            return;
        }
        updateBindStates();

        if (!accountManager.isLogin()) {
            finishWithResult(false);
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isPageResumed()) {
            if (!isSucceed && tipsId > 0) {
                ToastUtils.showText(getString(tipsId), Toast.LENGTH_SHORT);
            }
        }
    }

    void showToast(String tips) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ToastUtils.showText(tips, Toast.LENGTH_SHORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 with RESULT_OK triggers an account refresh.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            AccountDataManager.getInstance().refresh((Context) getActivity());
        }
    }
}
