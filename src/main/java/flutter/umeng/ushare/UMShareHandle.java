/*
 * Shares content to one platform through the SDK's ShareAction builder, choosing the media type by
 * method name: web page, mini program, image, text, emoji, video or music. Each branch reads its
 * fields from the argument map, attaches a ShareWrapperListener and calls share. The Flutter reply
 * then arrives later as a state map: 1 for success, -1 for error or -2 for cancel. Unsupported
 * platform and media pairs, and missing images, answer at once with a state map instead of a
 * channel error.
 */
package flutter.umeng.ushare;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMQQMini;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class UMShareHandle {
    public static void handle(Activity activity, String method, Object data, MethodChannel.Result result) {
        final TypeMapAccessor accessor = new TypeMapAccessor(data);
        // The context must be attached before any getter that builds a UMImage, such as getThumb
        // or getImage.
        accessor.attachContext(activity.getApplicationContext());
        final SafeResult safeResult = new SafeResult(result);

        SHARE_MEDIA platform = accessor.getShareMedia();
        if (platform == null) {
            safeResult.umSuccess(-1, null, null, "没有指定分享平台");
            return;
        }
        final ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(accessor.getShareMedia());
        if ("shareWeb".equalsIgnoreCase(method)) {
            shareWeb(accessor, safeResult, shareAction);
        } else if ("shareMiniApp".equalsIgnoreCase(method)) {
            shareMiniApp(accessor, safeResult, platform, shareAction);
        } else if ("shareImage".equalsIgnoreCase(method)) {
            shareImage(accessor, safeResult, platform, shareAction);
        } else if ("shareText".equalsIgnoreCase(method)) {
            // Text share: subject and text default to empty strings when absent.
            shareAction.withSubject(accessor.getSubject())
                    .withText(accessor.getText())
                    .setCallback(new ShareWrapperListener(safeResult)).share();
        } else if ("shareEmoji".equalsIgnoreCase(method)) {
            shareEmoji(activity, accessor, safeResult, platform, shareAction);
        } else if ("shareVideo".equalsIgnoreCase(method)) {
            shareVideo(accessor, safeResult, shareAction);
        } else if ("shareMusic".equalsIgnoreCase(method)) {
            shareMusic(accessor, safeResult, shareAction);
        } else {
            safeResult.notImplemented();
        }
    }

    /**
     * A missing music, title, description or url is passed as an empty string. The thumb is null
     * when absent or when it cannot be resolved.
     */
    private static void shareMusic(TypeMapAccessor accessor, SafeResult safeResult, ShareAction shareAction) {
        UMusic uMusic = new UMusic(accessor.getStringValue("music", ""));
        uMusic.setTitle(accessor.getTitle());
        uMusic.setThumb(accessor.getThumb());
        uMusic.setDescription(accessor.getDescription());
        uMusic.setmTargetUrl(accessor.getUrl());
        shareAction.withMedia(uMusic).setCallback(new ShareWrapperListener(safeResult)).share();
    }

    /**
     * video is the media address string. Title and description default to empty strings, and the
     * thumb may be null.
     */
    private static void shareVideo(TypeMapAccessor accessor, SafeResult safeResult, ShareAction shareAction) {
        final UMVideo video = new UMVideo(accessor.getStringValue("video", ""));
        video.setTitle(accessor.getTitle());
        video.setThumb(accessor.getThumb());
        video.setDescription(accessor.getDescription());
        shareAction.withMedia(video).setCallback(new ShareWrapperListener(safeResult)).share();
    }

    /**
     * Only WEIXIN accepts emoji here. Any other platform gets state -1 and no share starts. The
     * emoji string goes to UMEmoji as given, together with the activity.
     */
    private static void shareEmoji(Activity activity, TypeMapAccessor accessor, SafeResult safeResult, SHARE_MEDIA platform, ShareAction shareAction) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            UMEmoji emoji = new UMEmoji(activity, accessor.getStringValue("emoji", ""));
            emoji.setThumb(accessor.getThumb());
            shareAction.withMedia(emoji).setCallback(new ShareWrapperListener(safeResult)).share();
        } else {
            safeResult.umSuccess(-1, platform, null, "Emoji分享不支持此平台");
        }
    }

    /**
     * QZONE and SINA first try the images list, capped at nine. If that list is absent or none of
     * its entries resolve, they fall back to the single image like every other platform. A null
     * image (empty string or missing file) answers state -1 without sharing.
     */
    private static void shareImage(TypeMapAccessor accessor, SafeResult safeResult, SHARE_MEDIA platform, ShareAction shareAction) {
        if (platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.SINA) {
            List<UMImage> images = accessor.getImageList(9);
            if (images != null && !images.isEmpty()) {
                // withMedias takes an array, so the list is copied into a UMImage array.
                shareAction.withMedias(images.toArray(new UMImage[0]))
                        .setCallback(new ShareWrapperListener(safeResult)).share();
                return;
            }
        }
        UMImage umImage = accessor.getImage();
        if (umImage == null) {
            safeResult.umSuccess(-1, platform, null, "图片不能为空");
            return;
        }
        shareAction.withMedia(umImage).setCallback(new ShareWrapperListener(safeResult)).share();
    }

    /**
     * WEIXIN builds a UMMin with appid as the user name, and QQ builds a UMQQMini with appid as
     * the mini app id. Both read url, path, title, description and thumb from the same keys. Other
     * platforms get state -2, the same code the listener uses for cancel.
     */
    private static void shareMiniApp(TypeMapAccessor accessor, SafeResult safeResult, SHARE_MEDIA platform, ShareAction shareAction) {
        // 微信 小程序
        if (platform == SHARE_MEDIA.WEIXIN) {
            final UMMin uMin = new UMMin(accessor.getUrl());
            uMin.setThumb(accessor.getThumb());
            uMin.setTitle(accessor.getTitle());
            uMin.setDescription(accessor.getDescription());
            uMin.setPath(accessor.getStringValue("path", ""));
            uMin.setUserName(accessor.getStringValue("appid", ""));
            shareAction.withMedia(uMin).setCallback(new ShareWrapperListener(safeResult)).share();
        } else if (platform == SHARE_MEDIA.QQ) { // QQ 小程序
            final UMQQMini mqqMini = new UMQQMini(accessor.getUrl());
            mqqMini.setThumb(accessor.getThumb());
            mqqMini.setTitle(accessor.getTitle());
            mqqMini.setDescription(accessor.getDescription());
            mqqMini.setPath(accessor.getStringValue("path", ""));
            mqqMini.setMiniAppId(accessor.getStringValue("appid", ""));
            shareAction.withMedia(mqqMini).setCallback(new ShareWrapperListener(safeResult)).share();
        } else {
            safeResult.umSuccess(-2, platform, null, "当前平台不支持分享小程序");
        }
    }

    private static void shareWeb(TypeMapAccessor accessor, SafeResult safeResult, ShareAction shareAction) {
        UMWeb web = new UMWeb(accessor.getUrl());
        web.setTitle(accessor.getTitle());
        web.setThumb(accessor.getThumb());
        web.setDescription(accessor.getDescription());
        shareAction.withMedia(web).setCallback(new ShareWrapperListener(safeResult)).share();
    }

    /**
     * Turns ShareAction callbacks into SafeResult state maps. onStart sends nothing, so the reply
     * waits for the outcome.
     */
    private final static class ShareWrapperListener implements UMShareListener {
        private SafeResult mResult;
        public ShareWrapperListener(SafeResult result) {
            mResult = result;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            mResult.umSuccess(1, platform, null, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The exception message becomes data, and it is left out when the message is null.
            mResult.umSuccess(-1, platform, t.getMessage(), "发生异常");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            mResult.umSuccess(-2,  platform, null, "用户取消");
        }
    }
}
