package com.ss.android.buzz

import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.account.QuickLoginHelper
import com.ss.android.framework.prefs.PrefStore
import java.util.concurrent.ConcurrentHashMap

object BuzzSPModel : PrefStore() {
    /**
     * Gson reads the generic type from a TypeToken subclass's superclass, so each stored type
     * needs its own concrete subclass like the ones below.
     */
    class SystemConfigTypeToken : TypeToken<PushMsgCacheConfig>()

    /**
     * Builds the pref on every call and looks up the QuickLoginHelper service each time, so
     * callers get a new GsonPref per invocation.
     */
    private object BannerConfigProvider : () -> PrefStore.GsonPref<PopupFrequencyConfig> {
        override fun invoke(): PrefStore.GsonPref<PopupFrequencyConfig> {
            // The key ends with cooldownMillis, so a cooldown of 5000 reads
            // "buzz_banner_show_config5000"; a changed cooldown switches keys and the stored
            // config falls back to PopupFrequencyConfig().
            return BuzzSPModel.GsonPref(
                "buzz_banner_show_config" +
                        ServiceManager.getService(QuickLoginHelper::class.java).cooldownMillis,
                PopupFrequencyConfig(),
                BannerConfigProvider.BannerConfigFactory()
            )
        }

        class BannerConfigTypeToken : TypeToken<PopupFrequencyConfig>()

        class BannerConfigFactory : PrefStore.BaseConfigFactory() {
            override protected fun create(): TypeToken<PopupFrequencyConfig> {
                return BannerConfigTypeToken()
            }
        }
    }


    class ImConfigTypeToken : TypeToken<ImConfig>()

    // Hands the bulk editor of a preference edit to a Kotlin function
    private class BulkValuesRunnable : PrefStore.BulkEditAction {
        private val action: Function1<PrefStore.BulkEditor, Unit>

        /**
         * Passes the editor through unchanged; anything the action throws reaches the caller of
         * run.
         */
        override fun run(bulkValues: PrefStore.BulkEditor) {
            this.action.invoke(bulkValues)
        }

        constructor(action: Function1<PrefStore.BulkEditor, Unit>){
            this.action = action
        }
    }

    class AdminEditActionTypeToken : TypeToken<AdminEditAction>()

    class AdminDeleteReasonTypeToken : TypeToken<AdminDeleteReason>()

    class AlarmConfigTypeToken : TypeToken<AlarmConfig>()

    class ApkDownloadConfigTypeToken : TypeToken<ApkDownloadConfig>()

    class AvatarPendantConfigTypeToken : TypeToken<AvatarPendantConfig>()

    class BdLocationConfigTypeToken : TypeToken<BdLocationConfig>()

    class PrefetchConfigTypeToken : TypeToken<PrefetchConfig>()

    class LocationPermissionConfigTypeToken : TypeToken<LocationPermissionConfig>()

    class MainTitleIconConfigTypeToken : TypeToken<MainTitleIconConfig>()

    class BadgeConfigTypeToken : TypeToken<BadgeConfig>()

    class UpdateConfigTypeToken : TypeToken<UpdateConfig>()

    class SwitchAccountConfigTypeToken : TypeToken<SwitchAccountConfig>()

    class TopicBannerConfigTypeToken : TypeToken<TopicBannerConfig>()

    class SearchHotTrendsConfigTypeToken : TypeToken<SearchHotTrendsConfig>()

    /**
     * Same captured type as UpdateConfigTypeToken, so both give equal Type values to Gson.
     */
    class UpdateConfigAltTypeToken : TypeToken<UpdateConfig>()

    class CricketDialogConfigTypeToken : TypeToken<CricketDialogConfig>()

    class ClientTimeFixConfigTypeToken : TypeToken<ClientTimeFixConfig>()

    class CommentRepostConfigTypeToken : TypeToken<CommentRepostConfig>()

    class CricketShareConfigTypeToken : TypeToken<CricketShareConfig>()

    class DailyDrawConfigTypeToken : TypeToken<DailyDrawConfig>()

    class DailyDrawStateTypeToken : TypeToken<DailyDrawState>()

    class InterstitialConfigTypeToken : TypeToken<InterstitialConfig>()

    class DiwaliConfigTypeToken : TypeToken<DiwaliConfig>()

    /**
     * MutableSet maps to java.util.Set, so Gson fills a LinkedHashSet that keeps the JSON order.
     */
    class StringSetTypeToken : TypeToken<MutableSet<String>>()

