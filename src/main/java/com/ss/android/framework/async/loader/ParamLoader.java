package com.ss.android.framework.async.loader;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.network.threadpool.SSThreadPoolProvider;
import com.ss.android.utils.kit.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Loads items by key off the main thread and hands each result to its callback on the main
 * thread. The newest request runs first; once more than maxPending wait, the oldest is dropped.
 * At most maxRunning loads run at once, and a key that is waiting or running is not queued twice.
 *
 * @param <K>  the item's key
 * @param <P>  the item that is loaded
 * @param <E1> an extra passed to the background load
 * @param <E2> an extra passed back with the result only
 * @param <R>  the result
 */
public class ParamLoader<K, P, E1, E2, R> {

    /** Implementers override doInBackground or loadInBackground; the loader calls the latter. */
    public interface Callback<K, P, E1, E2, R> {
        default R doInBackground(K key, P param, E1 extra) {
            return loadInBackground(key, param, extra);
        }

        default R loadInBackground(K key, P param, E1 extra) {
            return doInBackground(key, param, extra);
        }

        void onLoaded(K key, P param, E1 extra, E2 extra2, R result);
    }

    private static final String TAG = "ParamLoader";
    private static final int DEFAULT_MAX_PENDING = 16;

    private static final class Task<K, P, E1, E2> {
        final K key;
        final P param;
        final E1 extra;
        final E2 extra2;

        Task(K key, P param, E1 extra, E2 extra2) {
            this.key = key;
            this.param = param;
            this.extra = extra;
            this.extra2 = extra2;
        }
    }

    private final int maxPending;
    private final int maxRunning;
    private final Callback<K, P, E1, E2, R> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Task<K, P, E1, E2>> pending = new LinkedList<>();
    private final Set<K> running = new HashSet<>();
    private boolean paused;
    private boolean released;

    public ParamLoader(Callback<K, P, E1, E2, R> callback) {
        this(DEFAULT_MAX_PENDING, 1, callback);
    }

    public ParamLoader(int maxPending, int maxRunning, Callback<K, P, E1, E2, R> callback) {
        this.maxPending = Math.max(1, maxPending);
        this.maxRunning = Math.max(1, maxRunning);
        this.callback = callback;
    }

    public void load(K key, P param, E1 extra, E2 extra2) {
        synchronized (this) {
            if (released || key == null || running.contains(key)) {
                return;
            }
            Iterator<Task<K, P, E1, E2>> it = pending.iterator();
            while (it.hasNext()) {
                if (key.equals(it.next().key)) {
                    it.remove();
                }
            }
            pending.addFirst(new Task<>(key, param, extra, extra2));
            while (pending.size() > maxPending) {
                pending.removeLast();
            }
        }
        schedule();
    }

    /** Starts no new load until resume; loads already running still deliver. */
    public synchronized void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (this) {
            paused = false;
        }
        schedule();
    }

    /** Drops the waiting requests. */
    public synchronized void stop() {
        pending.clear();
    }

    /** Drops the waiting requests and delivers no more results. */
    public synchronized void release() {
        released = true;
        pending.clear();
    }

    public void destroy() {
        release();
    }

    private void schedule() {
        while (true) {
            final Task<K, P, E1, E2> task;
            synchronized (this) {
                if (paused || released || running.size() >= maxRunning || pending.isEmpty()) {
                    return;
                }
                task = pending.removeFirst();
                running.add(task.key);
            }
            SSThreadPoolProvider.BACKGROUND_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                }
            });
        }
    }

    private void runTask(final Task<K, P, E1, E2> task) {
        R result = null;
        try {
            result = callback.loadInBackground(task.key, task.param, task.extra);
        } catch (Throwable t) {
            Logger.e(TAG, "load " + task.key + " failed", t);
        }
        final R loaded = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean deliver;
                synchronized (ParamLoader.this) {
                    running.remove(task.key);
                    deliver = !released;
                }
                if (deliver) {
                    callback.onLoaded(task.key, task.param, task.extra, task.extra2, loaded);
                }
                schedule();
            }
        });
    }
}
