// Stand-in for the ACCS channel of the Umeng push SDK (not served by any registry here): logs the configuration it is given.
package com.taobao.accs;

import android.content.Context;
import android.util.Log;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {
        Log.i("ACCSClient", "init appKey=" + config.appKey + " tag=" + config.tag);
    }
}
