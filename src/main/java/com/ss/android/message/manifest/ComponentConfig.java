package com.ss.android.message.manifest;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One component (service, receiver, activity or provider) that a push or message module needs in
 * the app's manifest, as ModifyProxyPresenterImpl checks it: its class name, process, permission,
 * provider authority and the intent filters it must answer.
 */
public class ComponentConfig {
    public String name;
    public String processName;
    public String permission;
    public String authority;
    public List<IntentFilterSpec> intentFilters;

    public ComponentConfig(String name) {
        this.name = name;
    }

    public ComponentConfig setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public ComponentConfig setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public ComponentConfig setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public ComponentConfig addIntentFilter(IntentFilterSpec filter) {
        if (intentFilters == null) {
            intentFilters = new ArrayList<>();
        }
        intentFilters.add(filter);
        return this;
    }

    @Override
    public String toString() {
        return "ComponentConfig{name=" + name + ", process=" + processName + ", permission=" + permission
                + ", authority=" + authority + ", filters=" + intentFilters + "}";
    }

    /** The actions, categories and data of one intent filter that the component must declare. */
    public static class IntentFilterSpec {
        public List<String> actions;
        public List<String> categories;
        public Uri data;

        public IntentFilterSpec(String... actions) {
            this.actions = Arrays.asList(actions);
        }

        public IntentFilterSpec setCategories(String... categories) {
            this.categories = Arrays.asList(categories);
            return this;
        }

        public IntentFilterSpec setData(Uri data) {
            this.data = data;
            return this;
        }

        @Override
        public String toString() {
            return "{actions=" + actions + ", categories=" + categories + ", data=" + data + "}";
        }
    }
}
