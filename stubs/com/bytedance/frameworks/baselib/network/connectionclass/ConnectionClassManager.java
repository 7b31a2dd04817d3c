// Stand-in for the network base library's ConnectionClassManager (not served by any
// registry): the download speed measured over the app's responses (a(bytes, millis) adds one)
// and the connection quality that it means. c() is the quality, d() the average speed in kbit/s.
package com.bytedance.frameworks.baselib.network.connectionclass;

public class ConnectionClassManager {

    public enum ConnectionQuality {
        POOR, MODERATE, GOOD, EXCELLENT, UNKNOWN
    }

    private static final ConnectionClassManager INSTANCE = new ConnectionClassManager();
    private static final double DECAY = 0.05;
    private double averageKbps = -1;

    public static ConnectionClassManager getInstance() {
        return INSTANCE;
    }

    /** Adds a sample: bytes received in millis milliseconds; samples that are too small are skipped. */
    public synchronized void a(long bytes, long millis) {
        if (millis <= 0 || bytes < 20) {
            return;
        }
        double kbps = bytes * 8.0 / millis;
        averageKbps = averageKbps < 0 ? kbps : averageKbps * (1 - DECAY) + kbps * DECAY;
    }

    public synchronized ConnectionQuality c() {
        if (averageKbps < 0) {
            return ConnectionQuality.UNKNOWN;
        }
        if (averageKbps < 150) {
            return ConnectionQuality.POOR;
        }
        if (averageKbps < 550) {
            return ConnectionQuality.MODERATE;
        }
        if (averageKbps < 2000) {
            return ConnectionQuality.GOOD;
        }
        return ConnectionQuality.EXCELLENT;
    }

    public synchronized double d() {
        return averageKbps;
    }
}
