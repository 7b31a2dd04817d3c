/*
 * Registers dynamic feature modules and their ABI-specific dependencies with DynamicInstaller when
 * the app starts, and routes the installer's callbacks to logging, exception, event and monitor
 * reporting. After setup, each push-active refresh runs sendInstallEvent on a background
 * coroutine. That run loads the stored config, compares the installed features with the last saved
 * snapshot, sends a statistics event for newly installed ones and saves the new snapshot. The lock
 * keeps overlapping refreshes from interleaving the load and snapshot update. isArm64Supported
 * picks the ABI branch both for the dependency graph and for the native-library path lists.
 */
package com.ss.android.buzz.init.dynamics

import android.content.Context
import android.os.Build
import com.bytedance.i18n.business.framework.init.service.AppContextInitializer
import com.bytedance.i18n.business.framework.init.service.InitConfigProvider
import com.bytedance.i18n.business.framework.init.service.InstalledFeaturesInfo
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.push.service.PushActiveNotifier
import com.bytedance.i18n.business.framework.push.service.Refreshable
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.annotations.SerializedName
import com.ss.android.agilelogger.ALog
import com.ss.android.article.ugc.depend.IUgcDepends
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.InstallerContext
import com.ss.android.commons.dynamic.installer.graph.defaultGraph
import com.ss.android.commons.dynamic.installer.graph.ModuleNode
import com.ss.android.commons.dynamic.installer.model.OpResult
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.threadpool.SSThreadPoolProvider
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Random
import java.util.concurrent.Executor

class DynamicFeatureModuleHelper : AppContextInitializer {

  companion object {
  }

  private val lock = Any()

  /**
   * Built on first access from the app's files directory and version code, one path per module.
   * For example, on arm64 the second entry ends in
   * "/splitcompat/<versionCode>/native-libraries/dynamic_business_05".
   */
  private val UGC_DYNAMIC_FEATURE_SO_PATHS: List<String> by lazy {
    val moduleNames = if (isArm64Supported()) {
      listOf(
          "ugc_vemaker", "dynamic_business_05",
          "dynamic_business_03"
      )
    } else {
      listOf(
          "ugc_vemaker", "dynamic_business_04",
          "effect_lib"
      )
    }
    moduleNames.map { module ->
      IUgcDepends.inst.appContext.filesDir.path +
          "/splitcompat/" + IUgcDepends.inst
          .environment.versionCode +
          "/native-libraries/" + module
    }
  }

  /**
   * Same path scheme as the UGC list, plus "live" and one more ABI-specific module.
   */
  private val LIVE_DYNAMIC_FEATURE_SO_PATHS: List<String> by lazy {
    val moduleNames = if (isArm64Supported()) {
      listOf(
          "ugc_vemaker", "dynamic_business_05",
          "dynamic_business_03", "live",
          "dynamic_business_06"
      )
    } else {
      listOf(
          "ugc_vemaker", "dynamic_business_04",
          "effect_lib", "live",
          "dynamic_business_02"
      )
    }
    moduleNames.map { module ->
      IUgcDepends.inst.appContext.filesDir.path +
          "/splitcompat/" + IUgcDepends.inst
          .environment.versionCode +
          "/native-libraries/" + module
    }
  }

