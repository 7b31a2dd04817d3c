// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// IAdView: a view that shows ad content.
package com.bytedance.ad.symphony.view;

public interface IAdView {
}
