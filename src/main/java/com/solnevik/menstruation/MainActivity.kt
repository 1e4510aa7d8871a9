/*
 * Hosts the Flutter engine and, once its default configuration is done, attaches four plugins so
 * Dart calls on their channels reach native code.
 */
package com.solnevik.menstruation

import app.flutter.mypicker.FlutterMyPickerPlugin
import com.solnevik.menstruation.plugin.SystemRightsPlugin
import flutter.umeng.uapp.UAppPlugin
import flutter.umeng.ushare.USharePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Runs first so the engine's default plugin setup comes before these additions.
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(SystemRightsPlugin())
        flutterEngine.plugins.add(UAppPlugin())
        flutterEngine.plugins.add(USharePlugin())
        flutterEngine.plugins.add(FlutterMyPickerPlugin())
    }
}
