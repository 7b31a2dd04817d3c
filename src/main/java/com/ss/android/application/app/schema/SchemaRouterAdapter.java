/*
 * Exposes SchemaRouter through the SchemaHandler interface, passing every argument unchanged to
 * openSchemaWithOptions on the shared instance.
 */
package com.ss.android.application.app.schema;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.buzz.router.SchemaHandler;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public class SchemaRouterAdapter implements SchemaHandler {
    @Override
    public boolean openUrl(Context context, String url, Bundle bundle, boolean flag, EventParamHelper eventParamHelper) {
        return SchemaRouter.getInstance().openSchemaWithOptions(context, url, bundle, flag, eventParamHelper);
    }
}
