// Stand-in for the common utility library's collection.CollectionUtils (not served by
// any registry).
package com.bytedance.common.utility.collection;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
