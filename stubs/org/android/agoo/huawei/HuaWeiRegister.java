// Stand-in for a phone maker's push channel of the Umeng push SDK (a device service; not served
// by any registry here): it only logs the registration.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "register " + application.getPackageName());
    }
}
