// Stand-in for the KSY video player SDK's hardware decode white list. There is no device list
// here: the status stays 0 (not checked) and no hardware codec is reported.
package com.ksyun.media.player;

public class KSYHardwareDecodeWhiteList {
    private static final KSYHardwareDecodeWhiteList instance = new KSYHardwareDecodeWhiteList();

    public static KSYHardwareDecodeWhiteList getInstance() {
        return instance;
    }

    public int getCurrentStatus() {
        return 0;
    }

    public boolean supportHardwareDecodeH264() {
        return false;
    }

    public boolean supportHardwareDecodeH265() {
        return false;
    }
}
