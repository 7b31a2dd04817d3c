/*
 * Implemented by a Context that can hand its AdSource to the hybrid bridge.
 */
package com.ss.android.application.article.ad.hybrid;

import com.ss.android.application.article.ad.model.ad.AdSource;

public interface AdModelProvider {

    AdSource getAdModel();

}
