/*
 * Runs the sign-in related calls for a platform chosen from the arguments: fetching user info,
 * removing authorization, or checking whether the platform's app is installed. The first two are
 * asynchronous, and AuthCallback answers later through the shared ResultReplier with a state map
 * (1 success, -1 error, -2 cancel). isInstall answers at once with a boolean, and any other method
 * name gets notImplemented.
 */
package share.umeng;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class AuthHandler {
    public static void handle(Activity activity, String method, Object args, MethodChannel.Result result) {
        // Throws a RuntimeException before anything is replied when args is not a Map, including
        // when it is null.
        ShareArguments shareArguments = new ShareArguments(args);
        ResultReplier replier = new ResultReplier(result);
        if ("getPlatformInfo".equalsIgnoreCase(method)) {
            // 获取用户信息
            UMShareAPI.get(activity.getApplicationContext()).getPlatformInfo(activity, shareArguments.getPlatform(), new AuthCallback(replier));
        } else if ("deleteOauth".equalsIgnoreCase(method)) {
            // 删除授权
            UMShareAPI.get(activity.getApplicationContext()).deleteOauth(activity, shareArguments.getPlatform(), new AuthCallback(replier));
        } else if ("isInstall".equalsIgnoreCase(method)) {
            // 已安装校验
            replier.success(UMShareAPI.get(activity.getApplicationContext()).isInstall(activity, shareArguments.getPlatform()));
        } else {
            // The raw result is used directly here because no branch has replied yet, so the
            // replier's once-only guard is not needed.
            result.notImplemented();
        }
    }


    public static final class AuthCallback implements UMAuthListener {
        public ResultReplier replier;

        public AuthCallback(ResultReplier replier) {
            this.replier = replier;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            // The SDK's key-value map becomes the data entry, and the platform is sent as its
            // index in ShareArguments.platforms.
            replier.sendResult(1, share_media, map, "成功,具体数据可以查看Umeng文档");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            // Only the throwable's message is forwarded; when that message is null the reply map
            // has no data key at all.
            replier.sendResult(-1, share_media, throwable.getMessage(), "发生异常");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            replier.sendResult(-2, share_media, null, "用户取消");
        }
    }
}
