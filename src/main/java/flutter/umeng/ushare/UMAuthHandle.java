/*
 * Handles the auth calls from Flutter: fetching a platform's user info, deleting its
 * authorization, or checking whether its app is installed. The first two run asynchronously and
 * reply later through AuthWrapperListener, which turns SDK callbacks into state maps via
 * SafeResult. isInstall replies at once with a boolean.
 */
package flutter.umeng.ushare;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class UMAuthHandle {
    public static void handle(Activity activity, String method, Object data, MethodChannel.Result result) {
        // Throws before any reply is sent if the arguments are not a map.
        final TypeMapAccessor accessor = new TypeMapAccessor(data);
        final SafeResult safeResult = new SafeResult(result);
        if ("getPlatformInfo".equalsIgnoreCase(method)) {
            UMShareAPI.get(activity.getApplicationContext())
                    .getPlatformInfo(activity, accessor.getShareMedia(), new AuthWrapperListener(safeResult));
        } else if ("deleteOauth".equalsIgnoreCase(method)) {
            UMShareAPI.get(activity.getApplicationContext())
                    .deleteOauth(activity, accessor.getShareMedia(), new AuthWrapperListener(safeResult));
        } else if ("isInstall".equalsIgnoreCase(method)) {
            safeResult.success(UMShareAPI.get(activity.getApplicationContext())
                    .isInstall(activity, accessor.getShareMedia()));
        } else {
            // Replies through the raw result rather than SafeResult; no other reply has been sent
            // on this path.
            result.notImplemented();
        }
    }

    private final static class AuthWrapperListener implements UMAuthListener {
        private SafeResult mResult;
        public AuthWrapperListener(SafeResult result) {
            mResult = result;
        }
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // State 1 carries the SDK's string map as data. The -1 callback below sends the
            // exception message instead, and -2 sends no data.
            mResult.umSuccess(1, platform, data, "成功,具体数据可以查看Umeng文档");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mResult.umSuccess(-1, platform, t.getMessage(), "发生异常");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mResult.umSuccess(-2,  platform, null, "用户取消");
        }
    }
}
