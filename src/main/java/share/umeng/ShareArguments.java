/*
 * Reads typed values from the channel's argument map, falling back to a default when a key is
 * absent or holds the wrong type. Platforms travel as integer indexes into the fixed platforms
 * list in both directions: getPlatform decodes an incoming index and indexOfPlatform encodes one
 * for replies. Image strings become UMImage objects from a remote URL, inline base64 data or a
 * local file path, each built with whatever context setContext last stored.
 */
package share.umeng;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ShareArguments {
    public final Map<?, ?> arguments;
    public Context context;

    /**
     * Anything but a Map, null included, throws here, so every getter can treat arguments as
     * non-null.
     */
    public ShareArguments(Object args) {
        if (args instanceof Map<?, ?>) {
            this.arguments = (Map<?, ?>) args;
        } else {
            // 参数错误
            throw new RuntimeException("参数异常,这不是一个 Map");
        }
    }

    public final UMImage toImage(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))
            return new UMImage(context, url);

        if (url.startsWith("base64:")) {
            // Skips the seven characters of base64:. Unlike the URL check this prefix match is
            // case-sensitive, and malformed data makes Base64.decode throw
            // IllegalArgumentException.
            String data = url.substring(7);
            return new UMImage(context, Base64.decode(data, Base64.DEFAULT));
        }

        File file = new File(url);
        if (!file.exists()) return null;
        return new UMImage(context, file);
    }

    public static int indexOfPlatform(SHARE_MEDIA platform) {
        return platforms.indexOf(platform);
    }

    /**
     * The list order is the wire format: 0 is GOOGLEPLUS, 6 QQ, 8 WEIXIN and 37 MORE. Inserting or
     * reordering entries changes which platform every caller's number means, both in requests and
     * in replies.
     */
    public static final List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.GOOGLEPLUS, SHARE_MEDIA.GENERIC, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.RENREN, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.WXWORK, SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.FACEBOOK_MESSAGER, SHARE_MEDIA.TWITTER, SHARE_MEDIA.LAIWANG, SHARE_MEDIA.LAIWANG_DYNAMIC, SHARE_MEDIA.YIXIN, SHARE_MEDIA.YIXIN_CIRCLE, SHARE_MEDIA.INSTAGRAM, SHARE_MEDIA.PINTEREST, SHARE_MEDIA.EVERNOTE, SHARE_MEDIA.POCKET, SHARE_MEDIA.LINKEDIN, SHARE_MEDIA.FOURSQUARE, SHARE_MEDIA.YNOTE, SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.LINE, SHARE_MEDIA.FLICKR, SHARE_MEDIA.TUMBLR, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.KAKAO, SHARE_MEDIA.DROPBOX, SHARE_MEDIA.VKONTAKTE, SHARE_MEDIA.DINGTALK, SHARE_MEDIA.MORE);

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDescription() {
        return getString("description", "");
    }

    public UMImage getImage() {
        return toImage(getString("image", ""));
    }

    /**
     * Returns null when the images key is absent, but an empty list when its value is not a list.
     * Non-string items and unresolvable images are skipped and do not count toward maxSize. For
     * example, with maxSize 9 and twelve valid paths the loop stops after the ninth.
     */
    public List<UMImage> getImages(int maxSize) {
        if (!arguments.containsKey("images")) return null;

        List<UMImage> images = new ArrayList<>();

        Object arg = arguments.get("images");
        if (!(arg instanceof List<?>)) return images;

        for (Object item : (List<?>) arg) {
            if (!(item instanceof String)) continue;
            UMImage image = toImage((String) item);
            if (image != null) images.add(image);
            // The size is checked after adding, so a maxSize of 0 or less still returns one image
            // if the first item resolves.
            if (images.size() >= maxSize) {
                break;
            }
        }

        return images;
    }

    public int getInt(String key, int defaultValue) {
        if (arguments.containsKey(key)) {
            Object arg = arguments.get(key);
            // Only a boxed Integer is accepted; a Long, Double or String value falls back to the
            // default.
            return arg instanceof Integer ? (Integer) arg : defaultValue;
        } else {
            return defaultValue;
        }
    }

    public PlatformParams getPlatformParams() {
        if (arguments.containsKey("android")) {
            Object param = arguments.get("android");
            if (param instanceof Map<?, ?>) {
                Map<?, ?> paramMap = (Map<?, ?>) param;

                // Reads the option key. The unchecked cast throws ClassCastException for a non-map
                // value, while an absent key just leaves options null.
                return new PlatformParams(String.valueOf(paramMap.get("appKey")), String.valueOf(paramMap.get("appSecret")), String.valueOf(paramMap.get("redirectUrl")), (Map<?, ?>) paramMap.get("option"));
            }
        }
        return null;
    }

    public SHARE_MEDIA getPlatform() {
        int code = getInt("platform", -1);
        // Valid indexes run from 0 to 37. The -1 default for a missing or non-integer platform,
        // and any other out-of-range number, maps to MORE, so this method never returns null.
        if (code >= 0 && code <= platforms.size() - 1) {
            return platforms.get(code);
        } else {
            return SHARE_MEDIA.MORE;
        }
    }

    public static class PlatformParams {
        public String appKey;
        public String appSecret;
        public String redirectUrl;
        public Map<?, ?> options;

        public PlatformParams(String key, String secret, String redirectUrl, Map<?, ?> options) {
            this.appKey = key;
            this.appSecret = secret;
            this.redirectUrl = redirectUrl;
            this.options = options;
        }
    }

    public String getString(String key, String defaultValue) {
        if (arguments.containsKey(key)) {
            Object obj = arguments.get(key);
            return obj instanceof String ? (String) obj : defaultValue;
        } else {
            return defaultValue;
        }
    }

    public UMImage getThumb() {
        return toImage(getString("thumb", ""));
    }

    public String getTitle() {
        return getString("title", "");
    }

    public String getUrl() {
        return getString("url", "");
    }
}
