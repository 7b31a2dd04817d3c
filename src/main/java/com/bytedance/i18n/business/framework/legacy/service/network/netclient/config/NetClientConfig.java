package com.bytedance.i18n.business.framework.legacy.service.network.netclient.config;

/**
 * The network client's values as the server's app settings carry them (AppSettings implements it); each may be null
 * when the settings did not send it.
 */
public interface NetClientConfig {
    Integer getMaxRetries();

    Boolean isGzipEnabled();

    String getProxyHost();

    Integer getMaxConnections();

    Boolean isKeepAlive();

    Boolean isHttp2Enabled();

    Boolean isCacheEnabled();

    Boolean isRetryEnabled();

    Boolean isSslVerify();

    Integer getPort();

    Integer getBufferSize();

    Boolean isCompress();

    Boolean isLogging();

    Boolean isDebug();
}
