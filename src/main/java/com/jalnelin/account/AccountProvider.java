/*
 * A content provider that stores nothing: query, insert, update, delete and getType return null or
 * zero, so it exists only to give the sync adapter an authority to sync against and a URI to
 * notify.
 */
package com.jalnelin.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.kit.Logger;

/**
 * Stub provider needed for the sync adapter. The sync adapter does not actually
 * do any data transfers, so this provider only functions as a stub.
 */
public class AccountProvider extends ContentProvider {

    /**
     * The suffix comes from FeatureFlagService and is resolved once, when the class is
     * initialized; SyncAdapterUtils registers, schedules and requests syncs under this same
     * constant, so both must stay in step.
     */
    public static final String AUTHORITY = "com.jalnelin.account.AccountProvider"
            + ServiceManager.getService(FeatureFlagService.class).getPackageSuffix();
    public static final String TABLE_NAME = "data";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    @Override
    public boolean onCreate() {
        Logger.debug(SyncAdapterUtils.TEST_TAG, "AccountProvider onCreate");
        // Returning true tells the system the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Every query yields no cursor at all, not an empty one.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
