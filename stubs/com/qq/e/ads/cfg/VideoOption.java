package com.qq.e.ads.cfg;

/**
 * Stand-in for the ad SDK's video options. The placeholder ad makes no sound and plays as soon as it
 * is shown, so the options are taken and have nothing to change.
 */
public class VideoOption {
    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
