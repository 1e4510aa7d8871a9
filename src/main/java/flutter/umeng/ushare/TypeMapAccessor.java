/*
 * Reads typed values from the argument map of a Flutter call, falling back to defaults when a key
 * is absent or holds another type. Platforms cross the channel as integers that index a fixed
 * SHARE_MEDIA list, which decodes incoming values and encodes outgoing ones. Image fields are
 * strings that wrapUMImage turns into UMImage objects using the stored context, so attachContext
 * must run before any image getter. getPlatformData reads per-platform credentials from the nested
 * android map.
 */
package flutter.umeng.ushare;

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

public class TypeMapAccessor {
    private final Map<?, ?> mRawData;
    /**
     * The position in this list is the wire value for a platform: 0 is GOOGLEPLUS, 6 is QQ, 8 is
     * WEIXIN and 37 is MORE. Reordering or inserting entries changes the meaning of every index
     * sent or received.
     */
    private static final List<SHARE_MEDIA> sMediaArray = Arrays.asList(SHARE_MEDIA.GOOGLEPLUS, SHARE_MEDIA.GENERIC, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.RENREN, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.WXWORK, SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.FACEBOOK_MESSAGER, SHARE_MEDIA.TWITTER, SHARE_MEDIA.LAIWANG, SHARE_MEDIA.LAIWANG_DYNAMIC, SHARE_MEDIA.YIXIN, SHARE_MEDIA.YIXIN_CIRCLE, SHARE_MEDIA.INSTAGRAM, SHARE_MEDIA.PINTEREST, SHARE_MEDIA.EVERNOTE, SHARE_MEDIA.POCKET, SHARE_MEDIA.LINKEDIN, SHARE_MEDIA.FOURSQUARE, SHARE_MEDIA.YNOTE, SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.LINE, SHARE_MEDIA.FLICKR, SHARE_MEDIA.TUMBLR, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.KAKAO, SHARE_MEDIA.DROPBOX, SHARE_MEDIA.VKONTAKTE, SHARE_MEDIA.DINGTALK, SHARE_MEDIA.MORE);
    /**
     * Null until attachContext is called. wrapUMImage passes it to every UMImage it builds.
     */
    private Context context;
    public TypeMapAccessor(Map<?, ?> data) {
        mRawData = data;
    }

    /**
     * Throws a RuntimeException unless the argument is a Map. A null argument also throws, because
     * null is not an instance of Map.
     */
    public TypeMapAccessor(Object data) {
        if (!(data instanceof Map)) {
            throw new RuntimeException("参数异常,这不是一个 Map");
        }
        mRawData = (Map<?, ?>) data;
    }

    public void attachContext(Context context) {
        this.context = context;
    }


    public boolean containKey(String key) {
        return mRawData.containsKey(key);
    }

    public int getIntValue(String key, int defaultValue) {
        if (mRawData.containsKey(key)) {
            Object o = mRawData.get(key);
            // Only a boxed Integer matches, so a Long or Double under the key returns the default.
            if (o instanceof Integer) {
                return (int) o;
            }
        }
        return defaultValue;
    }


    public String getStringValue(String key, String defaultValue) {
        if (mRawData.containsKey(key)) {
            Object o = mRawData.get(key);
            if (o instanceof String) {
                return (String) o;
            }
        }
        return defaultValue;
    }


    public SHARE_MEDIA getShareMedia() {
        // A missing, non-integer or out-of-range value maps to MORE, so the result is never null.
        // For example, -1 or 38 gives MORE and 6 gives QQ.
        int platform = getIntValue("platform", -1);
        if (platform >= 0 && platform <= sMediaArray.size() - 1) {
            return sMediaArray.get(platform);
        }
        return  SHARE_MEDIA.MORE;
    }

    /**
     * Returns null when android is missing or is not a map. Otherwise each credential goes through
     * String.valueOf, so an absent key becomes the text "null" rather than null. option is cast
     * unchecked and may be null.
     */
    public PlatformData getPlatformData() {
        if (mRawData.containsKey("android")) {
            Object rawData = mRawData.get("android");
            if(rawData instanceof Map) {
                Map<?,?> platformData = (Map<?,?>) rawData;
                return new PlatformData(
                   String.valueOf(platformData.get("appKey")),
                   String.valueOf(platformData.get("appSecret")),
                   String.valueOf(platformData.get("redirectUrl")),
                   (Map<String, String>) platformData.get("option")
                );
            }
        }
        return null;
    }
    /**
     * The inverse of getShareMedia. A platform that is not in the list gives -1.
     */
    public static int wrapFlutterPlatform(SHARE_MEDIA share_media) {
        return sMediaArray.indexOf(share_media);
    }

    public UMImage getThumb() {
       return  wrapUMImage(getStringValue("thumb", ""));
    }

    public String getDescription() {
        return  getStringValue("description", "");
    }

    public String getTitle() {
        return  getStringValue("title", "");
    }

    public String getText() {
        return  getStringValue("text", "");
    }

    public String getSubject() {
        return  getStringValue("subject", "");
    }

    public String getUrl() {
        return  getStringValue("url", "");
    }

    public UMImage getImage() {
        return wrapUMImage(getStringValue("image", ""));
    }


    /**
     * Returns null only when images is absent; a present value that is not a list gives an empty
     * list. Non-string elements are skipped, strings that fail to wrap are dropped, and the loop
     * stops once size images are collected, so size 9 with twelve valid paths yields the first
     * nine.
     */
    public List<UMImage> getImageList(int size) {
        if (!mRawData.containsKey("images")) {
            return null;
        }
        List<UMImage> result = new ArrayList<>();
        Object rawData = mRawData.get("images");
        if (rawData instanceof List) {
            for (Object element : (List<?>) rawData) {
                if (element instanceof String) {
                    UMImage image = wrapUMImage((String) element);
                    if (image != null) {
                        result.add(image);
                    }
                    if (result.size() >= size) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    private UMImage wrapUMImage(String imageRaw) {
        if (TextUtils.isEmpty(imageRaw)) {
            return null;
        }
        if (imageRaw.toLowerCase().startsWith("http://") ||  imageRaw.toLowerCase().startsWith("https://")) {
            return new UMImage(context, imageRaw);
        } else if (imageRaw.startsWith("base64:")) {
           return new UMImage(context, Base64.decode(imageRaw.substring(7), Base64.DEFAULT));
        } else {
            if (new File(imageRaw).exists()) {
                return new UMImage(context, new File(imageRaw));
            }
            return null;
        }
    }

    /**
     * Credentials taken from the android map. The fields are public and mutable, and option may be
     * null.
     */
    public static class PlatformData {
        public String appKey;
        public String appSecret;
        public String redirectUrl;
        public Map option;
        public PlatformData(String appKey, String appSecret, String redirectUrl, Map option) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.redirectUrl = redirectUrl;
            this.option = option;
        }
    }
}
