package com.bytedance.sdk.bridge;

/**
 * How BridgeManager runs: in debug it logs every call; with error reporting on it hands the
 * failures of calls to BridgeService.reportErrorInfo.
 */
public class BridgeConfig {
    private final boolean debug;
    private final boolean reportError;

    private BridgeConfig(Builder builder) {
        this.debug = builder.debug;
        this.reportError = builder.reportError;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isReportError() {
        return reportError;
    }

    public static class Builder {
        private boolean debug;
        private boolean reportError = true;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setReportError(boolean reportError) {
            this.reportError = reportError;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(this);
        }
    }
}
