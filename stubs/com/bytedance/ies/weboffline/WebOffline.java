// Part of the stand-in for the IES web-offline library (not served by any registry):
// answers a web view's request from files in an offline folder: a url that the filter accepts
// and that matches a cache pattern (a regex whose first group is the file's path in the folder)
// is served from that file.
package com.bytedance.ies.weboffline;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebOffline {
    private final File dir;
    private final List<Pattern> patterns = new ArrayList<>();
    private UrlFilter filter;
    private boolean enabled;

    private WebOffline(File dir) {
        this.dir = dir;
    }

    public static WebOffline create(String dir) {
        return new WebOffline(new File(dir));
    }

    public static WebOffline create(File dir) {
        return new WebOffline(dir);
    }

    public WebOffline setCachePatterns(List<?> patterns) {
        this.patterns.clear();
        if (patterns != null) {
            for (Object p : patterns) {
                if (p instanceof Pattern) {
                    this.patterns.add((Pattern) p);
                } else if (p != null) {
                    this.patterns.add(Pattern.compile(p.toString()));
                }
            }
        }
        com.bytedance.ies.geckoclient.GeckoUrlChecker.setPatterns(this.patterns);
        return this;
    }

    public WebOffline setFilter(UrlFilter filter) {
        this.filter = filter;
        return this;
    }

    public WebOffline setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public WebResourceResponse shouldInterceptRequest(String url) {
        if (!enabled || url == null || (filter != null && !filter.accept(url))) {
            return null;
        }
        for (Pattern pattern : patterns) {
            Matcher m = pattern.matcher(url);
            if (m.find() && m.groupCount() >= 1 && m.group(1) != null) {
                File file = new File(dir, m.group(1));
                if (file.isFile() && isInside(file)) {
                    String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                    String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                    try {
                        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8",
                                new FileInputStream(file));
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private boolean isInside(File file) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
