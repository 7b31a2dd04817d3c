// Stand-in for the common utility library's collection.ListenerContainer (not served by
// any registry): listeners held weakly, see WeakContainer.
package com.bytedance.common.utility.collection;

public class ListenerContainer<T> extends WeakContainer<T> {
}
