// Part of the stand-in for the account token SDK (not served by any registry): the
// settings the app starts it with.
package com.ss.android.account.token;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TokenConfig {
    /** Told how long the SDK's work took. */
    public interface Monitor {
        void monitorDuration(String serviceName, JSONObject duration, JSONObject extra);
    }

    boolean enabled;
    String host;
    final List<String> domainFilter = new ArrayList<>();
    long interval;
    IBaseTtNetApi netApi;
    Monitor monitor;

    public TokenConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TokenConfig setHost(String host) {
        this.host = host;
        return this;
    }

    /** The domains (and their subdomains) whose requests carry the token. */
    public TokenConfig setDomainFilter(List<String> domains) {
        domainFilter.clear();
        if (domains != null) {
            domainFilter.addAll(domains);
        }
        return this;
    }

    public TokenConfig setInterval(long intervalMillis) {
        this.interval = intervalMillis;
        return this;
    }

    public TokenConfig setNetApi(IBaseTtNetApi netApi) {
        this.netApi = netApi;
        return this;
    }

    public TokenConfig setMonitor(Monitor monitor) {
        this.monitor = monitor;
        return this;
    }
}
