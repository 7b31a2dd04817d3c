// Stand-in for Play Core's SplitInstallRequest under its obfuscated name c (not served by any
// registry): the modules to install; c.a() is a builder (a(module) adds one, a() builds).
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c {
    private final List<String> moduleNames;

    private c(List<String> moduleNames) {
        this.moduleNames = Collections.unmodifiableList(new ArrayList<>(moduleNames));
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final List<String> modules = new ArrayList<>();

        public a_2 a(String moduleName) {
            modules.add(moduleName);
            return this;
        }

        public c a() {
            return new c(modules);
        }
    }
}
