/*
 * Tests the plugin on the umeng.uapp channel, sending arguments parsed by fastjson in the shape
 * Dart's codec delivers and reading the reply values. Nothing but init works until an init with an
 * app key succeeds, and after that each analytics method checks its own arguments.
 */
package flutter.umeng.uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solnevik.menstruation.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UAppPluginTest {
    private DartExecutor dart;

    @Before
    public void freshProcess() {
        // These init flags are statics that outlive a test, so they are reset before each activity
        // is started.
        UAppPlugin.isInited = false;
        UAppPlugin.isPreInited = false;
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    /** Answers the value of a call whose arguments are given as Dart's codec sends them (JSON here). */
    private Object call(String method, String arguments) {
        return dart.call("umeng.uapp", method, arguments == null ? null : JSON.parse(arguments)).value;
    }

    @Test
    public void initNeedsAnAppKeyAndGatesEveryOtherCall() {
        // Before init every call answers false, even channel, and an init without app_key is
        // refused and keeps the gate shut.
        assertEquals(false, call("onEvent", "{\"event\":\"open\"}"));
        assertEquals(false, call("channel", null));
        assertEquals(false, call("init", "{\"android\":{\"push_secret\":\"s\"}}"));
        assertEquals(false, call("onEvent", "{\"event\":\"open\"}"));

        assertEquals(true, call("init", "{\"android\":{\"app_key\":\"k\",\"push_secret\":\"s\"},\"debug\":true}"));
        // A successful init also stores isInited in the uapp-config preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("uapp-config", Context.MODE_PRIVATE)
                .getBoolean("isInited", false));
        assertEquals(true, call("onEvent", "{\"event\":\"open\"}"));
    }

    @Test
    public void analyticsCallsAnswerAfterInit() {
        call("init", "{\"android\":{\"app_key\":\"k\",\"push_secret\":\"s\"}}");
        assertEquals(true, call("onEvent", "{\"event\":\"buy\",\"value\":3}"));
        assertEquals(true, call("onEvent", "{\"event\":\"buy\",\"map\":{\"item\":\"pad\"}}"));
        assertEquals(true, call("onEvent", "{\"event\":\"buy\",\"label\":\"pad\"}"));
        // onEventObject needs a non-empty params map, while onEvent accepts a value, a map or a
        // label.
        assertEquals(false, call("onEventObject", "{\"event\":\"buy\"}"));
        assertEquals(false, call("onEventObject", "{\"event\":\"buy\",\"params\":{}}"));
        assertEquals(true, call("onEventObject", "{\"event\":\"buy\",\"params\":{\"count\":1}}"));
        assertEquals(true, call("onProfileSignIn", "{\"user_id\":\"u1\"}"));
        // Sign-in works with or without a provider.
        assertEquals(true, call("onProfileSignIn", "{\"provider\":\"wx\",\"user_id\":\"u1\"}"));
        assertEquals(true, call("onProfileSignOff", null));
        assertEquals(true, call("setPageCollectionModeAuto", "{\"auto\":false}"));
        assertEquals(true, call("onPageStart", "{\"view_name\":\"home\"}"));
        assertEquals(true, call("onPageEnd", "{\"view_name\":\"home\"}"));
        assertEquals(true, call("setSessionContinueMillis", "{\"interval\":30000}"));
        // 4000000000 exceeds the int range, so fastjson hands it over as a Long, which is still
        // accepted; 0 is refused.
        assertEquals(true, call("setSessionContinueMillis", "{\"interval\":4000000000}"));
        assertEquals(false, call("setSessionContinueMillis", "{\"interval\":0}"));
        // An empty error text is refused.
        assertEquals(false, call("reportError", "{\"error\":\"\"}"));
        assertEquals(true, call("reportError", "{\"error\":\"crash\"}"));
        // After init, channel answers "default".
        assertEquals("default", call("channel", null));
    }
}
