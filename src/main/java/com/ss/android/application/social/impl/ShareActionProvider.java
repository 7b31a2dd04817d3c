/*
 * Forwards action lookups and the action list to the service from ShareServiceLocator. On
 * recordAction, it inserts a new share action item at the front of that list, but only when the
 * display setting selects style 2.
 */
package com.ss.android.application.social.impl;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.share.ShareActionFactory2;
import com.ss.android.application.article.share.base.ShareServiceLocator;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.share.PlatformShareInfo;

import java.util.List;

public class ShareActionProvider implements com.ss.android.application.article.share.channel.ShareActionProvider {

    @Override
    public DetailActionItem2 getAction(int actionId) {
        return ShareServiceLocator.getService().getAction(actionId);
    }

    @Override
    public void recordAction(String activity_name, String method, String group_id) {
        // A missing DisplaySettings instance skips recording. With style 2, an item from factory
        // id 8 gets the activity name, method and group id and is added at position 0.
        DisplaySettings displaySettings = DisplaySettings.getInstance();
        boolean use_normal_style = displaySettings != null && displaySettings.shareDialogStyle460.getValue() == 2;
        if (use_normal_style) {
            DetailActionItem2 item =
                    ShareActionFactory2.create(8);
            item.setShareInfo(new PlatformShareInfo(activity_name, method, group_id));
            ShareServiceLocator.getService().addAction(item, 0);
        }
    }

    @Override
    public List<DetailActionItem2> getActions() {
        return ShareServiceLocator.getService().getActions();
    }


}
