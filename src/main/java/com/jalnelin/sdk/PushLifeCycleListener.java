/*
 * A singleton that fans out each push-service lifecycle callback to every registered listener, in
 * registration order. Null listeners are ignored on add and remove. Duplicates are kept, so a
 * listener added twice is called twice per event.
 */
package com.jalnelin.sdk;

import android.content.Context;
import android.content.Intent;

import com.ss.android.message.IPushLifeCycleListener;

import java.util.ArrayList;
import java.util.List;

public class PushLifeCycleListener implements IPushLifeCycleListener{
    private static PushLifeCycleListener sPushLifeCycleListener;
    private List<IPushLifeCycleListener> mIPushLifeCycleListeners = new ArrayList<>();

    public static synchronized PushLifeCycleListener getInstance(){
        if (sPushLifeCycleListener == null){
            sPushLifeCycleListener = new PushLifeCycleListener();
        }
        return sPushLifeCycleListener;
    }

    private PushLifeCycleListener(){
    }

    public void addPushLifeCycleListener(IPushLifeCycleListener pushLifeCycleListener){
        if (pushLifeCycleListener != null){
            mIPushLifeCycleListeners.add(pushLifeCycleListener);
        }
    }

    public void removePushLifeCycleListener(IPushLifeCycleListener pushLifeCycleListener){
        if (pushLifeCycleListener != null){
            // ArrayList.remove drops only the first entry equal to the argument, so one copy of a
            // duplicate stays registered.
            mIPushLifeCycleListeners.remove(pushLifeCycleListener);
        }
    }

    @Override
    public void onNotifyServiceCreate(Context context) {
        // The index loop reads size() on every pass. A listener added during dispatch is therefore
        // called in the same pass.
        for (int i = 0; i < mIPushLifeCycleListeners.size(); i++){
            mIPushLifeCycleListeners.get(i).onNotifyServiceCreate(context);
        }
    }

    @Override
    public void onNotifyServiceStart(Intent intent) {
        for (int i = 0; i < mIPushLifeCycleListeners.size(); i++){
            mIPushLifeCycleListeners.get(i).onNotifyServiceStart(intent);
        }
    }

    @Override
    public void onNotifyDestroy() {
        for (int i = 0; i < mIPushLifeCycleListeners.size(); i++){
            mIPushLifeCycleListeners.get(i).onNotifyDestroy();
        }
    }
}
