// Stand-in for Taobao agoo's registration: it keeps the ACCS configuration tag in use.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static String accsConfigTag;

    public static void setAccsConfigTag(Context context, String tag) {
        accsConfigTag = tag;
    }
}
