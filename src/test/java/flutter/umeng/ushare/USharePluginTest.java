/*
 * Tests the share plugin on the umeng.ushare channel through a started MainActivity, together with
 * the ShareHandler, TypeMapAccessor and SafeResult classes it uses. Shares reply with a map of
 * state, platform and msg, with state 1 when the share goes through and -1 or -2 for refused
 * input. Share calls depend on the analytics init, so @Before shows a share failing with error
 * code -1 first and then inits over umeng.uapp.
 */
package flutter.umeng.ushare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.solnevik.menstruation.MainActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import flutter.umeng.uapp.UAppPlugin;
import share.umeng.ShareHandler;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class USharePluginTest {
    /**
     * Platform indices as exchanged with Dart; replies echo them in their platform field.
     */
    private static final int WEIXIN = 8;
    private static final int SINA = 4;
    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void startAndInit() {
        // The static init flags are reset so every test starts uninitialised.
        UAppPlugin.isInited = false;
        UAppPlugin.isPreInited = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        assertEquals("-1", share("ushare.shareWeb", "{\"platform\":8}").errorCode);
        dart.call("umeng.uapp", "init", JSON.parse("{\"android\":{\"app_key\":\"k\",\"push_secret\":\"s\"}}"));
    }

    private DartExecutor.Reply share(String method, String arguments) {
        return dart.call("umeng.ushare", method, JSON.parse(arguments));
    }

    private Map<?, ?> state(String method, String arguments) {
        return (Map<?, ?>) share(method, arguments).value;
    }

    @Test
    public void configRegistersKnownPlatforms() {
        // Config needs an android map with the keys; platform 0 is not handled and answers
        // notImplemented.
        assertEquals(true, share("uplatform.config", "{\"platform\":8,\"android\":{\"appKey\":\"wx\",\"appSecret\":\"s\"}}").value);
        assertEquals(false, share("uplatform.config", "{\"platform\":8}").value);
        assertEquals("notImplemented", share("uplatform.config", "{\"platform\":0,\"android\":{\"appKey\":\"g\"}}").kind);
    }

    @Test
    public void sharesAnswerWithTheirState() {
        Map<?, ?> web = state("ushare.shareWeb", "{\"platform\":8,\"url\":\"https://example.com\",\"title\":\"t\"}");
        assertEquals(1, web.get("state"));
        assertEquals(WEIXIN, web.get("platform"));
        assertEquals("分享成功", web.get("msg"));
        assertEquals(1, state("ushare.shareText", "{\"platform\":8,\"text\":\"t\"}").get("state"));

        // An image share without an image fails with state -1 and a message.
        Map<?, ?> noImage = state("ushare.shareImage", "{\"platform\":8}");
        assertEquals(-1, noImage.get("state"));
        assertEquals("图片不能为空", noImage.get("msg"));
        // The emoji share works on platform 8 but not 4. A mini-app share on platform 4 gets -2,
        // while one on platform 6 with a url succeeds.
        assertEquals(-1, state("ushare.shareEmoji", "{\"platform\":4,\"emoji\":\"https://example.com/e.gif\"}").get("state"));
        assertEquals(1, state("ushare.shareEmoji", "{\"platform\":8,\"emoji\":\"https://example.com/e.gif\"}").get("state"));
        assertEquals(-2, state("ushare.shareMiniApp", "{\"platform\":4}").get("state"));
        assertEquals(1, state("ushare.shareMiniApp", "{\"platform\":6,\"url\":\"https://example.com\"}").get("state"));
        assertEquals("notImplemented", share("ushare.shareFile", "{\"platform\":8}").kind);

        DartExecutor.Reply text = new DartExecutor.Reply();
        // ShareHandler can be driven directly with the bare method name, answering into a Reply.
        ShareHandler.handle(activity, "shareText", JSON.parse("{\"platform\":8,\"text\":\"t\"}"), text);
        assertEquals(1, ((Map<?, ?>) text.value).get("state"));
    }

    @Test
    public void imagesAndPlatformIndicesAreRead() {
        // A base64:-prefixed payload is accepted and a missing file path gives -1. An images list
        // still succeeds with a non-string entry in it.
        assertEquals(1, state("ushare.shareImage", "{\"platform\":8,\"image\":\"base64:iVBORw0KGgo=\"}").get("state"));
        assertEquals(-1, state("ushare.shareImage", "{\"platform\":8,\"image\":\"/no/such/file.png\"}").get("state"));
        assertEquals(1, state("ushare.shareImage", "{\"platform\":4,\"images\":[\"https://example.com/a.png\",7]}").get("state"));

        // Out-of-range indices do not fail: 99 maps to the last SHARE_MEDIA constant, and -1 maps
        // to MORE.
        assertEquals(SHARE_MEDIA.values().length - 1, state("ushare.shareWeb", "{\"platform\":99}").get("platform"));
        assertEquals(SHARE_MEDIA.MORE, new TypeMapAccessor((Object) JSON.parse("{\"platform\":-1}")).getShareMedia());
        assertEquals(SINA, TypeMapAccessor.wrapFlutterPlatform(SHARE_MEDIA.SINA));
    }

    @Test
    public void authAnswersOnce() {
        // getPlatformInfo answers with state, platform, data and msg keys, and isInstall answers
        // false here.
        Map<?, ?> info = state("uauth.getPlatformInfo", "{\"platform\":8}");
        assertEquals(1, info.get("state"));
        assertEquals(WEIXIN, info.get("platform"));
        assertTrue(info.containsKey("data"));
        assertTrue(info.containsKey("msg"));
        assertEquals(false, share("uauth.isInstall", "{\"platform\":8}").value);

        DartExecutor.Reply reply = new DartExecutor.Reply();
        // SafeResult forwards only the first answer, so the later success, error and
        // notImplemented are dropped. umSuccess leaves data out when it is null.
        SafeResult result = new SafeResult(reply);
        result.umSuccess(1, SHARE_MEDIA.QQ, null, "first");
        result.success(2);
        result.error("-1", "late", null);
        result.notImplemented();
        assertEquals(1, reply.answers);
        assertEquals("first", ((Map<?, ?>) reply.value).get("msg"));
        assertFalse(((Map<?, ?>) reply.value).containsKey("data"));
    }
}
