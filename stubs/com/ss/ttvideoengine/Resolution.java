// Part of the stand-in for the TT video engine (not served by any registry; a video
// engine): its data-loader and network-client contracts, which the app implements.
// Resolution: a video definition.
package com.ss.ttvideoengine;

public enum Resolution {
    Standard, High, SuperHigh, ExtremelyHigh, FourK, Auto
}
