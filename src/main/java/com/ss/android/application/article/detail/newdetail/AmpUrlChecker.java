/*
 * Tells whether a URL points at an AMP cache host by parsing it with java.net.URL and checking the
 * host suffix; input that fails validation or parsing counts as not AMP.
 */
package com.ss.android.application.article.detail.newdetail;

import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.app.ActivityUtils;

import java.net.URL;

public class AmpUrlChecker {
    /**
     * 检测此链接是否是amp域名
     * @param url 需要检测的url
     * @return true,如果是Amp链接, 否则false
     */
    public static boolean isAmpUrl(String url) {
        if (!ActivityUtils.isValidUrl(url)) {
            return false;
        }

        try {
            URL ampUlr = new URL(url);
            String host = ampUlr.getHost();
            // The match includes the leading dot, so a host like a.b.ampproject.org matches while
            // the bare ampproject.org does not.
            return host != null && host.endsWith(".ampproject.org");
        }catch (Exception e) {
            e.printStackTrace();
            // Parse failures are reported and turned into false instead of being thrown to the
            // caller.
            ThrowableReporter.reportThrowable(e);
            return false;
        }
    }
}
