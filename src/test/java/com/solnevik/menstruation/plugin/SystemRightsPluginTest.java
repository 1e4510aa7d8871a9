/*
 * Tests the plugin behind the umeng.notification channel by calling it through a started
 * MainActivity's Dart executor, much as Dart would. Each test checks replies, the calls sent back
 * to Dart and the activities started. Each test starts a fresh activity in @Before, and
 * dart.invoked records the app-to-Dart calls for the whole test.
 */
package com.solnevik.menstruation.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.solnevik.menstruation.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SystemRightsPluginTest {
    private static final String CHANNEL = "umeng.notification";
    private Application app;
    private DartExecutor dart;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    /**
     * Idles the main looper after each call so work the plugin posts, such as the device-token
     * callback, has run before assertions.
     */
    private DartExecutor.Reply call(String method, Object arguments) {
        DartExecutor.Reply reply = dart.call(CHANNEL, method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Counts the deviceToken_android calls sent to Dart so far in this test, which shows whether
     * push setup ran.
     */
    private long tokensSent() {
        return dart.invoked.stream().filter(i -> i.call.method.equals("deviceToken_android")).count();
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method the plugin does not know answers notImplemented instead of an error.
        assertEquals("notImplemented", call("getBatteryLevel", null).kind);
    }

    @Test
    public void registerNotificationSendsTheDeviceTokenToDart() {
        DartExecutor.Reply reply = call("registerNotification", null);
        assertEquals("success", reply.kind);
        assertEquals(1, tokensSent());
        // The newest call to Dart carries the token on the same channel, as a non-empty string.
        DartExecutor.Invocation token = dart.invoked.get(dart.invoked.size() - 1);
        assertEquals(CHANNEL, token.channel);
        assertFalse(((String) token.call.arguments).isEmpty());
    }

    @Test
    public void tagsAreAddedListedAndDeleted() {
        assertEquals(true, call("addtags", Arrays.asList("a", "b")).value);
        assertEquals(Arrays.asList("a", "b"), call("gettags", null).value);
        // Deleting "a" leaves ["b"], so tags keep their order and delete removes only the named
        // ones.
        assertEquals(true, call("deletetags", Collections.singletonList("a")).value);
        assertEquals(Collections.singletonList("b"), call("gettags", null).value);
    }

    @Test
    public void pushStartsWithTheAppOnlyAfterConsent() {
        // onCreate is replayed directly as an application start; before consent it must send no
        // token.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tokensSent());

        // haveAccept records consent, so the next start also runs push setup and exactly one token
        // arrives.
        assertEquals("success", call("haveAccept", null).kind);
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tokensSent());
    }

    @Test
    public void jumpSystemStartOpensTheVendorPageOrTheAppDetails() {
        // BRAND is set by reflection to pick the plugin's vendor branch. This brand maps to an
        // explicit auto-start component, started with FLAG_ACTIVITY_NEW_TASK.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        assertEquals("success", call("jumpSystemStart", null).kind);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity",
                started.getComponent().flattenToString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An unmapped brand falls back to the app's details page, named by a package: URI with no
        // explicit component.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "samsung");
        call("jumpSystemStart", null);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.solnevik.menstruation", started.getDataString());
        assertNull(started.getComponent());
    }

    @Test
    public void jumpToNotificationOpensTheAppNotificationSettings() {
        assertEquals("success", call("jumpToNotification", null).kind);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The app is identified to the notification page through EXTRA_APP_PACKAGE rather than a
        // data URI.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals("com.solnevik.menstruation", started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
