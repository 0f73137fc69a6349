// Stand-in for the KSY video player SDK's media meta data, read from the player's meta bundle.
package com.ksyun.media.player;

import android.os.Bundle;

public class KSYMediaMeta {
    public static final String CONNECT_TIME = "connect_time";
    public static final String ANALYZE_DNS_TIME = "analyze_dns_time";
    private final Bundle meta;

    private KSYMediaMeta(Bundle meta) {
        this.meta = meta;
    }

    public static KSYMediaMeta parse(Bundle meta) {
        return meta == null ? null : new KSYMediaMeta(meta);
    }

    public long getConnectTime() {
        return meta.getLong(CONNECT_TIME);
    }

    public long getAnalyzeDnsTime() {
        return meta.getLong(ANALYZE_DNS_TIME);
    }
}
