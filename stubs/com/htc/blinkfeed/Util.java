// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// Util: the SDK's debug log switch.
package com.htc.blinkfeed;

public class Util {
    public static class DebugLoger {
        private static volatile boolean sDebug;

        public static void setDebug(boolean debug) {
            sDebug = debug;
        }

        public static boolean isDebug() {
            return sDebug;
        }
    }
}
