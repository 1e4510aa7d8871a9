/*
 * Wraps a Flutter method-channel reply so only the first of success, error or notImplemented is
 * forwarded and any later call is silently dropped; umSuccess packs a state code, optional
 * payload, message and platform index into a map sent through success.
 */
package flutter.umeng.ushare;

import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class SafeResult {
    private MethodChannel.Result mResult;
    /**
     * Set by whichever reply goes out first and never cleared, so each instance serves exactly one
     * call.
     */
    private boolean isInvoked = false;
    public SafeResult(MethodChannel.Result result) {
        mResult = result;
    }

    public void success(Object result) {
        if (!isInvoked) {
            mResult.success(result);
            isInvoked = true;
        }
    }

    /**
     * A null raw, msg or platform leaves its key out of the map. The platform goes out as its list
     * index, or -1 if it is not listed.
     */
    public void umSuccess(int umType, SHARE_MEDIA platform, Object raw, String msg) {
        Map<String, Object> data = new HashMap<>();
        data.put("state", umType);
        if (raw != null) {
            data.put("data", raw);
        }
        if (msg != null) {
            data.put("msg", msg);
        }
        if (platform != null) {
            data.put("platform", TypeMapAccessor.wrapFlutterPlatform(platform));
        }
        this.success(data);
    }

    public void error(String errorCode, String errorMsg, Object errorDetails) {
        if (!isInvoked) {
            mResult.error(errorCode, errorMsg, errorDetails);
            isInvoked = true;
        }
    }

    public void notImplemented() {
        if (!isInvoked) {
            mResult.notImplemented();
            isInvoked = true;
        }
    }
}