  /**
   * Logging is switched on before DynamicInstaller.initialize, and the retry intervals and push
   * listener are set up only after the graph block has run.
   */
  override fun init(appContext: Context) {
    setupLogging()

    DynamicInstaller.initialize(object : InstallerContext {
      override fun appContext() = appContext

      override fun executor(): Executor = SSThreadPoolProvider.getCommonExecutor()

      override fun onTaskFinish(data: OpResult) {
        reportInstallResult(data, "task_finish")
      }

      override fun onTaskCreate(data: OpResult) {
        reportInstallResult(data, "task_create")
      }

      override fun logException(tag: String, exception: Exception) {
        ThrowableReporter.reportSafely(exception)
      }

      override fun logMessage(tag: String, msg: String) {
        ALog.b(tag, msg)
      }

      override fun reportEvent(event: String, param: JSONObject) {
        com.ss.android.common.event.EventLogger.onEvent(event, param)
      }

      override fun reportMonitor(serviceName: String, duration: JSONObject, obj: JSONObject?) {
        com.bytedance.framwork.core.monitor.e.a(serviceName, duration, obj)
      }

      // Returns false for every state and result, so this context never asks for a task to be
      // deferred.
      override fun shouldDefer(state: String, data: OpResult): Boolean {
        return false
      }
    }) {
      // Adds the common and ABI-matching dependencies; the other ABI's modules are registered separately.
      fun featureConfigurer(
        commonList: List<String>,
        abi64List: List<String>,
        abi32List: List<String>,
      ): (feature: ModuleNode) -> Unit {
        // Worked case: for ugc_vemaker on an arm64 device, it adds dynamic_business_03 and
        // dynamic_business_05 as dependencies. It registers effect_lib and dynamic_business_04 as
        // separate features. With FORCE_32_BIT, isArm64Supported is false, so the 32-bit list
        // becomes the dependencies and nothing else is registered.
        return { feature ->
          feature.addDependencies(commonList)
          var others = abi32List
          if (isArm64Supported()) {
            feature.addDependencies(abi64List)
          } else {
            feature.addDependencies(abi32List)
            others = abi64List
          }
          if (!AppConstants.FORCE_32_BIT) {
            DynamicFeatureRegistry.addFeatures(others.toMutableList())
          }
        }
      }

      // Each module is passed to it.get with its configurer and then added to
      // DynamicFeatureRegistry under the same name.
      it.get("ugc_vemaker", featureConfigurer(
          emptyList(),
          listOf("dynamic_business_03", "dynamic_business_05"),
          listOf("effect_lib", "dynamic_business_04")
      ))
      DynamicFeatureRegistry.addFeature("ugc_vemaker")

      // live depends on ugc_vemaker, so its native paths include the UGC modules.
      it.get("live", featureConfigurer(
          listOf("ugc_vemaker"),
          listOf("dynamic_business_06"),
          listOf("dynamic_business_02")
      ))
      DynamicFeatureRegistry.addFeature("live")

      it.get("dynamic_business_01", featureConfigurer(
          listOf("ugc_vemaker"),
          listOf("dynamic_business_08"),
          listOf("dynamic_business_07")
      ))
      DynamicFeatureRegistry.addFeature("dynamic_business_01")
    }

    configureRetryIntervals()
    ServiceManager.getService(PushActiveNotifier::class.java).registerListener(object : Refreshable {
      override fun refresh() {
        sendInstallEvent()
      }
    })
  }

  /**
   * Has effect only in DEBUG builds. cacheDuration takes the config's waitRetryInterval, and
   * refreshInterval takes its failRetryInterval.
   */
  private fun configureRetryIntervals() {
    if (!AppConstants.DEBUG) {
      return
    }
    defaultGraph.configure {
      cacheDuration =
        ServiceManager.getService(InitConfigProvider::class.java).waitRetryInterval.value
      refreshInterval =
        ServiceManager.getService(InitConfigProvider::class.java).failRetryInterval.value
    }
  }

  private fun setupLogging() {
    if (AppConstants.DEBUG) {
      DynamicInstaller.setLogEnabled(true)
    }
  }

  /**
   * Successful results are ignored. nextInt(10000) gives 0..9999, and the threshold 10000 ×
   * 0.0001f is about 1.0, so only draws 0 and 1 pass. That reports about 2 in 10,000 failures,
   * with the installer's exception as the cause.
   */
  private fun reportInstallResult(data: OpResult, state: String) {
    val sb = data.modules
    if (!data.isSuccess) {
      val msg = "$sb install Fail; is Deferred: ${data.isDeferred}"
      // Only a small sample of failures is reported.
      if (Random().nextInt(10000).toDouble() <= 10000.toDouble() *
          0.0001f
      ) {
        ThrowableReporter.reportSafely(Exception(msg, data.exception))
      }
    }
  }

