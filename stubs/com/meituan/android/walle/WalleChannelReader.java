// Stand-in for Walle's channel reader (not served by any registry here): no channel-stamped APK is
// installed here, so it answers the default it is given.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
