/*
 * Registers one third-party platform's credentials with Umeng's PlatformConfig for the config
 * method. The platform comes from the integer platform index, and the credentials come from the
 * android sub-map read by ShareArguments.getPlatformParams. It replies true once registered, false
 * when that sub-map is missing, and notImplemented for an unsupported platform or any other method
 * name.
 */
package share.umeng;

import android.app.Activity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.plugin.common.MethodChannel;

public class ConfigHandler {
    public static void handle(Activity activity, String method, Object args, MethodChannel.Result result) {
        ShareArguments shareArguments = new ShareArguments(args);
        shareArguments.setContext(activity.getApplicationContext());

        ResultReplier replier = new ResultReplier(result);
        if ("config".equalsIgnoreCase(method)) {
            // 配置初始化信息
            SHARE_MEDIA platform = shareArguments.getPlatform();
            // Each field is built with String.valueOf, so a key missing from the map becomes the
            // text "null" rather than a null reference; for example, an absent redirectUrl reaches
            // setSinaWeibo as "null".
            ShareArguments.PlatformParams params = shareArguments.getPlatformParams();

            // Null only when the android key is absent or is not a map; replying false lets the
            // caller tell a malformed payload from an unsupported platform.
            if (params == null) {
                replier.success(false);
                return;
            }

            // FileProvider authority derived from the package name, so com.example.app gives
            // com.example.app.fileprovider; it is handed only to the WeChat, QQ, Sina and WeCom
            // configs below.
            String provider = activity.getPackageName() + ".fileprovider";
            if (platform == SHARE_MEDIA.WEIXIN) {
                PlatformConfig.setWeixin(params.appKey, params.appSecret);
                PlatformConfig.setWXFileProvider(provider);
            } else if (platform == SHARE_MEDIA.QQ) {
                // QQ credentials are registered through setQQZone; a config request naming QZONE
                // itself matches no branch and ends in notImplemented.
                PlatformConfig.setQQZone(params.appKey, params.appSecret);
                PlatformConfig.setQQFileProvider(provider);
            } else if (platform == SHARE_MEDIA.SINA) {
                PlatformConfig.setSinaWeibo(params.appKey, params.appSecret, params.redirectUrl);
                PlatformConfig.setSinaFileProvider(provider);
            } else if (platform == SHARE_MEDIA.WXWORK) {
                // The WeCom agentId is read from the option sub-map and stringified, so a missing
                // agentId is passed on as "null".
                PlatformConfig.setWXWork(params.appKey, params.appSecret, String.valueOf(params.options.get("agentId")), params.redirectUrl);
                PlatformConfig.setWXWorkFileProvider(provider);
            } else if (platform == SHARE_MEDIA.ALIPAY) {
                PlatformConfig.setAlipay(params.appKey);
            } else if (platform == SHARE_MEDIA.DINGTALK) {
                PlatformConfig.setDing(params.appKey);
            } else if (platform == SHARE_MEDIA.DROPBOX) {
                PlatformConfig.setDropbox(params.appKey, params.appSecret);
            } else if (platform == SHARE_MEDIA.KAKAO) {
                PlatformConfig.setKakao(params.appKey);
            } else if (platform == SHARE_MEDIA.LAIWANG) {
                PlatformConfig.setLaiwang(params.appKey, params.appSecret);
            } else if (platform == SHARE_MEDIA.PINTEREST) {
                PlatformConfig.setPinterest(params.appKey);
            } else if (platform == SHARE_MEDIA.TWITTER) {
                PlatformConfig.setTwitter(params.appKey, params.appSecret);
            } else if (platform == SHARE_MEDIA.VKONTAKTE) {
                PlatformConfig.setVKontakte(params.appKey, params.appSecret);
            } else if (platform == SHARE_MEDIA.YIXIN) {
                PlatformConfig.setYixin(params.appKey);
            } else {
                // Returns before the shared success(true), so unlisted platforms get
                // notImplemented rather than true; this includes MORE, which an out-of-range index
                // decodes to.
                replier.notImplemented();
                return;
            }
            replier.success(true);
        } else {
            replier.notImplemented();
        }
    }
}
