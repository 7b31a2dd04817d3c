// Stand-in for the common utility library's network ForwardHelper (not served by any
// registry): the hook that may move a request to another host; here it carries no rules.
package com.bytedance.common.utility.network;

public class ForwardHelper {
}
