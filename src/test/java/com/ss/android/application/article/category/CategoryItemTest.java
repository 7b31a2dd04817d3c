/*
 * Writes a CategoryItem to a Parcel, reads it back through its CREATOR, and compares the copy
 * field by field and by equality. The parcel must be rewound to position 0 before reading. It is
 * recycled once read because Parcel.obtain takes it from a shared pool.
 */
package com.ss.android.application.article.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * A category tab travels between screens as a Parcel: what it writes must come back in the same
 * order, sub-categories included, and what it leaves out must come back as defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CategoryItemTest {

    @Test
    public void parcelKeepsTabAndSubCategoriesButNotTheNewMark() {
        CategoryItem item = new CategoryItem("news_local", "Local");
        // config_mark "video" must survive the round trip, as isVideoCategory on the copy shows.
        item.config_mark = "video";
        // isNew is set only to show that it is not written: it comes back false.
        item.isNew = true;
        item.subCategoryList = Collections.singletonList(new CategoryItem("news_local_city", "City"));

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Without rewinding, reading would start where writing left off.
        parcel.setDataPosition(0);
        CategoryItem back = CategoryItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Local", back.name);
        // Equality looks only at the category, so this holds even though isNew differs.
        assertEquals(item, back);
        assertTrue(back.isVideoCategory());
        assertFalse(back.isNew);
        assertEquals("City", back.subCategoryList.get(0).name);
        // Parent categories are not written, and they come back as an empty list, not null.
        assertTrue(back.getParentCategories().isEmpty());
    }

    @Test
    public void equalityLooksOnlyAtTheCategory() {
        assertEquals(new CategoryItem("a", "One"), new CategoryItem("a", "Two"));
        assertFalse(new CategoryItem("a", "One").equals(new CategoryItem("b", "One")));
    }
}
