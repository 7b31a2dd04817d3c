/*
 * Sets SearchRouter's static activityClass to SearchActivity when this Installable's start runs;
 * before that, the field holds whatever was last assigned.
 */
package com.ss.android.application.app.search.init;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.app.search.view.SearchActivity;

public class SearchInitializer implements Installable {
    @Override
    public void start() {
        SearchRouter.activityClass = SearchActivity.class;
    }
}
