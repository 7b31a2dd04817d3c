/*
 * Declares the debug switches as abstract getters and adds default methods that read the same
 * values under other names. Each default alias only forwards to one abstract getter, so an
 * implementation supplies each value once and all its aliases follow. isDebugEnabled alone reads
 * elsewhere, from the FeatureFlagService that ServiceManager returns.
 */
package com.bytedance.i18n.business.framework.legacy.service.location;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;

/**
 * The developer's debug switches: a mock location, player and network overrides, ad styles and test
 * timings. The implementation keeps them in the debug preferences; the second group reads the same
 * switches under the names that their callers use.
 */
public interface FeatureFlags {

    /**
     * The mock coordinates are strings, and every coordinate alias below returns them unchanged,
     * with no parsing.
     */
    String getLongitude();

    String getLatitude();

    boolean isNativeAdPriorityEnabled();

    boolean isInterstitialAdPriorityEnabled();

    boolean isUseHttp();

    boolean isAlwaysGetAppSettings();

    boolean isAlwaysSendHttpSample();

    boolean isAlwaysShowTabTip();

    boolean isAlwaysShowBottomRefreshTabTip();

    boolean isAlwaysJumpToComment();

    boolean isShowVideoErrorContent();

    boolean isAlwaysShowPullToRefreshGuide();

    boolean isUseAsyncMediaplayer();

    boolean isRenderViewType();

    boolean isTestAppActiveEvent();

    boolean isTestLocalPushEnableLocalTime();

    boolean isShowTwoLineRelativeNews();

    /**
     * These ints are returned as stored; the aliases for player type, engine type and ad style do
     * not check or map them.
     */
    int getPushDetailBackStrategy();

    boolean isUgcDisableImgCompress();

    int getMediaplayerType();

    boolean isMediaplayerSwitch();

    boolean isDegreeYoutubeLeech();

    int getNetSdkType();

    int getAdStyle();

    boolean isHttp1Only();

    boolean isShowAdProviderId();

    boolean isAlwaysLoginAsNewUser();

    boolean isEnableVideoPreload();

    boolean isUseVideoDataLoader();

    boolean isEnableImageViewDebug();

    boolean isUseVideoModel();

    /** Whether account refreshes get marked on the payload that the listeners receive. */
    boolean shouldMarkAccountRefresh();

    /** The debug switches count only while the feature switches are on. */
    default boolean isDebugEnabled() {
        // The service is looked up on every call, so nothing is cached here and a change in its
        // answer shows at once.
        return ServiceManager.getService(FeatureFlagService.class).isEnabled();
    }

    default String getLongitudeStr() {
        return getLongitude();
    }

    default String getLatitudeStr() {
        return getLatitude();
    }

    default String getMockLongitude() {
        return getLongitude();
    }

    default String getMockLatitude() {
        return getLatitude();
    }

    default int getDebugAdStyle() {
        return getAdStyle();
    }

    default boolean getNativeFlags() {
        return isNativeAdPriorityEnabled();
    }

    default boolean getInterstitialFlags() {
        return isInterstitialAdPriorityEnabled();
    }

    /**
     * Both player-type switch names read isMediaplayerSwitch, and both player-type value names
     * read getMediaplayerType, so they cannot differ.
     */
    default boolean isPlayerTypeOverridden() {
        return isMediaplayerSwitch();
    }

    default boolean isDebugPlayerTypeEnabled() {
        return isMediaplayerSwitch();
    }

    default int getPlayerTypeOverride() {
        return getMediaplayerType();
    }

    default int getDebugPlayerType() {
        return getMediaplayerType();
    }

    /**
     * The video engine type is the net SDK type, unchanged.
     */
    default int getVideoEngineType() {
        return getNetSdkType();
    }

    default boolean isCustomPlayerEnabled() {
        return isUseAsyncMediaplayer();
    }

    default boolean isAdDebugLabelEnabled() {
        return isShowAdProviderId();
    }

    default boolean isCommentFirst() {
        return isAlwaysJumpToComment();
    }

    /**
     * isDebugMode, isDebugToastEnabled and isErrorToastEnabled all return isShowVideoErrorContent,
     * so none of them can be turned on alone.
     */
    default boolean isDebugMode() {
        return isShowVideoErrorContent();
    }

    default boolean isDebugToastEnabled() {
        return isShowVideoErrorContent();
    }

    default boolean isErrorToastEnabled() {
        return isShowVideoErrorContent();
    }

    /**
     * True exactly when isHttp1Only is true.
     */
    default boolean isHttp2Disabled() {
        return isHttp1Only();
    }

    /**
     * True exactly when isUseHttp is true.
     */
    default boolean isHttpsDisabled() {
        return isUseHttp();
    }

    default boolean isImageMonitorEnabled() {
        return isEnableImageViewDebug();
    }

    default boolean isPreloadForced() {
        return isEnableVideoPreload();
    }

    default boolean isRelatedNewsEnabled() {
        return isShowTwoLineRelativeNews();
    }

    /**
     * isShortIntervalEnabled, getBooleanValue and get all return isTestAppActiveEvent.
     */
    default boolean isShortIntervalEnabled() {
        return isTestAppActiveEvent();
    }

    default boolean getBooleanValue() {
        return isTestAppActiveEvent();
    }

    default boolean get() {
        return isTestAppActiveEvent();
    }

    default boolean isSurfaceViewEnabled() {
        return isRenderViewType();
    }

    /**
     * The model data loader follows isUseVideoModel, while the URL data loader follows
     * isUseVideoDataLoader.
     */
    default boolean isVideoModelDataLoaderEnabled() {
        return isUseVideoModel();
    }

    default boolean isVideoUrlDataLoaderEnabled() {
        return isUseVideoDataLoader();
    }

    default boolean isYouTubeLocalVideoEnabled() {
        return isDegreeYoutubeLeech();
    }

    default boolean shouldSampleAll() {
        return isAlwaysSendHttpSample();
    }

    /**
     * Returns isUgcDisableImgCompress unchanged.
     */
    default boolean isBlocked() {
        return isUgcDisableImgCompress();
    }
}
