// Part of the stand-in for the SmartRouter library (not served by any registry): the
// table of routes ("//host/path") and the Activities that answer them, read from the app's data
// file router/routes.tsv (one route, a tab and the Activity's class name a line).
package com.bytedance.router;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class RouteTable {
    static final String RESOURCE = "router/routes.tsv";
    private static volatile Map<String, String> sRoutes;

    private RouteTable() {
    }

    static Map<String, String> routes() {
        Map<String, String> routes = sRoutes;
        if (routes == null) {
            synchronized (RouteTable.class) {
                if (sRoutes == null) {
                    sRoutes = load();
                }
                routes = sRoutes;
            }
        }
        return routes;
    }

    private static Map<String, String> load() {
        Map<String, String> routes = new HashMap<>();
        InputStream in = RouteTable.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            Log.w("Router", "no route table " + RESOURCE);
            return routes;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\t");
                if (parts.length >= 2) {
                    routes.put(parts[0].trim(), parts[1].trim());
                }
            }
        } catch (Exception e) {
            Log.e("Router", "route table unreadable", e);
        }
        return routes;
    }

    /** The Activity class for a "//host/path" key, or null. */
    static Class<?> find(String routeKey) {
        String name = routes().get(routeKey);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.e("Router", "route " + routeKey + " names a missing class " + name);
            return null;
        }
    }
}
