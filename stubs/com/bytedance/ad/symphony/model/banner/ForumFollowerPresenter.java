// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// model.banner.ForumFollowerPresenter: the settings of an ad unit (its obfuscated banner-model name).
package com.bytedance.ad.symphony.model.banner;

public class ForumFollowerPresenter extends com.bytedance.ad.symphony.config.model.AdConfig {
}
