package com.ss.android.application.article.detail;

import java.util.Map;

/**
 * An article page that shows the images ImageProvider loads for it: it hears how each load ended
 * (extras "result" 1 or 0, with the image's own keys) to tell the page's script.
 */
public interface ArticleDetailData {
    void onImageResult(String eventName, Map<String, Object> extras, long groupId);
}
