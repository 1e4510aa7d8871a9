/*
 * Carries out a share request. It decodes the platform, creates a ShareAction for the activity,
 * and picks a media builder by method name: web page, mini program, image, text, emoji, video or
 * music. Each builder fills a Umeng media object from ShareArguments, attaches a ShareCallback
 * that holds the same ResultReplier, and starts the share; the callback later answers with state
 * 1, -1 or -2. A request that a builder cannot serve is answered at once with a failure map and no
 * share is started, and unknown method names get notImplemented.
 */
package share.umeng;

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

public class ShareHandler {
    public static void handle(Activity activity, String method, Object args, MethodChannel.Result result) {
        ShareArguments shareArguments = new ShareArguments(args);
        // Has to come before any getThumb or getImage call, because toImage passes the stored
        // context to each UMImage.
        shareArguments.setContext(activity.getApplicationContext());

        ResultReplier replier = new ResultReplier(result);
        SHARE_MEDIA platform = shareArguments.getPlatform();
        if (platform == null) {
            replier.sendResult(-1, null, null, "没有指定分享平台");
            return;
        }

        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(shareArguments.getPlatform());
        if ("shareWeb".equalsIgnoreCase(method)) {
            // 分享网页
            shareWeb(shareArguments, replier, shareAction);
        } else if ("shareMiniApp".equalsIgnoreCase(method)) {
            // 分享小程序
            shareMiniApp(shareArguments, replier, platform, shareAction);
        } else if ("shareImage".equalsIgnoreCase(method)) {
            // 分享图片
            shareImage(shareArguments, replier, platform, shareAction);
        } else if ("shareText".equalsIgnoreCase(method)) {
            // 字符串文本分享
            shareAction.withSubject(shareArguments.getString("subject", ""))
                    .withText(shareArguments.getString("text", ""))
                    .setCallback(new ShareCallback(replier)).share();
        } else if ("shareEmoji".equalsIgnoreCase(method)) {
            // 分享图片表情
            shareEmoji(activity, shareArguments, replier, platform, shareAction);
        } else if ("shareVideo".equalsIgnoreCase(method)) {
            // 视频分享
            shareVideo(shareArguments, replier, shareAction);
        } else if ("shareMusic".equalsIgnoreCase(method)) {
            // 音乐分享
            shareMusic(shareArguments, replier, shareAction);
        } else {
            replier.notImplemented();
        }
    }

    /**
     * Only WEIXIN is served. The emoji string goes to UMEmoji as is, not through toImage, and
     * every other platform gets state -1 without a share being started.
     */
    public static void shareEmoji(Activity activity, ShareArguments shareArguments, ResultReplier replier, SHARE_MEDIA platform, ShareAction shareAction) {
        /*
         * 自定义表情，仅支持微信
         */
        if (platform == SHARE_MEDIA.WEIXIN) {
            UMEmoji emoji = new UMEmoji(activity, shareArguments.getString("emoji", ""));
            // The thumb is null when the thumb key is missing, empty or cannot be resolved.
            emoji.setThumb(shareArguments.getThumb());

            shareAction.withMedia(emoji).setCallback(new ShareCallback(replier)).share();
        } else {
            replier.sendResult(-1, platform, null, "Emoji分享不支持此平台");
        }
    }

    /**
     * QZONE and SINA first try a multi-image share from the images list, capped at nine. If that
     * yields nothing they fall through to the single image key, as every other platform does. For
     * example, SINA with an empty images list and image set shares that one image.
     */
    public static void shareImage(ShareArguments shareArguments, ResultReplier replier, SHARE_MEDIA platform, ShareAction shareAction) {
        // 多图分享
        /*
         * Qzone和Sina: 最多取9张图片
         * */
        if (platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.SINA) {
            List<UMImage> medias = shareArguments.getImages(9);
            // The list is null when the images key is absent and empty when no entry resolved;
            // either case falls through to the single-image path.
            if (medias != null && !medias.isEmpty()) {
                UMImage[] mediaArray = medias.toArray(new UMImage[0]);
                shareAction.withMedias(mediaArray).setCallback(new ShareCallback(replier)).share();
                return;
            }
        }

        // 单图分享
        UMImage image = shareArguments.getImage();
        if (image != null) {
            shareAction.withMedia(image).setCallback(new ShareCallback(replier)).share();
        } else {
            // The image key was missing or did not resolve to a URL, base64 data or an existing
            // file.
            replier.sendResult(-1, platform, null, "图片不能为空");
        }
    }

