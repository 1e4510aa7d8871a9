// Stand-in for the Umeng push SDK (not served by any registry here): the running application's context.
package anet.channel.util;

import android.content.Context;

public class Utils {
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
