// Stand-in for the ACCS channel of the Umeng push SDK (not served by any registry here).
package com.taobao.agoo;

import android.content.Context;
import android.util.Log;

public class TaobaoRegister {
    public static void setAccsConfigTag(Context context, String tag) {
        Log.i("TaobaoRegister", "accs config tag " + tag);
    }
}
