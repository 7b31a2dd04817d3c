// Stand-in for Play Core's SplitInstallManager (not served by any registry; a device SDK): there is
// no app store here, so no module is installed (getInstalledModules() is empty) and every request
// (startInstall, cancelInstall, deferredInstall, deferredUninstall) fails with SplitInstallException
// API_NOT_AVAILABLE; startConfirmationDialogForResult shows no window (no store) and answers false.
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

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public Set<String> getInstalledModules() {
        return Collections.emptySet();
    }

    public Task<Integer> startInstall(SplitInstallRequest request) {
        return Task.forFailure(new SplitInstallException(SplitInstallException.API_NOT_AVAILABLE));
    }

    public Task<Void> cancelInstall(int sessionId) {
        return Task.forFailure(new SplitInstallException(SplitInstallException.API_NOT_AVAILABLE));
    }

    public Task<Void> deferredInstall(List<String> moduleNames) {
        return Task.forFailure(new SplitInstallException(SplitInstallException.API_NOT_AVAILABLE));
    }

    public boolean startConfirmationDialogForResult(SplitInstallSessionState sessionState, android.app.Activity activity, int requestCode) {
        return false;
    }

    public Task<Void> deferredUninstall(List<String> moduleNames) {
        return Task.forFailure(new SplitInstallException(SplitInstallException.API_NOT_AVAILABLE));
    }
}
