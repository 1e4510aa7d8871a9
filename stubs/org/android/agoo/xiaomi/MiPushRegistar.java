// Stand-in for a phone maker's push channel of the Umeng push SDK (a device service; not served
// by any registry here): it only logs the registration.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "register " + appId);
    }
}
