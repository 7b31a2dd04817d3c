package com.ss.android.network.api;

/**
 * A request to the app's API that runs off the main thread, at normal priority unless given:
 * the name that request threads such as the push token upload extend; {@link AbsApiThread} does the work.
 */
public abstract class ApiThread extends AbsApiThread {

    public ApiThread() {
        super();
    }

    public ApiThread(String name) {
        super(name);
    }

    public ApiThread(Priority priority) {
        super(priority);
    }

    public ApiThread(String name, Priority priority) {
        super(name, priority);
    }
}
