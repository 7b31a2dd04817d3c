/*
 * View that receives the list of followed items to display; SubscribeSourceAdapter implements it.
 */
package com.ss.android.application.article.subscribe;

import java.util.List;

public interface SubscribeListView {
    void setItems(List<Object> list);
}
