/*
 * Declares the bridge method feed.pageToDetail, run asynchronously, whose bridge context and five
 * named string parameters, each possibly null, are bound to an abstract method that
 * FeedBridgeModuleImpl implements.
 */
package com.ss.android.buzz.bridge.module.feed

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext

internal abstract class FeedBridgeModule {

  @BridgeMethod(value = "feed.pageToDetail", sync = "ASYNC")
  abstract fun pageToDetailBridge(
    @BridgeContextParam bridgeContext: BridgeContext,
    @BridgeParam("article") articleParam: String?,
    @BridgeParam("section") section: String?,
    @BridgeParam("view_tab") viewTab: String?,
    @BridgeParam("enter_from") enterFrom: String?,
    @BridgeParam("category_name") categoryName: String?
  );
}
