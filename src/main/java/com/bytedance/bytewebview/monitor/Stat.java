package com.bytedance.bytewebview.monitor;

/**
 * Monitoring reports.
 */
public class Stat {

    /**
     * A report of one service, named by getReportableName, that may be filtered out.
     */
    public abstract static class Reportable {
        public abstract boolean isReportable();

        public abstract String getReportableName();
    }
}
