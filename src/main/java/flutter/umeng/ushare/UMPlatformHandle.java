/*
 * Registers a platform's credentials with the SDK's PlatformConfig for the single config method.
 * The platform index and the nested android map come from the call arguments. Several platforms
 * also receive a file provider authority built from the package name. The reply is false when
 * there is no android map and true after registration. It is notImplemented for any other method,
 * or for a platform with no branch here.
 */
package flutter.umeng.ushare;

import android.app.Activity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.flutter.plugin.common.MethodChannel;

/**
 * @des 友盟的一些平台配置
 */
public class UMPlatformHandle {
    public static void handle(Activity activity, String method, Object data, MethodChannel.Result result) {
        final TypeMapAccessor accessor = new TypeMapAccessor(data);
        accessor.attachContext(activity.getApplicationContext());
        final SafeResult safeResult = new SafeResult(result);
        if ("config".equalsIgnoreCase(method)) {
            // A missing or unknown index gives MORE, which falls through to the final
            // notImplemented branch.
            SHARE_MEDIA platform = accessor.getShareMedia();
            TypeMapAccessor.PlatformData platformData = accessor.getPlatformData();
            // Without an android map nothing is registered, and the call still gets a normal reply
            // of false rather than an error.
            if (platformData == null) {
                safeResult.success(false);
                return;
            }
            String applicationId = activity.getPackageName();
            // For example, package com.example.app gives com.example.app.fileprovider.
            String fileProvider = applicationId + ".fileprovider";
            if (platform == SHARE_MEDIA.WEIXIN) {
                PlatformConfig.setWeixin(platformData.appKey, platformData.appSecret);
                PlatformConfig.setWXFileProvider(fileProvider);
            } else if (platform == SHARE_MEDIA.QQ) {
                PlatformConfig.setQQZone(platformData.appKey, platformData.appSecret);
                PlatformConfig.setQQFileProvider(fileProvider);
            } else if (platform == SHARE_MEDIA.SINA) {
                PlatformConfig.setSinaWeibo(platformData.appKey, platformData.appSecret, platformData.redirectUrl);
                PlatformConfig.setSinaFileProvider(fileProvider);
            } else if (platform == SHARE_MEDIA.WXWORK) {
                // Requires option in the android map. agentId is stringified, so a numeric 1000
                // becomes "1000" and a missing key becomes "null".
                String agentId = String.valueOf(platformData.option.get("agentId"));
                PlatformConfig.setWXWork(platformData.appKey, platformData.appSecret, agentId, platformData.redirectUrl);
                PlatformConfig.setWXWorkFileProvider(fileProvider);
            } else if (platform == SHARE_MEDIA.ALIPAY) {
                // Platforms from here down receive no file provider, and several take only the app
                // key.
                PlatformConfig.setAlipay(platformData.appKey);
            } else if (platform == SHARE_MEDIA.DINGTALK) {
                PlatformConfig.setDing(platformData.appKey);
            } else if (platform == SHARE_MEDIA.DROPBOX) {
                PlatformConfig.setDropbox(platformData.appKey, platformData.appSecret);
            } else if (platform == SHARE_MEDIA.KAKAO) {
                PlatformConfig.setKakao(platformData.appKey);
            } else if (platform == SHARE_MEDIA.LAIWANG) {
                PlatformConfig.setLaiwang(platformData.appKey, platformData.appSecret);
            } else if (platform == SHARE_MEDIA.PINTEREST) {
                PlatformConfig.setPinterest(platformData.appKey);
            } else if (platform == SHARE_MEDIA.TWITTER) {
                PlatformConfig.setTwitter(platformData.appKey, platformData.appSecret);
            } else if (platform == SHARE_MEDIA.VKONTAKTE) {
                PlatformConfig.setVKontakte(platformData.appKey, platformData.appSecret);
            } else if (platform == SHARE_MEDIA.YIXIN) {
                PlatformConfig.setYixin(platformData.appKey);
            } else {
                safeResult.notImplemented();
                return;
            }
            // Reached only after a branch above has registered credentials, because the else
            // branch returns first.
            safeResult.success(true);
        } else {
            safeResult.notImplemented();
        }
    }
}
