/*
 * Provides a do-nothing DetailActionListener. Every void callback has an empty body, and
 * shouldInterceptItem returns false, so this listener never claims an item. Because the class is
 * package-private, only code in this package can create it directly.
 */
package com.ss.android.application.detailcallback;

import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.ActionCallback;
import com.ss.android.detailaction.DetailTabAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class NoOpDetailListener implements DetailActionListener {
    @Override
    public void onItemStatusChanged(int actionId, int status, SpipeItem spipeItem) {

    }

    @Override
    public void onItemListChanged(int actionId, int direction, SpipeItem base, List<CoreModelItem> modifiedList) {

    }

    @Override
    public void onItemDetailLoaded(int actionId, int status, SpipeItem spipeItem, List<CoreModelItem> newList, boolean hasMore, int errorCode, ActionCallback callback) {

    }

    @Override
    public void onJsonResponse(int actionId, long firstItemId, JSONObject jsonObject, ActionCallback callback) {

    }

    @Override
    public void onItemUpdated(int actionId, SpipeItem spipeItem) {

    }

    @Override
    public void onItemActionDone(int actionId, SpipeItem base, ActionCallback callback) {

    }

    @Override
    public void onItemRelatedLoaded(int actionId, SpipeItem relatedItem, List<CoreModelItem> relatedList) {

    }

    /**
     * Parameters bind by position, so jsonString and relatedId here receive the interface's
     * content and spipeItemData arguments.
     */
    @Override
    public void onStringResult(int actionId, String jsonString, String relatedId, ActionCallback callback) {

    }

    @Override
    public void onItemsLoaded(int actionId, ArrayList<SpipeItem> modifiedList) {

    }

    @Override
    public void onIdsItemAction(int action, List<Integer> spipeItem, SpipeItem modifiedList) {

    }

    @Override
    public void onDislikeReasonSelected(DislikeWord dislikeWord) {

    }

    @Override
    public void onTabAction(String spipeStyle, int redPointStatus, int actionStatus, DetailTabAction tabAction, ActionCallback tabCount) {

    }

    @Override
    public void onBoolResult(boolean isDetailResponse, long sapiBinder, ActionCallback callback) {

    }

    /**
     * A constant false means callers always continue with their own handling of the item.
     */
    @Override
    public boolean shouldInterceptItem(String relatedId, long jsonString, ItemIdInfo itemIdInfo, ActionCallback callback) {
        return false;
    }

    /**
     * As in onStringResult, the parameter names differ from the interface, but the values are
     * bound by position.
     */
    @Override
    public void onErrorResult(int actionId, String jsonString, String relatedId, ActionCallback callback) {

    }

    @Override
    public void onToggleResult(boolean isDetailResponse, long sapiBinder, ActionCallback callback) {

    }

    @Override
    public void onAlertClick(int type, String alertId, String buttonId, JSONObject extra) {
    }
}
