/*
 * Holds one action on articles, made of a type, a group ID and either one SpipeItem or a list of
 * them, and turns it into JSON strings for the server. The single-item constructors leave items
 * null and the list constructor leaves item null. BatchActionThread uses this to choose its send
 * path. createTime is stamped at construction and written out in seconds. Each to*Json method
 * returns null when actionType is empty, the item is null, or building the JSON throws.
 */
package com.ss.android.application.app.batchaction;

import android.text.TextUtils;

import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionEvent;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchAction {
    public final String actionType;
    public final long groupId;
    public final SpipeItem item;
    public final List<SpipeItem> items;
    public final List<CoreModelItem> cellList;
    public final List<Integer> reasonIds;

    /**
     * These mutable fields are not read by any of the JSON methods in this class.
     */
    public int cellType = -1;
    public long createTime;
    public long maxTime;
    public int rankType = -1;
    public int sourceType = -1;
    public int channelType = -1;

    public int positionType = -1;
    public boolean isSilent;
    public int position;
    public String reason;
    public boolean isLocal;

    public BatchAction(String actionType, long groupId, SpipeItem item, List<CoreModelItem> cellList) {
        this.actionType = actionType;
        this.groupId = groupId;
        this.item = item;
        this.items = null;
        this.cellList = cellList;
        this.reasonIds = null;
        // Milliseconds from System.currentTimeMillis. The JSON methods divide by 1000, so a value
        // of 5500 is written as 5.
        this.createTime = System.currentTimeMillis();
    }

    public BatchAction(String actionType, long groupId, SpipeItem item, List<CoreModelItem> cellList, List<Integer> reasonIds) {
        this.actionType = actionType;
        this.groupId = groupId;
        this.item = item;
        this.items = null;
        this.cellList = cellList;
        this.reasonIds = reasonIds;
        this.createTime = System.currentTimeMillis();
    }

    public BatchAction(String actionType, long groupId, List<SpipeItem> items,
                       List<CoreModelItem> cellList) {
        this.actionType = actionType;
        this.groupId = groupId;
        this.item = null;
        this.items = items;
        this.cellList = cellList;
        this.createTime = System.currentTimeMillis();
        this.reasonIds = null;
    }

    /**
     * Uses the argument, not the item field, so a list action can serialize each of its entries in
     * turn. target_type is always "article".
     */
    public String toActionJson(SpipeItem item) {
        String ret = null;
        if (!StringUtils.isEmpty(actionType) && item != null) {
            try {
                JSONObject action = new JSONObject();
                action.put("time", createTime / 1000L);
                action.put("action_type", actionType);
                action.put("target_type", "article");
                action.put("group_id", item.mGroupId);
                action.put("item_id", item.mItemId);
                action.put("aggr_type", item.mAggrType);
                ret = action.toString();
            } catch (Exception e) {
                // ignore
            }
        }
        return ret;
    }

    public String toTargetJson(int targetType) {
        String ret = null;
        // Reads the item field, so this returns null for any action built with the list
        // constructor.
        if (!StringUtils.isEmpty(actionType) && item != null) {
            try {
                JSONObject action = new JSONObject();
                JSONArray reasons = new JSONArray();
                action.put("time", createTime / 1000L);
                // Reasons are added only for "dislike" with a non-empty list. For example,
                // reasonIds [3, 7] produces "reasons":[3,7].
                if (TextUtils.equals(actionType, "dislike") && reasonIds != null && !reasonIds.isEmpty()) {
                    for (Integer reasonId : reasonIds) {
                        reasons.put(reasonId);
                    }
                    action.put("reasons", reasons);
                }
                action.put("action_type", actionType);
                action.put("target_type", DetailActionEvent.getTargetTypeName(targetType));
                // Target type 5 sends only the item ID, under "id". Any other type sends both
                // group_id and item_id.
                if (targetType == 5) {
                    action.put("id", item.mItemId);
                } else {
                    action.put("group_id", item.mGroupId);
                    action.put("item_id", item.mItemId);
                }
                action.put("aggr_type", item.mAggrType);
                ret = action.toString();
            } catch (Exception e) {
                // ignore
            }
        }
        return ret;
    }

    public String toDeleteJson(SpipeItem item) {
        String ret = null;
        if (!StringUtils.isEmpty(actionType) && item != null) {
            try {
                JSONObject action = new JSONObject();
                // The delete entry carries only the group ID, and it goes under the key "id".
                action.put("id", item.mGroupId);
                ret = action.toString();
            } catch (Exception e) {
                // ignore
            }
        }
        return ret;
    }
}
