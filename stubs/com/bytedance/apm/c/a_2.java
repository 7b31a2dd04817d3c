// Stand-in for the APM SDK's file uploader under its obfuscated name c.a_2 (not served
// by any registry; an uploader): a(debug) sets debugging; a(aid, deviceId, type, paths, ...)
// would upload the files: nothing is uploaded here, the request is only logged.
package com.bytedance.apm.c;

import android.util.Log;

import java.util.List;

public class a_2 {
    private boolean debug;

    public void a(boolean debug) {
        this.debug = debug;
    }

    public boolean a(int aid, String deviceId, String fileType, List<String> paths, String type,
            Object extra, Object callback) {
        Log.i("Uploader", "not uploaded (no upload service): " + (paths == null ? 0 : paths.size()) + " files of " + type);
        return false;
    }
}
