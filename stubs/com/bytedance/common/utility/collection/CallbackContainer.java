// Stand-in for the common utility library's collection.CallbackContainer (not served by
// any registry): callbacks held weakly, see WeakContainer.
package com.bytedance.common.utility.collection;

public class CallbackContainer<T> extends WeakContainer<T> {
}
