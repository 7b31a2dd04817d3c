// Stand-in for Play Core's tasks.Task (not served by any registry): the outcome of a request,
// given to the listeners (addOnSuccessListener, addOnFailureListener) on the main thread.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks here come only already complete, from the static forFailure or forResult, while Play
 * Core's Task is abstract and has neither; this stub also lacks Play Core's getResult().
 */
public class Task<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception failure;

    public static <T> Task<T> forFailure(Exception e) {
        Task<T> task = new Task<>();
        task.complete = true;
        task.failure = e;
        return task;
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.complete = true;
        task.result = result;
        return task;
    }

    public synchronized Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        successListeners.add(listener);
        if (complete && failure == null) {
            main.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public synchronized Task<T> addOnFailureListener(final OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete && failure != null) {
            main.post(() -> listener.onFailure(failure));
        }
        return this;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && failure == null;
    }

    public synchronized Exception getException() {
        return failure;
    }
}
