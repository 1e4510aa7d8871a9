// Stand-in for the Umeng share and sign-in SDK (a sign-in service; not served by any registry here): keeps the keys registered per platform.
package com.umeng.socialize;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Each setter only stores its arguments as one joined string under a platform name. Unlike Umeng's
 * SDK, nothing here uses these keys to set up sharing or sign-in for that platform.
 */
public class PlatformConfig {
    private static final Map<String, String> configs = new HashMap<>();

    private static void put(String platform, String... values) {
        configs.put(platform, Arrays.toString(values));
    }

    public static void setWeixin(String appId, String appSecret) {
        put("weixin", appId, appSecret);
    }

    public static void setWXFileProvider(String provider) {
        put("weixin.fileprovider", provider);
    }

    public static void setQQZone(String appId, String appKey) {
        put("qq", appId, appKey);
    }

    public static void setQQFileProvider(String provider) {
        put("qq.fileprovider", provider);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        put("sina", appKey, appSecret, redirectUrl);
    }

    public static void setSinaFileProvider(String provider) {
        put("sina.fileprovider", provider);
    }

    public static void setWXWork(String corpId, String secret, String agentId, String schema) {
        put("wxwork", corpId, secret, agentId, schema);
    }

    public static void setWXWorkFileProvider(String provider) {
        put("wxwork.fileprovider", provider);
    }

    public static void setAlipay(String appId) {
        put("alipay", appId);
    }

    public static void setDing(String appKey) {
        put("dingtalk", appKey);
    }

    public static void setDropbox(String appKey, String appSecret) {
        put("dropbox", appKey, appSecret);
    }

    public static void setKakao(String appKey) {
        put("kakao", appKey);
    }

    public static void setLaiwang(String appId, String appSecret) {
        put("laiwang", appId, appSecret);
    }

    public static void setPinterest(String appId) {
        put("pinterest", appId);
    }

    public static void setTwitter(String appKey, String appSecret) {
        put("twitter", appKey, appSecret);
    }

    public static void setVKontakte(String appId, String appSecret) {
        put("vkontakte", appId, appSecret);
    }

    public static void setYixin(String appKey) {
        put("yixin", appKey);
    }
}
