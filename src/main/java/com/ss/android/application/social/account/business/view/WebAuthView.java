/*
 * Extends AccountRequestApi with onAuthUrl, which receives an auth URL string, and three boolean
 * queries: isLineEnabled, shouldShowRecommend and isRecommendChecked.
 */
package com.ss.android.application.social.account.business.view;

import com.ss.android.application.social.account.business.model.AccountRequestApi;

/**
 * Interface to implement Web-based auth process.
 */
public interface WebAuthView extends AccountRequestApi {

    void onAuthUrl(String url);

    boolean isLineEnabled();

    boolean shouldShowRecommend();

    boolean isRecommendChecked();
}
