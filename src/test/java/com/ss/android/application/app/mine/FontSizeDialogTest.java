/*
 * Robolectric tests that drive FontSizeDialog inside a real, set-up Activity. Each test builds the
 * dialog with an anonymous FontSizeListener that records its calls in a local list. It then shows
 * the dialog, edits EditText fields found by id, dismisses it and drains the main looper before
 * asserting on that list. The @Before step configures SharePrefHelper with the application context
 * and a Gson instance, so the font size store can open its file before the first test writes sizes
 * into it.
 */
package com.ss.android.application.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.ConfigParams;
import com.ss.android.framework.SharePrefHelper;
import com.ss.android.framework.setting.SharedPrefProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings' debug font dialog: it shows the stored sizes (or the defaults), and on dismiss
 * hands back the four sizes in the order normal, small, large, extra large, or asks for a reset
 * when a field is not a number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontSizeDialogTest {

    @Before
    public void setUpPrefs() {
        // the stores open their files through the shared-pref helper, set up at start
        SharePrefHelper.getInstance().setConfig(new ConfigParams.Builder()
                .setContext(RuntimeEnvironment.getApplication()).setGson(new Gson()).setEnabled(true)
                .setKey(SharedPrefProvider.class.getName()).build());
    }

    @Test
    public void storedSizesShowAndEditedSizesComeBackInOrder() {
        // The list order is normal, small, large, extra large, so small holds 13 and large holds
        // 19, the two values checked below.
        FontSizeStore.getInstance().setCustomSizes(Arrays.asList(16, 13, 19, 22));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> applied = new ArrayList<>();
        // Each callback writes into the same list, so one assertion can show both which callback
        // ran and with what sizes.
        FontSizeDialog dialog = new FontSizeDialog(activity, new FontSizeDialog.FontSizeListener() {
            @Override
            public void onApply(int fontMode, List<Integer> sizes) {
                applied.addAll(sizes);
            }

            @Override
            public void onReset() {
                // The -1 marker makes the list differ from any four-size result, so a reset would
                // fail the assertEquals below.
                applied.add(-1);
            }
        });
        dialog.show();
        EditText small = dialog.findViewById(R.id.title_font_small);
        EditText large = dialog.findViewById(R.id.title_font_large);
        assertEquals("13", small.getText().toString());
        assertEquals("19", large.getText().toString());

        // Only large changes: 19 becomes 21, so the expected result is the stored list with its
        // third entry replaced, that is 16, 13, 21, 22.
        large.setText("21");
        dialog.dismiss();
        // Runs the work that dismiss queued on the main looper, so the listener has been called
        // before the list is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(16, 13, 21, 22), applied);
    }

    @Test
    public void aFieldThatIsNoNumberAsksForAReset() {
        // No sizes are stored here, so the fields start from whatever the store or its defaults
        // give, and only the normal field is overwritten with text that is not a number.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        FontSizeDialog dialog = new FontSizeDialog(activity, new FontSizeDialog.FontSizeListener() {
            @Override
            public void onApply(int fontMode, List<Integer> sizes) {
                calls.add("apply");
            }

            @Override
            public void onReset() {
                calls.add("reset");
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.title_font_normal)).setText("big");
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(calls.contains("reset"));
        // Exactly one call means onApply did not run as well as onReset.
        assertEquals(1, calls.size());
    }
}
