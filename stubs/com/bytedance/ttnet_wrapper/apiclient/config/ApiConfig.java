// Stand-in for the TTNet wrapper's apiclient.config.ApiConfig (not served by any registry): the
// app's settings for the api client (see ApiClientConfig).
package com.bytedance.ttnet_wrapper.apiclient.config;

public interface ApiConfig {
}
