// Stand-in for a phone maker's push channel of the Umeng push SDK (a device service; not served
// by any registry here): it only logs the registration.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "register " + context.getPackageName());
    }
}
