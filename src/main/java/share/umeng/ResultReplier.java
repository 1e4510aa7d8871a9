/*
 * Wraps one MethodChannel.Result so that it is answered at most once through this object: the done
 * flag turns every later notImplemented, success or sendResult into a no-op. sendResult packs a
 * state code, optional data and message, and the platform's list index into a map and sends it as
 * success.
 */
package share.umeng;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ResultReplier {
    public boolean done = false;

    public MethodChannel.Result result;

    public ResultReplier(MethodChannel.Result result) {
        this.result = result;
    }

    @UiThread
    public void notImplemented() {
        if (!done) {
            result.notImplemented();
            done = true;
        }
    }

    @UiThread
    public void success(@Nullable Object result) {
        if (!done) {
            this.result.success(result);
            done = true;
        }
    }

    @UiThread
    public void sendResult(int state, SHARE_MEDIA platform, Object data, String msg) {
        Map<String, Object> results = new HashMap<>();
        results.put("state", state);
        if (data != null) {
            results.put("data", data);
        }
        if (msg != null) {
            results.put("msg", msg);
        }
        if (platform != null) {
            // The platform is encoded as its position in ShareArguments.platforms, which is -1 for
            // a platform that is not in that list.
            results.put("platform", ShareArguments.indexOfPlatform(platform));
        }
        success(results);
    }
}
