/*
 * Declares the callbacks a detail-screen action flow can call. They cover item status and list
 * changes, loaded detail and related items, raw string, JSON and error results, tab actions,
 * dislike selection and alert clicks. Most take an integer action id, and many pass an
 * ActionCallback on to the implementer. shouldInterceptItem is the only method that returns a
 * value. NoOpDetailListener gives every method an empty body.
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

public interface DetailActionListener {
    void onItemStatusChanged(int actionId, int status, SpipeItem spipeItem);

    void onItemListChanged(int actionId, int direction, SpipeItem base, List<CoreModelItem> modifiedList);

    void onItemDetailLoaded(int actionId, int status, SpipeItem spipeItem, List<CoreModelItem> newList, boolean hasMore,
                            int errorCode, ActionCallback callback);

    void onStringResult(int actionId, String content, String spipeItemData, ActionCallback callback);

    void onJsonResponse(int actionId, long firstItemId, JSONObject jsonObject, ActionCallback callback);

    void onItemUpdated(int actionId, SpipeItem spipeItem);

    void onErrorResult(int actionId, String content, String spipeItemData, ActionCallback callback);

    void onItemActionDone(int actionId, SpipeItem base, ActionCallback callback);

    void onItemsLoaded(int actionId, ArrayList<SpipeItem> modifiedList);

    void onItemRelatedLoaded(int actionId, SpipeItem relatedItem, List<CoreModelItem> relatedList);

    void onTabAction(String spipeStyle, int redPointStatus, int actionStatus, DetailTabAction tabAction, ActionCallback tabCount);

    void onBoolResult(boolean isDetailResponse, long sapiBinder, ActionCallback callback);

    void onIdsItemAction(int action, List<Integer> spipeItem, SpipeItem modifiedList);

    /**
     * Returning true lets the implementation claim the item; the no-op implementation always
     * returns false.
     */
    boolean shouldInterceptItem(String relatedId, long jsonString, ItemIdInfo itemIdInfo, ActionCallback callback);

    void onToggleResult(boolean isDetailResponse, long sapiBinder, ActionCallback callback);

    void onDislikeReasonSelected(DislikeWord dislikeWord);

    /**
     * A button of a server alert was clicked (type 19 is the rate dialog); reported with the
     * alert's and the button's ids.
     */
    void onAlertClick(int type, String alertId, String buttonId, JSONObject extra);
}
