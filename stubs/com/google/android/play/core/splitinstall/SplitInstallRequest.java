// Stand-in for Play Core's SplitInstallRequest (not served by any registry): the modules to install;
// newBuilder() is a builder (addModule(module) adds one, build() builds).
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplitInstallRequest {
    private final List<String> moduleNames;

    private SplitInstallRequest(List<String> moduleNames) {
        this.moduleNames = Collections.unmodifiableList(new ArrayList<>(moduleNames));
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<String> modules = new ArrayList<>();

        public Builder addModule(String moduleName) {
            modules.add(moduleName);
            return this;
        }

        public SplitInstallRequest build() {
            return new SplitInstallRequest(modules);
        }
    }
}
