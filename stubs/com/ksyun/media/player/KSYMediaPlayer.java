// Stand-in for the KSY video player SDK's player constants: scaling and decode modes.
package com.ksyun.media.player;

public class KSYMediaPlayer {
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE,
        KSY_DECODE_MODE_AUTO
    }
}
