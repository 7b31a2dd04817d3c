/*
 * Stores the network client options in the "net_model" preference store and serves them through
 * NetClientOptions. setOptionValues writes all fourteen prefs in one bulk edit from a
 * NetClientOptionValues, then may start a speed test. The interface getters return prefs whose
 * keys differ from the getter names. For example, getFallbackPolicy returns net_sdk_type and
 * getRetryCount returns the connect timeout. The two timeout getters read their pref once into a
 * static cache and never go below 15000.
 */
package com.ss.android.framework.retrofit;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientOptions;
import com.bytedance.ies.common.task.TaskExecutor;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.speedtest.SpeedTestTask;

public class NetworkSettings extends PrefStore implements NetClientOptions {

    /**
     * Written from getMaxRetries() and read back through getFallbackPolicy(). Defaults to 0.
     */
    public final IntPref netSdkType = new IntPref("net_sdk_type", Integer.valueOf(0));

    public final BooleanPref ttnetEnableCronet = new BooleanPref("ttnet_enable_cronet", Boolean.TRUE);

    public final BooleanPref pingGoogle = new BooleanPref("ping_google", Boolean.FALSE);

    public final StringPref packageInstallCheckList = new StringPref("package_install_check_list", null);

    /**
     * The only pref field not declared final. Exposed through getNetworkConfig().
     */
    public IntPref httpProtocolPolicy = new IntPref("http_protocol_policy", Integer.valueOf(0));

    public final BooleanPref enableNetSpeedTest = new BooleanPref("enable_net_speed_test", Boolean.FALSE);

    public final BooleanPref ttnetDisableGzip = new BooleanPref("ttnet_disable_gzip", Boolean.FALSE);

    public final BooleanPref videoCacheUseTtnet = new BooleanPref("video_cache_use_ttnet", Boolean.FALSE);

    public final BooleanPref videoEngineUseTtnet = new BooleanPref("video_engine_use_ttnet", Boolean.FALSE);

    public final BooleanPref imageLoaderUseTtnet = new BooleanPref("image_loader_use_ttnet", Boolean.FALSE);

    public final BooleanPref ttnetEnableImagePreloadOpt = new BooleanPref("ttnet_enable_image_preload_opt", Boolean.FALSE);

    /**
     * The default 20000 is above the 15000 floor, so an unset pref yields 20000 from
     * getRetryCount().
     */
    public final IntPref ttnetConnectTimeout = new IntPref("ttnet_connect_timeout", Integer.valueOf(20000));

    public final IntPref ttnetIoTimeout = new IntPref("ttnet_io_timeout", Integer.valueOf(20000));

    public final BooleanPref fixOkioDeadLoop = new BooleanPref("fix_okio_dead_loop", Boolean.FALSE);

    /**
     * An instance field that flips to true the first time the speed test is queued.
     */
    private boolean migrated = false;

    /**
     * Static caches shared by all instances, filled on the first getter call and never cleared. A
     * later setOptionValues therefore does not change the timeouts these getters return.
     */
    private static Integer connectTimeoutCache;
    private static Integer ioTimeoutCache;

    @Override
    public void setOptionValues(NetClientOptions.NetClientOptionValues values) {
        // All prefs go through one BulkEditor, so each value is written by one bulk edit rather
        // than one commit per pref.
        super.bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                netSdkType.setIntValueInBulk(values.getMaxRetries(), editor);
                pingGoogle.setBooleanValueInBulk(values.isGzipEnabled(), editor);
                packageInstallCheckList.setStringValueInBulk(values.getProxyHost(), editor);
                httpProtocolPolicy.setIntValueInBulk(values.getMaxConnections(), editor);
                enableNetSpeedTest.setBooleanValueInBulk(values.isKeepAlive(), editor);
                ttnetDisableGzip.setBooleanValueInBulk(values.isHttp2Enabled(), editor);
                imageLoaderUseTtnet.setBooleanValueInBulk(values.isCacheEnabled(), editor);
                videoCacheUseTtnet.setBooleanValueInBulk(values.isRetryEnabled(), editor);
                videoEngineUseTtnet.setBooleanValueInBulk(values.isSslVerify(), editor);
                ttnetConnectTimeout.setIntValueInBulk(values.getPort(), editor);
                ttnetIoTimeout.setIntValueInBulk(values.getBufferSize(), editor);
                ttnetEnableCronet.setBooleanValueInBulk(values.isCompress(), editor);
                fixOkioDeadLoop.setBooleanValueInBulk(values.isLogging(), editor);
                ttnetEnableImagePreloadOpt.setBooleanValueInBulk(values.isDebug(), editor);
            }
        });

        // Runs after bulk() returns, so the check can see the enable_net_speed_test value just
        // written.
        triggerNetSpeedTestEvent();
    }

    // Starts the speed test at most once per process
    private void triggerNetSpeedTestEvent() {
        // The flag is set before the task is queued, so repeated setOptionValues calls on this
        // instance queue at most one SpeedTestTask.
        if(this.enableNetSpeedTest.getBooleanValue() && !migrated) {
            migrated = true;
            TaskExecutor.getInstance().execute(new SpeedTestTask());
        }
    }

    @Override
    public int getRetryCount() {
        // Returns the cached connect timeout clamped to a floor. For example, a stored 10000
        // returns 15000 and a stored 20000 returns 20000.
        if(connectTimeoutCache == null) {
            connectTimeoutCache = ttnetConnectTimeout.getIntValue();
        }

        // never below 15 seconds
        return connectTimeoutCache >= 15000?connectTimeoutCache:15000;
    }

    @Override
    public int getConnectTimeout() {
        // Caches the io timeout the same way, for example 12000 becomes 15000.
        if(ioTimeoutCache == null) {
            ioTimeoutCache = ttnetIoTimeout.getIntValue();
        }

        return ioTimeoutCache >= 15000?ioTimeoutCache:15000;
    }

    @Override
    public StringPref getCacheConfig() {
        return packageInstallCheckList;
    }

    @Override
    public IntPref getNetworkConfig() {
        return httpProtocolPolicy;
    }

    @Override
    public BooleanPref getPreloadPolicy() {
        return ttnetEnableImagePreloadOpt;
    }

    /**
     * Version 0 together with the empty onMigrate means this store defines no migration steps.
     */
    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int version) {
    }

    @Override
    public BooleanPref getRetryPolicy() {
        return videoEngineUseTtnet;
    }

    @Override
    public BooleanPref getDnsPolicy() {
        return ttnetDisableGzip;
    }

    @Override
    public BooleanPref getSslPolicy() {
        return imageLoaderUseTtnet;
    }

    @Override
    public BooleanPref getCompressPolicy() {
        return ttnetEnableCronet;
    }

    @Override
    protected String getPrefName() {
        return "net_model";
    }

    @Override
    public IntPref getFallbackPolicy() {
        return netSdkType;
    }

    /**
     * A fixed 60000 that no pref in this store can change.
     */
    @Override
    public int getReadTimeout() {
        return 60000;
    }
}
