package com.solnevik.menstruation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (kept out of the normal test run): MyApplication and MainActivity under Robolectric,
 * then the Dart calls of the file named by -Dcalls, one a line: "channel method [JSON arguments]".
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Splits into at most three parts, so the JSON arguments may hold spaces, e.g.
            // "umeng.uapp init {...}".
            String[] parts = line.trim().split("\\s+", 3);
            // Blank lines, one-word lines and lines starting with # are skipped.
            if (parts.length < 2 || parts[0].startsWith("#")) continue;
            Object arguments = parts.length == 3 ? JSON.parse(parts[2]) : null;
            // Counts the app-to-Dart calls so far, so only those caused by this line are printed.
            int seen = dart.invoked.size();
            DartExecutor.Reply reply = dart.call(parts[0], parts[1], arguments);
            // Runs posted main-looper tasks before printing, so calls the app makes later still
            // show under this line.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            System.out.println("dart -> app: " + line.trim());
            System.out.println("    answer: " + reply);
            for (DartExecutor.Invocation invocation : dart.invoked.subList(seen, dart.invoked.size())) {
                System.out.println("    app -> dart: " + invocation);
            }
        }
    }
}
