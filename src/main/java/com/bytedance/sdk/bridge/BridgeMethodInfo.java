package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;

/**
 * One bridge method: the Java method, the name pages call it by, its privilege ("public",
 * "protected", "private"), its thread ("ASYNC" or "SYNC") and what fills each parameter.
 */
public class BridgeMethodInfo {
    private final Method method;
    private final String name;
    private final String privilege;
    private final String sync;
    private final BridgeParamInfo[] params;

    public BridgeMethodInfo(Method method, String name, String privilege, String sync, BridgeParamInfo[] params) {
        this.method = method;
        this.name = name;
        this.privilege = privilege;
        this.sync = sync;
        this.params = params;
    }

    public Method getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

    public String getPrivilege() {
        return privilege;
    }

    public String getSync() {
        return sync;
    }

    public BridgeParamInfo[] getParams() {
        return params;
    }

    public boolean isSync() {
        return "SYNC".equals(sync);
    }
}
