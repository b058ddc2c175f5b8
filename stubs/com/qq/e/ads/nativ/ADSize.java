package com.qq.e.ads.nativ;

/** Stand-in for the ad SDK's ad size; the placeholder fills the layout that its caller gives it. */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
