/*
 * Supplies the AdSession attached to an interstitial ad; the nested default implementation returns
 * null.
 */
package com.ss.android.application.article.ad.interstitial;

import com.bytedance.ad.symphony.session.model.AdSession;

public interface SessionProvider {
    AdSession getAdSession();

    public class DefaultSessionProvider implements SessionProvider {

        @Override
        public AdSession getAdSession() {
            return null;
        }
    }
}
