// Stand-in for the UC crash SDK (a crash collection service, not rebuilt): it keeps the custom
// information it is given.
package com.uc.crashsdk.export;

import android.os.Bundle;

public class CrashApi {
    private static final CrashApi instance = new CrashApi();
    public final Bundle customInfo = new Bundle();

    public static CrashApi getInstance() {
        return instance;
    }

    public void updateCustomInfo(Bundle info) {
        customInfo.putAll(info);
    }
}
