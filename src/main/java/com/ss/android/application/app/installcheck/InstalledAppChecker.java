/*
 * Decrypts a string holding a JSON map of labels to package names and checks each package with
 * ActivityUtils.isAppInstalled. It answers with a JSONObject keyed "found_" plus the label, with
 * the value 1 or 0. Null or empty input returns an empty object.
 */
package com.ss.android.application.app.installcheck;

import com.google.gson.reflect.TypeToken;
import com.htc.sphere.intent.JsonHelper;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InstalledAppChecker {
    private static final String tag = "InstalledAppChecker";

    public static JSONObject checkInstalledApps(String encryptedPackages) {
        JSONObject result = new JSONObject();
        String decryptedPackages = null;
        if (encryptedPackages == null || "".equals(encryptedPackages)) {
            return result;
        }
        try {
            decryptedPackages = CryptoUtils.decrypt(new CryptoUtils.Key.Builder("YOUR_DECRYPTION_KEY").build(),
                    encryptedPackages);
            HashMap<String, String> packages = JsonHelper.getInstance().fromJson(decryptedPackages,
                    new TypeToken<HashMap<String, String>>(){}.getType());
            // One key per map entry. For example, {"x": "com.example.app"} yields "found_x": 1
            // when that package is installed and 0 otherwise.
            for (Map.Entry<String, String> entry : packages.entrySet()) {
                int found = 0;
                if (ActivityUtils.isAppInstalled(BaseApplication.getInstance(), entry.getValue())) {
                    found = 1;
                }
                result.put("found_" + entry.getKey(), found);
            }
        } catch (Exception e) {
            // A decryption, parsing or put failure lands here and returns whatever entries were
            // added before it, which may be none.
            e.printStackTrace();
            return result;
        }
        return result;
    }
}
