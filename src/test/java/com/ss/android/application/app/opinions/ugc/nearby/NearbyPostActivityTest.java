/*
 * Writes a nearby type into the editor's start intent, builds the nearby post activity from that
 * intent and checks that the post parameters it builds carry the type id. Only the id is compared;
 * the name "Buy and sell" is written but not checked.
 */
package com.ss.android.application.app.opinions.ugc.nearby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ss.android.application.article.opinion.ugc.NearbyTypeExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Writing a post from the nearby page: the nearby type picked before the editor opened is
 * what the post is published under.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyPostActivityTest {

    @Test
    public void thePickedNearbyTypeGoesWithThePost() {
        NearbyTypeExtras picked = new NearbyTypeExtras();
        picked.setNearbyTypeId(5);
        picked.setNearbyTypeName("Buy and sell");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyPostActivity.class)
                .putExtra("enter_from", "nearby_post");
        // writeToIntent puts the picked type into the intent's extras before the activity is
        // created, so it is there when the activity reads its intent.
        picked.writeToIntent(intent);

        NearbyPostActivity activity = Robolectric.buildActivity(NearbyPostActivity.class, intent).setup().get();

        // The id 5 set above must come back as the nearby post type; the boxed Integer keeps
        // assertEquals comparing objects.
        assertEquals(Integer.valueOf(5), activity.buildUgcPostParams().getNearbyPostType());
    }
}