    /**
     * WEIXIN builds a UMMin and QQ builds a UMQQMini from the same keys: url, thumb, title,
     * description, path and appid. Any other platform gets state -2, the same code a user cancel
     * produces.
     */
    public static void shareMiniApp(ShareArguments shareArguments, ResultReplier replier, SHARE_MEDIA platform, ShareAction shareAction) {

        if (platform == SHARE_MEDIA.WEIXIN) {
            UMMin miniApp = new UMMin(shareArguments.getUrl());
            miniApp.setThumb(shareArguments.getThumb());
            miniApp.setTitle(shareArguments.getTitle());
            miniApp.setDescription(shareArguments.getDescription());

            // 微信的小程序相关设置
            miniApp.setPath(shareArguments.getString("path", ""));
            // On WeChat the appid value fills the mini program's user name field; on QQ it fills
            // the mini-app id.
            miniApp.setUserName(shareArguments.getString("appid", ""));

            shareAction.withMedia(miniApp).setCallback(new ShareCallback(replier)).share();

        } else if (platform == SHARE_MEDIA.QQ) {
            UMQQMini miniApp = new UMQQMini(shareArguments.getUrl());
            miniApp.setThumb(shareArguments.getThumb());
            miniApp.setTitle(shareArguments.getTitle());
            miniApp.setDescription(shareArguments.getDescription());

            // qq的小程序相关设置
            miniApp.setPath(shareArguments.getString("path", ""));
            miniApp.setMiniAppId(shareArguments.getString("appid", ""));

            shareAction.withMedia(miniApp).setCallback(new ShareCallback(replier)).share();
        } else {
            replier.sendResult(-2, platform, null, "当前平台不支持分享小程序");
        }
    }

    /**
     * There is no platform check here. Missing text keys reach the SDK as empty strings and a
     * missing thumb as null.
     */
    public static void shareMusic(ShareArguments shareArguments, ResultReplier replier, ShareAction shareAction) {
        UMusic music = new UMusic(shareArguments.getString("music", ""));
        music.setTitle(shareArguments.getTitle());
        music.setThumb(shareArguments.getThumb());
        music.setDescription(shareArguments.getDescription());
        // The url key becomes the music's target link, not the audio source, which comes from the
        // music key.
        music.setmTargetUrl(shareArguments.getUrl());

        shareAction.withMedia(music).setCallback(new ShareCallback(replier)).share();
    }

    /**
     * Like shareMusic, this checks no platform, and the video key is passed to UMVideo
     * unvalidated.
     */
    public static void shareVideo(ShareArguments shareArguments, ResultReplier replier, ShareAction shareAction) {
        UMVideo video = new UMVideo(shareArguments.getString("video", ""));
        video.setTitle(shareArguments.getTitle());
        video.setThumb(shareArguments.getThumb());
        video.setDescription(shareArguments.getDescription());

        shareAction.withMedia(video).setCallback(new ShareCallback(replier)).share();
    }


    /**
     * Missing keys give an empty URL, title and description and a null thumb, which are handed to
     * the SDK as they are.
     */
    public static void shareWeb(ShareArguments shareArguments, ResultReplier replier, ShareAction shareAction) {
        UMWeb web = new UMWeb(shareArguments.getUrl());
        web.setTitle(shareArguments.getTitle());
        web.setThumb(shareArguments.getThumb());
        web.setDescription(shareArguments.getDescription());

        shareAction.withMedia(web).setCallback(new ShareCallback(replier)).share();

    }


    /**
     * Bridges UMShareListener to the replier. onStart sends nothing, so the channel is answered
     * only on result, error or cancel, and any later callback for the same share is dropped by the
     * replier's once-only guard.
     */
    public static final class ShareCallback implements UMShareListener {
        public ResultReplier replier;

        public ShareCallback(ResultReplier replier) {
            this.replier = replier;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // 开始分享
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            replier.sendResult(1, platform, null, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message goes out as data; a null message leaves the data key out.
            replier.sendResult(-1, platform, t.getMessage(), "发生异常");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            replier.sendResult(-2, platform, null, "用户取消");
        }
    }
}
