// Stand-in for the TTNet wrapper's apiclient.service.ServiceCreator (not served by any registry):
// makes an implementation of a service interface written with the Retrofit fork's annotations
// (@h GET, @s POST, @w path, @z query map, @b body) or with Retrofit 2's own @GET and @Path. Each call
// becomes a b_2/Call whose execute() sends the request through the app's interceptors and OkHttp.
// create, createService, createApi and c are one method under the names that callers use.
package com.bytedance.ttnet_wrapper.apiclient.service;

import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.b.b;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.w;
import com.bytedance.retrofit2.b.z;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttnet_wrapper.TtnetEngine;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceCreator {
    private static final Gson GSON = new Gson();
    private final boolean secondary;

    public ServiceCreator() {
        this(false);
    }

    public ServiceCreator(boolean secondary) {
        this.secondary = secondary;
    }

    /** True: requests can be sent (through OkHttp). */
    public boolean isAvailable() {
        return true;
    }

    public <T> T create(String baseUrl, Class<T> service) {
        return createService(baseUrl, service);
    }

    public <T> T createApi(String baseUrl, Class<T> service) {
        return createService(baseUrl, service);
    }

    public <T> T c(String baseUrl, Class<T> service) {
        return createService(baseUrl, service);
    }

    @SuppressWarnings("unchecked")
    public <T> T createService(final String baseUrl, final Class<T> service) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return service.getName() + " service for " + baseUrl;
                    }
                }
                return TtnetEngine.newCall(toRequest(baseUrl, method, args), secondary);
            }
        };
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
    }

    static c toRequest(String baseUrl, Method method, Object[] args) {
        String httpMethod;
        String path;
        h get = method.getAnnotation(h.class);
        s post = method.getAnnotation(s.class);
        retrofit2.http.GET get2 = method.getAnnotation(retrofit2.http.GET.class);
        if (get != null) {
            httpMethod = "GET";
            path = get.a();
        } else if (post != null) {
            httpMethod = "POST";
            path = post.a();
        } else if (get2 != null) {
            httpMethod = "GET";
            path = get2.value();
        } else {
            throw new IllegalArgumentException("no http method on " + method);
        }
        Map<String, Object> query = new LinkedHashMap<>();
        com.bytedance.retrofit2.d.h body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args == null ? null : args[i];
            // Retrofit 2 rejects a parameter that has no Retrofit annotation and honors @Query,
            // @Header, @Body and the rest; this stub skips every annotation but the four checked
            // in this loop.
            for (Annotation a : annotations[i]) {
                if (a instanceof w) {
                    path = path.replace("{" + ((w) a).a() + "}", String.valueOf(arg));
                } else if (a instanceof retrofit2.http.Path) {
                    // Retrofit 2 URL-encodes a @Path value unless encoded is set, and throws on
                    // null; here the raw String.valueOf(arg) goes in, so a null argument becomes
                    // the text null.
                    path = path.replace("{" + ((retrofit2.http.Path) a).value() + "}", String.valueOf(arg));
                } else if (a instanceof z) {
                    if (arg instanceof Map) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                            if (e.getKey() != null && e.getValue() != null) {
                                query.put(String.valueOf(e.getKey()), e.getValue());
                            }
                        }
                    }
                } else if (a instanceof b) {
                    body = toBody(arg);
                }
            }
        }
        String url = TtnetEngine.withQueryParams(join(baseUrl, path), query);
        return TtnetEngine.request(httpMethod, url, Collections.<com.bytedance.retrofit2.client.Header>emptyList(), body, null);
    }

    static com.bytedance.retrofit2.d.h toBody(Object arg) {
        if (arg == null) {
            return null;
        }
        if (arg instanceof com.bytedance.retrofit2.d.h) {
            return (com.bytedance.retrofit2.d.h) arg;
        }
        if (arg instanceof byte[]) {
            return new TypedByteArray("application/octet-stream", (byte[]) arg);
        }
        if (arg instanceof String) {
            return TypedByteArray.ofString("text/plain; charset=utf-8", (String) arg);
        }
        String json = arg instanceof JsonElement ? arg.toString() : GSON.toJson(arg);
        return TypedByteArray.ofString("application/json; charset=utf-8", json);
    }

    static String join(String baseUrl, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = baseUrl == null ? "" : baseUrl;
        if (!base.contains("://")) {
            base = "https://" + base;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
