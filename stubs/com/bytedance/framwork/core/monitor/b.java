// Stand-in for the APM monitor SDK's storage helpers under their obfuscated name b (not
// served by any registry): sizes of the app's folders measured with java.io; no traffic collector
// runs, so e() has no traffic info.
package com.bytedance.framwork.core.monitor;

import android.content.Context;

import java.io.File;

public final class b {
    private b() {
    }

    /** Bytes under a folder (or of a file). */
    public static long b(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long total = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                total += b(child);
            }
        }
        return total;
    }

    /** Bytes of the app's private data folder. */
    public static long d(Context context) {
        File files = context == null ? null : context.getFilesDir();
        return files == null ? 0 : b(files.getParentFile());
    }

    /** Bytes of the app's caches. */
    public static long e(Context context) {
        if (context == null) {
            return 0;
        }
        return b(context.getCacheDir()) + b(context.getExternalCacheDir());
    }

    public static com.bytedance.apm.f.a_2 e() {
        return null;
    }
}