    class DoubleClickDigConfigTypeToken : TypeToken<DoubleClickDigConfig>()

    class LoginGsmaConfigTypeToken : TypeToken<LoginGsmaConfig>()

    class FeedEnterExitConfigTypeToken : TypeToken<FeedEnterExitConfig>()

    /**
     * ConcurrentHashMap rejects null keys and values, so stored JSON holding a null entry fails to
     * load.
     */
    class ConcurrentStringMapTypeToken : TypeToken<ConcurrentHashMap<String, String>>()

    class NPlanConfigTypeToken : TypeToken<NPlanConfig>()

    class FindFriendsConfigTypeToken : TypeToken<FindFriendsConfig>()

    class FollowRecommendConfigTypeToken : TypeToken<FollowRecommendConfig>()

    class CricketChatConfigTypeToken : TypeToken<CricketChatConfig>()

    /**
     * Same rule as above: a null key or value in the stored JSON fails to load.
     */
    class ConcurrentStringListMapTypeToken : TypeToken<ConcurrentHashMap<String, List<String>>>()

    class TopicTipConfigTypeToken : TypeToken<TopicTipConfig>()

    class InviterDialogConfigTypeToken : TypeToken<InviterDialogConfig>()

    class StringListTypeToken : TypeToken<List<String>>()

    class LuckyDrawConfigTypeToken : TypeToken<LuckyDrawConfig>()

    class LuckyDrawShowConfigTypeToken : TypeToken<LuckyDrawShowConfig>()

    class MiniAppConfigTypeToken : TypeToken<MiniAppConfig>()

    class MultiImageShareStrategyTypeToken : TypeToken<MultiImageShareStrategy>()

    class ShareStrategyConfigTypeToken : TypeToken<ShareStrategyConfig>()

    class ContactFriendsGuideConfigTypeToken : TypeToken<ContactFriendsGuideConfig>()

    class BuzzNotificationPreloadConfigTypeToken : TypeToken<BuzzNotificationPreloadConfig>()

    class OneKeyFollowAlertConfigTypeToken : TypeToken<OneKeyFollowAlertConfig>()

    class ShowUrlConfigTypeToken : TypeToken<ShowUrlConfig>()

    class SearchConfigTypeToken : TypeToken<SearchConfig>()

    class SearchHistoryConfigTypeToken : TypeToken<SearchHistoryConfig>()

    class LongListTypeToken : TypeToken<List<Long>>()

    class StringHashMapTypeToken : TypeToken<HashMap<String, String>>()

    class ShareDialogTitleConfigTypeToken : TypeToken<ShareDialogTitleConfig>()

    class ShareTestConfigTypeToken : TypeToken<ShareTestConfig>()

    class ShareTextTemplateConfigTypeToken : TypeToken<ShareTextTemplateConfig>()

    class SingleImageShareStrategyTypeToken : TypeToken<SingleImageShareStrategy>()

    /**
     * JSON object keys are strings; Gson parses a key like "42" back into the Long 42.
     */
    class LongHashMapTypeToken : TypeToken<HashMap<Long, Long>>()

    class TokenSdkConfigTypeToken : TypeToken<TokenSdkConfig>()

    /**
     * Same captured type as AdminEditActionTypeToken.
     */
    class AdminEditActionAltTypeToken : TypeToken<AdminEditAction>()

    class InviteDialogConfigTypeToken : TypeToken<InviteDialogConfig>()

    class PublishConfigTypeToken : TypeToken<PublishConfig>()

    class ActionUploadConfigTypeToken : TypeToken<ActionUploadConfig>()

    class UpdateDialogShowCountTypeToken : TypeToken<UpdateDialogShowCount>()

    class VideoCardImprConfigTypeToken : TypeToken<VideoCardImprConfig>()

    class VideoDownloaderConfigTypeToken : TypeToken<VideoDownloaderConfig>()

    /**
     * Same captured type as StringListTypeToken.
     */
    class StringListAltTypeToken : TypeToken<List<String>>()

    class VisitRefererDialogConfigTypeToken : TypeToken<VisitRefererDialogConfig>()

    class VoiceSearchConfigTypeToken : TypeToken<VoiceSearchConfig>()

    class WaterMarkStrategyTypeToken : TypeToken<WaterMarkStrategy>()

    class WhatsappStatusOptimizeConfigTypeToken : TypeToken<WhatsappStatusOptimizeConfig>()

    class UgZplanEntranceConfigTypeToken : TypeToken<UgZplanEntranceConfig>()
}
