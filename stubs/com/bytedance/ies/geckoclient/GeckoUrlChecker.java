// Stand-in for the IES Gecko client's url checker (not served by any registry): a url
// matches when one of the offline cache patterns (set by WebOffline) finds it.
package com.bytedance.ies.geckoclient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class GeckoUrlChecker {
    private static volatile List<Pattern> sPatterns = new ArrayList<>();

    private GeckoUrlChecker() {
    }

    public static void setPatterns(List<Pattern> patterns) {
        sPatterns = new ArrayList<>(patterns);
    }

    public static boolean isMatched(String url) {
        if (url == null) {
            return false;
        }
        for (Pattern p : sPatterns) {
            if (p.matcher(url).find()) {
                return true;
            }
        }
        return false;
    }
}
