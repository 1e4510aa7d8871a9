/*
 * Starts MainActivity under Robolectric and checks that plugins it attaches answer Dart calls.
 */
package com.solnevik.menstruation;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityAttachesThePlugins() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Both channels must answer with this string, built from the simulated device's Android
        // release.
        String version = "Android " + Build.VERSION.RELEASE;
        // One call per channel, so a plugin left out of configureFlutterEngine fails its own
        // assertion.
        assertEquals(version, dart.call("umeng.notification", "getPlatformVersion", null).value);
        assertEquals(version, dart.call("flutter_my_picker", "getPlatformVersion", null).value);
    }
}
