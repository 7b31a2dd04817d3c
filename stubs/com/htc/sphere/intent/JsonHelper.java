// Stand-in for the HTC Sphere JsonHelper (not served by any registry): json to objects with Gson.
package com.htc.sphere.intent;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();
    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
