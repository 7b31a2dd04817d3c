package com.jalnelin.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.SyncWakeInitializer;
import com.jalnelin.job.JobModel;
import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.statistic.ThrowableReporter;

/**
 * Utils for the sync adapter.
 */
public class SyncAdapterUtils implements SyncWakeInitializer {
    public static final String TEST_TAG = "ACCOUNT_TAG";
    // The account type
    public static final String ACCOUNT_TYPE = "com.ss.android.application" + AppConstants.ACCOUNT_TYPE_SUFFIX;
    public static final String ACCOUNT_NAME = AppConstants.SYNC_ACCOUNT_NAME;
    /**
     * Key in the default shared preferences. It is set to true after the first full registration.
     */
    public static final String PREF_SETUP_COMPLETE = "pref_setup_complete";

    @Override
    public void initSyncWakeJob(Context context) {
        createSyncAccount(context);
    }

    /**
     * Triggers a manual sync on the account.
     *
     * @param account Account to sync.
     */
    private static void triggerRefresh(Account account) {
        if (account == null) {
            return;
        }
        try {
            Bundle b = new Bundle();
            // Disable sync backoff and ignore sync preferences. In other words...perform sync NOW!
            b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            ContentResolver.requestSync(
                    account,     // Sync account
                    AccountProvider.AUTHORITY,      // Content authority
                    b);                              // Extras
            Logger.debug(TEST_TAG, "SyncAdapterUtils triggerRefresh");
        } catch (Throwable e) {
            Logger.error(TEST_TAG, "triggerRefresh Error " + e);
        }

    }

    /**
     * Create an entry for this application in the system account list, if it isn't already there.
     *
     * @param context Context
     */
    private static void createSyncAccount(Context context) {
        if (context == null) {
            return;
        }
        Logger.debug(TEST_TAG, "initSyncWakeJob");
        try {
            Account newAccount = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);

            boolean newAccountCreated = false;
            boolean syncWakeIntervalChanged = false;

            // Check for preferences
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean setupComplete = prefs.getBoolean(PREF_SETUP_COMPLETE, false);

            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

            // On API 18 and later, an account of this type already owned by this package skips
            // addAccountExplicitly. A changed interval or unfinished setup is still applied. An error in
            // this lookup falls through to addAccountExplicitly.
            boolean accountExists = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    if (accountManager.getAccountsByTypeForPackage(ACCOUNT_TYPE, context.getPackageName()).length > 0) {
                        accountExists = true;
                    }
                } catch (Throwable ignored) {
                }
            }

            // This returns false when the account already exists. Setup below still runs if it is
            // incomplete or the interval changed.
            if (!accountExists && accountManager.addAccountExplicitly(newAccount, null, null)) {
                newAccountCreated = true;
            } else {
                Logger.warn(TEST_TAG, "createSyncAccount Fail");
            }

            JobModel model = JobModel.getInstance();
            long syncWakeIntervalValue = AppData.getInstance().getSyncWakeInterval();
            Logger.debug(TEST_TAG, "getSyncWakeInterval value " + syncWakeIntervalValue);
            // A changed server-side interval is stored and forces the periodic sync to be
            // registered again.
            Long syncWakeIntervalSP = model.mSyncWakeInterval.getLongValue();
            if (syncWakeIntervalSP != syncWakeIntervalValue) {
                model.mSyncWakeInterval.setLongValue(syncWakeIntervalValue);
                syncWakeIntervalChanged = true;
                Logger.warn(TEST_TAG, "mSyncWakeInterval changed " + syncWakeIntervalValue);
            }

            if (newAccountCreated || !setupComplete || syncWakeIntervalChanged) {
                ContentResolver.setIsSyncable(newAccount, AccountProvider.AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(newAccount, AccountProvider.AUTHORITY, true);

                // The period is in seconds. For the same account, authority and extras, this
                // updates the existing periodic sync rather than adding a second one.
                ContentResolver.addPeriodicSync(
                        newAccount,
                        AccountProvider.AUTHORITY,
                        new Bundle(),
                        model.mSyncWakeInterval.getLongValue());
                // Finally, let's do a sync to get things started
                triggerRefresh(newAccount);
                // Finish setting up preferences
                if (!setupComplete) {
                    // Written only after registration has run without an exception, so a failed
                    // setup is retried on the next call.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putBoolean(PREF_SETUP_COMPLETE, true).apply();
                }
            }
        } catch (Exception e) {
            Logger.error(TEST_TAG, "createSyncAccount Error" + e);
            // Exceptions are reported wrapped with a marker message rather than rethrown.
            ThrowableReporter.reportThrowable(new RuntimeException("[NOT BUG]", e));
        }
    }

    /**
     * Account equality is by name and type, so this equals the account created in
     * createSyncAccount.
     */
    public Account getAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }
}
