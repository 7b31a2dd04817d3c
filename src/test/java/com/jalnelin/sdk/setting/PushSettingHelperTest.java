package com.jalnelin.sdk.setting;

import static org.junit.Assert.assertEquals;

import com.bytedance.i18n.business.framework.push.service.AppSettingsListener;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.share.base.ShareSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "app" part of a settings answer, parsed as the start's settings fetch parses it and handed to
 * the AppSettingsListener service, reaches the share store.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingHelperTest {

    @Test
    public void settingsAnswerReachesShareSettings() throws Exception {
        JSONObject app = new JSONObject("{\"share_apk_title\":\"Get the app\"}");
        ServiceManager.getService(AppSettingsListener.class).fromAppSetting(AppSettings.fromJson(app));
        assertEquals("Get the app", ShareSettings.getInstance().shareApkTitle.getValue());
    }
}
