package com.ss.android.buzz.bridge.module.feed

import com.bytedance.sdk.bridge.a.b
import com.bytedance.sdk.bridge.a.c
import com.bytedance.sdk.bridge.a.d

internal abstract class FeedBridgeModule {

  @c(a = "feed.pageToDetail", c = "ASYNC")
  abstract fun pageToDetailBridge(
    @b bridgeContext: com.bytedance.sdk.bridge.model.c,
    @d(a = "article") articleParam: String?,
    @d(a = "section") section: String?,
    @d(a = "view_tab") viewTab: String?,
    @d(a = "enter_from") enterFrom: String?,
    @d(a = "category_name") categoryName: String?
  );
}
