package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.ss.android.application.app.core.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The language picked in the app outlives a system LOCALE_CHANGED broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleChangeReceiverTest {

    @Test
    public void systemLocaleChangeKeepsTheAppLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        AppData appData = AppData.getInstance();
        appData.initContext(app);
        Locale picked = new Locale("pt", "BR");
        appData.setLocale(picked);

        // The system switches to another language.
        Configuration system = new Configuration(app.getResources().getConfiguration());
        system.setLocale(Locale.JAPAN);
        app.getResources().updateConfiguration(system, app.getResources().getDisplayMetrics());

        new LocaleChangeReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));

        assertEquals(picked, app.getResources().getConfiguration().locale);
        assertEquals(picked, AppData.getInstance().getLocale());
        // The choice is stored, so a new process reads it back (AppData keeps the context it was first given).
        assertEquals("pt", appData.getContext().getSharedPreferences("app_data", 0).getString("app_language", null));
    }
}
