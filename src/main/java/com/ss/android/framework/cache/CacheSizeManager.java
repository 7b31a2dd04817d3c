/*
 * Computes the app's cache size on background threads and reports it to registered listeners on
 * the main thread. getCount records a request and starts a CacheSizeThread unless one is already
 * running. The thread adds up the image cache and the optional UGC cache, stores the total and
 * posts notifyListeners to the main looper. notifyListeners reports the last served request number
 * and the total size, then either starts one more computation for requests that came in meanwhile
 * or marks computing as done.
 */
package com.ss.android.framework.cache;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.bytedance.i18n.business.framework.legacy.service.cache.CacheSizeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.ugc.service.UgcCompileService;
import com.ss.android.callback.AppInfoProvider;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.image.manager.ImageCacheManager;
import com.ss.android.utils.kit.collection.ListenerList;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public class CacheSizeManager implements CacheSizeService, MessageHandler2.FragmentCallback {
    Context context = ServiceManager.getServiceOrNull(AppInfoProvider.class).getContext();
    final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            CacheSizeManager.this.notifyListeners();
        }
    };
    protected MessageHandler2 handler = new MessageHandler2(Looper.getMainLooper(), this);
    /**
     * requestCount counts calls to getCount; reportedCount is the request the current or last
     * computation serves. Both, along with computing, change only under lock.
     */
    private int requestCount = 0;
    private int reportedCount = 0;
    private boolean computing = false;
    private long lastCheckTime;
    final AtomicLong cacheSize = new AtomicLong(0);
    boolean sizeCalculated = false;
    private final Object lock = new Object();
    private final ListenerList<CacheSizeService.Listener> listeners = new ListenerList<>();
    /**
     * Static, so every instance shares it. getDelay adds it to this instance's size, and each
     * finished computation resets it to 0.
     */
    public static final AtomicLong globalCacheSize = new AtomicLong();

    @Override
    public boolean isActive() {
        // True when more than 300000 ms (five minutes) separate now from the time stored by
        // setDelay, in either direction, so a stored time in the future also counts.
        return Math.abs(System.currentTimeMillis() - lastCheckTime) > 300000;
    }

    @Override
    public void setDelay(long time) {
        lastCheckTime = time;
    }

    @Override
    public void handleMessage(Message message) {
        // No messages are handled.
        switch (message.what) {
        }
    }

    void notifyListeners() {
        // Listeners run outside the lock and receive the request number this computation served
        // plus the combined size.
        long delay = getDelay();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            CacheSizeService.Listener listener = (CacheSizeService.Listener) it.next();
            if (listener != null) {
                listener.onUpdate(reportedCount, delay);
            }
        }
        synchronized (lock) {
            // Requests that arrived during a computation are merged into one new run. For example,
            // calls reaching counts 2 and 3 during run 1 set reportedCount to 3 and start a single
            // new thread.
            if (requestCount != reportedCount) {
                reportedCount = requestCount;
                new CacheSizeThread().start();
            } else {
                computing = false;
            }
        }
    }

    @Override
    public long getDelay() {
        return cacheSize.get() + globalCacheSize.get();
    }

    @Override
    public void addListener(CacheSizeService.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CacheSizeService.Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            // Starts a new computation unless one is still pending.
            boolean pending = computing;
            // requestCount grows on every call, so the returned number identifies the request even
            // when no new thread starts.
            requestCount++;
            if (!pending) {
                reportedCount = requestCount;
                computing = true;
                new CacheSizeThread().start();
            }
            return requestCount;
        }
    }

    @Override
    public void release() {
        ImageCacheManager.getInstance(context).trimCache();
    }

    class CacheSizeThread extends Thread {
        public CacheSizeThread() {
            super("CacheSizeThread");
        }

        @Override
        public void run() {
            // This flag is set before the size is read, so it shows only that a computation has
            // started.
            CacheSizeManager.this.sizeCalculated = true;
            long cacheSize = ImageCacheManager.getInstance(CacheSizeManager.this.context).getCacheSize();
            UgcCompileService ugcCompileService = ServiceManager.getServiceOrNull(UgcCompileService.class);
            // The UGC cache is added only when that service is present.
            if (ugcCompileService != null) {
                cacheSize += ugcCompileService.getCacheSize();
            }
            CacheSizeManager.this.cacheSize.set(cacheSize);
            CacheSizeManager.globalCacheSize.set(0);
            // Posting through the handler moves notification onto the main looper, where
            // notifyListeners then decides whether to run again.
            CacheSizeManager.this.handler.post(CacheSizeManager.this.notifyTask);
        }
    }
}
