// Stand-in for Play Core's SplitInstallManager (not served by any registry; a device SDK): there is
// no app store here, so no module is installed (a() is empty) and every request fails with
// SplitInstallException API_NOT_AVAILABLE. a(listener) registers a session listener;
// a(request) starts an install; a(sessionId) cancels one; b(modules) installs later;
// a(modules) uninstalls later; startConfirmationDialogForResult shows no window (no store) and answers false.
package com.google.android.play.core.splitinstall;

import com.google.android.play.core.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitInstallManager {
    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    SplitInstallManager() {
    }

    public void a(SplitInstallStateUpdatedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void b(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public Set<String> a() {
        return Collections.emptySet();
    }

    public Task<Integer> a(c request) {
        return Task.forFailure(new SplitInstallException(SplitInstallException.API_NOT_AVAILABLE));
    }

    public Task<Void> a(int sessionId) {
        return Task.forFailure(new SplitInstallException(SplitInstallException.API_NOT_AVAILABLE));
    }

    public Task<Void> b(List<String> moduleNames) {
        return Task.forFailure(new SplitInstallException(SplitInstallException.API_NOT_AVAILABLE));
    }

    public boolean startConfirmationDialogForResult(d sessionState, android.app.Activity activity, int requestCode) {
        return false;
    }

    public Task<Void> a(List<String> moduleNames) {
        return Task.forFailure(new SplitInstallException(SplitInstallException.API_NOT_AVAILABLE));
    }
}
