package com.bytedance.sdk.bridge;

/**
 * What fills one parameter of a bridge method: the call's BridgeContext (TYPE_CONTEXT), or the
 * value under a key of the call's params (TYPE_PARAM), "__all_params__" meaning the whole object.
 */
public class BridgeParamInfo {
    public static final int TYPE_PARAM = 0;
    public static final int TYPE_CONTEXT = 1;
    public static final String ALL_PARAMS = "__all_params__";

    private final int paramType;
    private final Class<?> type;
    private final String name;
    private final Object defaultValue;
    private final boolean required;

    public BridgeParamInfo(int paramType) {
        this(paramType, null, null, null, false);
    }

    public BridgeParamInfo(int paramType, Class<?> type, String name, Object defaultValue, boolean required) {
        this.paramType = paramType;
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
        this.required = required;
    }

    public int getParamType() {
        return paramType;
    }

    public Class<?> getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isRequired() {
        return required;
    }
}
