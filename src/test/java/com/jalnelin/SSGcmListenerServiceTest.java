package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A push message as GCM delivers it: its payload goes on to the app's message service; a message
 * without payload goes nowhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SSGcmListenerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(Intent push) {
        Robolectric.buildService(SSGcmListenerService.class, push).create().startCommand(0, 1);
    }

    /**
     * The message service started for the push, or null. Other started services are skipped: work that earlier
     * tests left running (the advertising id lookup binds Play's service) also lands in this list.
     */
    private Intent messageServiceStarted() {
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if ("com.ss.android.message".equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void thePayloadGoesToTheMessageServiceOfThisApp() {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender-1")
                .putExtra("message", "{\"id\":7,\"title\":\"Hello\"}"));

        Intent started = messageServiceStarted();
        assertEquals("com.ss.android.message", started.getAction());
        assertEquals("{\"id\":7,\"title\":\"Hello\"}", started.getStringExtra("message_data"));
        assertEquals("GCM", started.getStringExtra("message_push_type"));
        assertEquals(app.getPackageName(), started.getPackage());
    }

    @Test
    public void aMessageWithoutPayloadIsDropped() {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender-1"));

        assertNull(messageServiceStarted());
    }
}