  /**
   * Each call launches in a fresh scope on the common dispatcher. Any Throwable from loading,
   * diffing or reportStatistics is caught and reported rather than propagated. reportStatistics
   * runs outside the lock.
   */
  private fun sendInstallEvent() {
    CoroutineScope(ThreadPools.commonDispatcher).launch {
      try {
        synchronized(lock) {
          ServiceManager.getService(InitConfigProvider::class.java)
            .load()
          updateDynamicState()
        }
        DynamicInstaller.reportStatistics()
      } catch (e: Throwable) {
        ThrowableReporter.reportThrowable(e)
      }
    }
  }

  /**
   * The stored appDFState value is cast to InstalledFeaturesInfo, and a value of another type
   * makes the cast throw, which sendInstallEvent catches. The new snapshot is saved even when
   * nothing new was installed, so the next comparison starts from it.
   */
  private fun updateDynamicState() {
    val lastAppDFState = ServiceManager.getService(InitConfigProvider::class.java)
      .appDFState.value as InstalledFeaturesInfo
    val currAppDFState = InstalledFeaturesInfo()
    currAppDFState.run {
      this.mVersionCode = AppConstants.APP_VERSION_CODE
      this.mInstalledFeatures = DynamicInstaller.getInstalledFeatures()
    }
    val installList = diffInstalledFeatures(currAppDFState, lastAppDFState)
    if (installList.isNotEmpty()) {
      InstallStatisticsEvent().run {
        this.lastInstalledFeatures = lastAppDFState.mInstalledFeatures.toString()
        this.currInstalledFeatures = currAppDFState.mInstalledFeatures.toString()
        this.installFeatures = installList.toString()
        this.lastVersionCode = lastAppDFState.mVersionCode
        this.currVersionCode = currAppDFState.mVersionCode
        // This is 1 only when the version code strictly increased, for example last 100 and
        // current 101. An equal or lower version code gives 0.
        this.isUpgrade = booleanToInt(currAppDFState.mVersionCode > lastAppDFState.mVersionCode)
        StatisticSender.send(this)
      }
    }
    ServiceManager.getService(InitConfigProvider::class.java)
      .appDFState.value = currAppDFState
  }

  // Features installed in current that were not installed in last.
  private fun diffInstalledFeatures(
    current: InstalledFeaturesInfo,
    last: InstalledFeaturesInfo
  ): List<String> {
    val installDFList = mutableListOf<String>()
    // Order follows the current list, and removed features are not reported. For example, current
    // [a, b] and last [a] give [b].
    for (item in current.mInstalledFeatures) {
      if (!last.mInstalledFeatures.contains(item)) {
        installDFList.add(item)
      }
    }
    return installDFList
  }

  /**
   * Before Lollipop, only the primary and secondary ABI fields exist. Later releases return the
   * full supported-ABI array.
   */
  fun getSupportedAbis(): Array<String> {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
    } else {
      Build.SUPPORTED_ABIS
    }
  }

  /**
   * FORCE_32_BIT overrides the device, so every ABI-dependent choice in this class takes the
   * 32-bit branch when it is set.
   */
  fun isArm64Supported(): Boolean {
    if (AppConstants.FORCE_32_BIT) {
      return false
    }
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Build.SUPPORTED_64_BIT_ABIS.any { "arm64-v8a" == it }
    } else {
      getSupportedAbis().any { "arm64-v8a" == it }
    }
  }

  fun booleanToInt(bool: Boolean) = if (bool) 1 else 0

  /**
   * Sent under the tag "dynamic_feature_install_collector", with each field serialized under its
   * SerializedName key. ugcInstallTrace is never changed here, so it is always sent as 0.
   */
  class InstallStatisticsEvent :
      StatisticEvent2() {
    override fun getTagName() = "dynamic_feature_install_collector"

    @SerializedName("ugc_install_trace")
    private var ugcInstallTrace = 0
    @SerializedName("last_installed_features")
    var lastInstalledFeatures = ""
    @SerializedName("curr_installed_features")
    var currInstalledFeatures = ""
    @SerializedName("install_features")
    var installFeatures: String = ""
    @SerializedName("last_version_code")
    var lastVersionCode: Int = 0
    @SerializedName("curr_version_code")
    var currVersionCode: Int = 0
    @SerializedName("is_upgrade")
    var isUpgrade: Int = 0
  }
}
