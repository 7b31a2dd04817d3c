/*
 * Processes a push payload given as JSON text. A "commands" array is grouped by "command_type"
 * into commandsByType; item_remove and item_update commands are handed together to AppData, the
 * first open_url command is opened, and then the map is cleared. A "server_time" value sets
 * AppData's server time offset and is forwarded to ServerTimeService. A JSONException anywhere,
 * including in the commands part, silently skips everything after it.
 */
package com.ss.android.application.app.core;

import com.bytedance.i18n.business.framework.push.service.ServerTimeService;
import com.bytedance.i18n.servicecache.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class PushCommandHandler {
    /**
     * Filled by groupCommands and read by the dispatch methods within one handle call.
     */
    private final Map<String, List<JSONObject>> commandsByType = new androidx.collection.ArrayMap<>();

    public void handle(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("commands")) {
                JSONArray commandArray = json.getJSONArray("commands");
                groupCommands(commandArray);
                dispatchCommands();
                commandsByType.clear();
            }
            if (json.has("server_time")) {
                scheduleServerTime(json.optString("server_time"));
            }
        } catch (JSONException e) {

        }
    }

    private void scheduleServerTime(String serverTimeString) {
        try {
            // A non-numeric string throws here; the catch then skips both the offset and the
            // ServerTimeService call.
            double serverTime = Double.valueOf(serverTimeString);
            rx.Observable.just(Double.valueOf(serverTime)).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Double>() {
                @Override
                public void call(Double aFloat) {
                    if (aFloat > 0.0d) {
                        // The value is scaled by 1000 to compare with milliseconds. Example:
                        // 1000.5 gives 1,000,500 ms minus the current time. A value of zero or
                        // below is ignored, but the service is still told.
                        AppData.getInstance().setServerTimeOffset(((long) (aFloat * 1000.0d)) - System.currentTimeMillis());
                    }
                }
            });
            ServiceManager.getServiceOrNull(ServerTimeService.class).onServerTimeReceived(serverTimeString);
        } catch (Throwable ignore) {

        }
    }

    private void groupCommands(JSONArray commandArray) {
        this.commandsByType.clear();
        // Walks the array backwards, so each type's list is in reverse order. Example: updates A
        // then B are stored as [B, A]. An unreadable entry is printed and skipped, and a missing
        // type groups under the "" key.
        for (int i = commandArray.length() - 1; i >= 0; i--) {
            try {
                JSONObject command = commandArray.getJSONObject(i);
                if (command != null) {
                    String commandType = command.optString("command_type");
                    List<JSONObject> commands = this.commandsByType.get(commandType);
                    if (commands == null) {
                        commands = new ArrayList<>();
                        this.commandsByType.put(commandType, commands);
                    }
                    commands.add(command);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchCommands() {
        dispatchItemUpdates();
        dispatchOpenUrl();
    }

    private void dispatchItemUpdates() {
        List<JSONObject> itemUpdates = new ArrayList<>();
        // Removals are placed before updates in the single list passed on.
        List<JSONObject> removes = this.commandsByType.get("item_remove");
        if (removes != null) {
            itemUpdates.addAll(removes);
        }
        List<JSONObject> updates = this.commandsByType.get("item_update");
        if (updates != null) {
            itemUpdates.addAll(updates);
        }
        if (!itemUpdates.isEmpty()) {
            AppData.getInstance().handleItemCommands(itemUpdates);
        }
    }

    private void dispatchOpenUrl() {
        List<JSONObject> openUrlCommands = this.commandsByType.get("open_url");
        if (openUrlCommands != null && !openUrlCommands.isEmpty()) {
            // Only the first non-null open_url command is opened; the rest are ignored, and a
            // missing "open_url" key passes "".
            for (int i = 0; i < openUrlCommands.size(); i++) {
                JSONObject urlJson = openUrlCommands.get(i);
                if (urlJson != null) {
                    ServerCommandRequest.INSTANCE.openSchemaUrl(urlJson.optString("open_url"), null, AppData.getInstance().getOpenUrlParam());
                    return;
                }
            }
        }
    }
}
