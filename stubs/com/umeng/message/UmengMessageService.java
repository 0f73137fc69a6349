// Stand-in for the Umeng push SDK's message service base, the service that receives messages.
package com.umeng.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UmengMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
