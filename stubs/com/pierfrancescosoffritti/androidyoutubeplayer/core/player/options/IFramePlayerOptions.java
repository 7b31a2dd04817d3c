// Part of the stand-in for the android-youtube-player library (its core is not served by the
// registry; a video engine): no YouTube IFrame player runs here, so a player view never gets
// ready: initializing it reports an HTML_5_PLAYER error to the listener.
// IFramePlayerOptions: the IFrame player's options (controls, autoplay).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options;

public class IFramePlayerOptions {
    public final boolean controls;
    public final boolean autoplay;

    private IFramePlayerOptions(boolean controls, boolean autoplay) {
        this.controls = controls;
        this.autoplay = autoplay;
    }

    public static class Builder {
        private boolean controls = true;
        private boolean autoplay;

        public Builder controls(boolean controls) {
            this.controls = controls;
            return this;
        }

        public Builder autoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        public IFramePlayerOptions build() {
            return new IFramePlayerOptions(controls, autoplay);
        }
    }
}
