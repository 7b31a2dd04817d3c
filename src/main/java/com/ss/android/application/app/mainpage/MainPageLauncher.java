/*
 * Builds a main page Intent and takes back a result code, a more flag and a search key.
 */
package com.ss.android.application.app.mainpage;

import android.content.Intent;

public interface MainPageLauncher {
    Intent createIntent();
    void notifyResult(int resultCode, boolean hasMore, String searchKey);
}
