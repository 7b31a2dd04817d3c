/*
 * Resolves bridge call names such as "app.toast" to the module classes that handle them, and
 * builds reflective handler records for those classes on demand. getSubscriberInfoMap fills the
 * name-to-class table the first time it runs, looks up the requested name, and registers that
 * class's handler method through putSubscriberInfoMap and putSubscriberInfo. It then copies every
 * record registered so far into the caller's map. Both tables are static, so all instances share
 * them and registrations persist across calls.
 */
package com.bytedance.sdk.bridge;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.i18n.bridge_base.module.CanSlideModule;
import com.ss.android.i18n.bridge_base.module.ClipboardModule;
import com.ss.android.i18n.bridge_base.module.CloseActivityModule;
import com.ss.android.i18n.bridge_base.module.GeckoUpdateModule;
import com.ss.android.i18n.bridge_base.module.RequestBridgeModule;
import com.ss.android.i18n.bridge_base.module.SettingConfigModule;
import com.ss.android.i18n.bridge_base.module.TokenHeaderModule;
import com.ss.android.i18n.bridge_base.module.ToastModule;
import com.ss.android.i18n.bridge_base.module.TrackEventModule;
import com.ss.android.i18n.bridge_base.module.TrackEventModule2;
import com.ss.android.i18n.bridge_base.module.UserInfoModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BridgeIndex_bridge_base implements BridgeSubscriberIndex {
    /**
     * Handler records keyed by module class. An entry appears only after putSubscriberInfoMap has
     * registered that class, and a failed method lookup removes it.
     */
    private static Map<Class<?>, BridgeSubscriberInfo> sSubscriberInfoMap = new HashMap<>();
    /**
     * Bridge call name to handling module class, with eleven entries once filled. Each name maps
     * to exactly one class, and here each class serves exactly one name.
     */
    private static Map<String, Class<?>> sClassNameMap = new HashMap<>();

    // Registers the bridge methods of the given module class; drops the module if its method is missing.
    public void putSubscriberInfoMap(Class<?> moduleType) {
        // Each branch passes the reflected method, the bridge name, a protocol string, the
        // scheduler "ASYNC" and one BridgeParamInfo per declared parameter, in the same order.
        // UserInfoModule is the only branch that uses "private". A class that matches no branch is
        // silently ignored.
        if (moduleType.equals(UserInfoModule.class)) {
            try {
                putSubscriberInfo(UserInfoModule.class, UserInfoModule.class.getDeclaredMethod("getUserInfo", BridgeContext.class), "app.getUserInfo", "private", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                // getDeclaredMethod threw before putSubscriberInfo ran, so this discards any
                // record already stored for the class. The class is then left with no handlers
                // rather than a partial one.
                sSubscriberInfoMap.remove(UserInfoModule.class);
            }
        } else if (moduleType.equals(TrackEventModule2.class)) {
            try {
                // "app.trackEvents" goes to TrackEventModule2, and "app.trackEvent" below goes to
                // TrackEventModule. Both classes use the method name trackEventBridge, so the
                // parameter types passed here are what select the right overload.
                putSubscriberInfo(TrackEventModule2.class, TrackEventModule2.class.getDeclaredMethod("trackEventBridge", BridgeContext.class, String.class, String.class), "app.trackEvents", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1), 
                        new BridgeParamInfo(0, String.class, "properties", "", false), 
                        new BridgeParamInfo(0, String.class, "version", "", false)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(TrackEventModule2.class);
            }
        } else if (moduleType.equals(ToastModule.class)) {
            try {
                putSubscriberInfo(ToastModule.class, ToastModule.class.getDeclaredMethod("toastBridge", BridgeContext.class, String.class), "app.toast", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1), 
                        new BridgeParamInfo(0, String.class, "text", "", false)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(ToastModule.class);
            }
        } else if (moduleType.equals(CanSlideModule.class)) {
            try {
                putSubscriberInfo(CanSlideModule.class, CanSlideModule.class.getDeclaredMethod("canSlideBridge", BridgeContext.class, String.class), "view.canSlide", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1), 
                        new BridgeParamInfo(0, String.class, "canSlide", "", false)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(CanSlideModule.class);
            }
        } else if (moduleType.equals(GeckoUpdateModule.class)) {
            try {
                putSubscriberInfo(GeckoUpdateModule.class, GeckoUpdateModule.class.getDeclaredMethod("geckoUpdateBridge", BridgeContext.class, String.class), "app.geckoUpdate", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1), 
                        new BridgeParamInfo(0, String.class, "channel", "", false)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(GeckoUpdateModule.class);
            }
        } else if (moduleType.equals(ClipboardModule.class)) {
            try {
                // The third parameter is a JSONObject under the name "__all_params__" with a null
                // default, unlike the String parameters, which default to "".
                putSubscriberInfo(ClipboardModule.class, ClipboardModule.class.getDeclaredMethod("setClipboardDataBridge", BridgeContext.class, String.class, JSONObject.class), "device.setClipboardData", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1), 
                        new BridgeParamInfo(0, String.class, "content", "", false), 
                        new BridgeParamInfo(0, JSONObject.class, "__all_params__", null, false)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(ClipboardModule.class);
            }
        } else if (moduleType.equals(TrackEventModule.class)) {
            try {
                // There are four declared parameter types and four BridgeParamInfo entries. The
                // BridgeParamInfo(1) entry lines up with the BridgeContext argument, and the three
                // named String entries follow in declaration order.
                putSubscriberInfo(TrackEventModule.class, TrackEventModule.class.getDeclaredMethod("trackEventBridge", BridgeContext.class, String.class, String.class, String.class), "app.trackEvent", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1), 
                        new BridgeParamInfo(0, String.class, "event_name", "", false), 
                        new BridgeParamInfo(0, String.class, "properties", "", false), 
                        new BridgeParamInfo(0, String.class, "version", "", false)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(TrackEventModule.class);
            }
        } else if (moduleType.equals(SettingConfigModule.class)) {
            try {
                putSubscriberInfo(SettingConfigModule.class, SettingConfigModule.class.getDeclaredMethod("getSettingConfig", BridgeContext.class, String.class), "device.getSettingConfig", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1), 
                        new BridgeParamInfo(0, String.class, "key", "", false)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(SettingConfigModule.class);
            }
        } else if (moduleType.equals(RequestBridgeModule.class)) {
            try {
                // This is the largest handler, with five String parameters after the context.
                // Their array order must match the method's parameter order, because both lists
                // are positional.
                putSubscriberInfo(RequestBridgeModule.class, RequestBridgeModule.class.getDeclaredMethod("requestBridge", BridgeContext.class, String.class, String.class, String.class, String.class, String.class), "app.request", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1), 
                        new BridgeParamInfo(0, String.class, "url", "", false), 
                        new BridgeParamInfo(0, String.class, "queryData", "", false), 
                        new BridgeParamInfo(0, String.class, "key", "", false), 
                        new BridgeParamInfo(0, String.class, "method", "", false), 
                        new BridgeParamInfo(0, String.class, "callback", "", false)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(RequestBridgeModule.class);
            }
        } else if (moduleType.equals(CloseActivityModule.class)) {
            try {
                putSubscriberInfo(CloseActivityModule.class, CloseActivityModule.class.getDeclaredMethod("closeActivityBridge", BridgeContext.class), "view.closeActivity", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(CloseActivityModule.class);
            }
        } else if (moduleType.equals(TokenHeaderModule.class)) {
            try {
                putSubscriberInfo(TokenHeaderModule.class, TokenHeaderModule.class.getDeclaredMethod("getTokenHeaderBridge", BridgeContext.class), "device.getTokenHeader", "protected", "ASYNC", new BridgeParamInfo[]{
                        new BridgeParamInfo(1)
                });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(TokenHeaderModule.class);
            }
        }
    }

    /**
     * Creates the class's record the first time, or reuses the existing one, so one class could
     * hold several bridge methods. The handler is stored under methodName.
     */
    private static void putSubscriberInfo(Class<?> moduleType, Method method, String methodName, String protocol, String scheduler, BridgeParamInfo[] params) {
        // Allows the stored Method to be invoked reflectively even if the handler is not public.
        method.setAccessible(true);
        BridgeSubscriberInfo subscriberInfo;
        // The containsKey check comes before put so that a second registration for the same class
        // adds to the existing record instead of replacing it.
        if (sSubscriberInfoMap.containsKey(moduleType)) {
            subscriberInfo = sSubscriberInfoMap.get(moduleType);
        } else {
            subscriberInfo = new BridgeSubscriberInfo();
            sSubscriberInfoMap.put(moduleType, subscriberInfo);
        }
        // Registering the same name again replaces the BridgeMethodInfo stored for that name on
        // this record.
        subscriberInfo.put(methodName, new BridgeMethodInfo(method, methodName, protocol, scheduler, params));
    }

    @Override
    public void getSubscriberInfoMap(Map<Class<?>, BridgeSubscriberInfo> map, String methodName) {
        // The name table is filled lazily, on the first lookup, and is not filled again while it
        // holds entries.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }
        // An unknown name registers nothing, but the copy below still runs and passes on whatever
        // earlier calls registered. For example, "app.toast" resolves to ToastModule.class, which
        // registers toastBridge(BridgeContext, String) with a "text" parameter defaulting to "".
        if (sClassNameMap.containsKey(methodName)) {
            putSubscriberInfoMap(sClassNameMap.get(methodName));
        }
        // Copies every class registered so far, not only the one requested. The caller's map
        // receives references to the same shared BridgeSubscriberInfo objects.
        map.putAll(sSubscriberInfoMap);
    }

    /**
     * Puts all eleven name-to-class pairs into the shared table. Each put is wrapped in its own
     * try, so a failure on one name would not stop the names after it.
     */
    private void getSubscriberClassMap() {
        
        try {
            sClassNameMap.put("app.getUserInfo", UserInfoModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("app.trackEvents", TrackEventModule2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("app.toast", ToastModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("view.canSlide", CanSlideModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("app.geckoUpdate", GeckoUpdateModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("device.setClipboardData", ClipboardModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("app.trackEvent", TrackEventModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("device.getSettingConfig", SettingConfigModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("app.request", RequestBridgeModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("view.closeActivity", CloseActivityModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("device.getTokenHeader", TokenHeaderModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> out) {
        // This refills the table on every call, unlike the lazy path above. Because the keys and
        // values are identical each time, repeated calls leave the table unchanged.
        getSubscriberClassMap();
        // The caller gets a copy of the whole name table, with no handler methods registered as a
        // side effect.
        out.putAll(sClassNameMap);
    }
}
