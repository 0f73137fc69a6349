// Stand-in for Taobao ACCS's client (a push connection service, not rebuilt): it keeps the
// configurations it is given, by tag.
package com.taobao.accs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ACCSClient {
    public static final Map<String, AccsClientConfig> configs = new HashMap<>();

    public static void init(Context context, AccsClientConfig config) {
        configs.put(config.tag, config);
    }
}
