// Stand-in for the KSY video player SDK's track description: the track type of a media track.
package com.ksyun.media.player.misc;

public class KSYTrackInfo {
    private final int trackType;

    public KSYTrackInfo(int trackType) {
        this.trackType = trackType;
    }

    public int getTrackType() {
        return trackType;
    }
}
