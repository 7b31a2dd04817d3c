/*
 * Callback for a schema result: a boolean, a parameter map and an extra string.
 */
package com.ss.android.application.app.schema;

import java.util.Map;

public interface ISchemaResultListener {
    void onSchemaResult(boolean result, Map<String, String> params, String extra);
}
