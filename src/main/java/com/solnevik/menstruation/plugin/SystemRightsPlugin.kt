/*
 * Bridges the Flutter channel "umeng.notification" to Android for the app's push, widget and
 * settings actions. Calls from Dart run through one dispatcher keyed on the method name. These
 * calls initialise push, record privacy consent, change push tags through PushAgent's TagManager,
 * refresh the home-screen widget by broadcast, or open a system settings screen. The binding saved
 * on attach supplies the application context. The channel and the preferences handle live in the
 * companion object, so each attach replaces them for every user of the class.
 */
package com.solnevik.menstruation.plugin

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log

import anet.channel.util.Utils
import app.umeng.push.PrivacyConsentStore
import app.umeng.push.UmengInitializer

import com.umeng.message.PushAgent
import com.umeng.message.common.inter.ITagManager
import com.umeng.message.tag.TagManager
import com.solnevik.menstruation.smallWidget.MyAppWidgetProvider

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 系统权限设置
 */
class SystemRightsPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Set in onAttachedToEngine and cleared in onDetachedFromEngine. Handlers that read it skip
     * their work while it is null.
     */
    private var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    /**
     * Registers this object as the handler for the channel and opens the private
     * "FlutterSharedPreferences" file. Both are stored in the companion object, where later
     * attaches overwrite them.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "umeng.notification"
        )
        channel!!.setMethodCallHandler(this)
        preferences =
            Utils.getAppContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.flutterPluginBinding = flutterPluginBinding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The !! assumes onAttachedToEngine ran first. Otherwise this throws NullPointerException.
        channel!!.setMethodCallHandler(null)
        this.flutterPluginBinding = null
    }

    /**
     * Dispatches on call.method. Any name not listed gets notImplemented, which Dart sees as a
     * missing-plugin error.
     */
    override fun onMethodCall(call: MethodCall, pluginResult: MethodChannel.Result) {
        when {
            call.method == "getPlatformVersion" ->
                pluginResult.success("Android ${Build.VERSION.RELEASE}")
            call.method == "registerNotification" -> {
                flutterPluginBinding?.apply {
                    UmengInitializer.init(this.applicationContext)
                }
                pluginResult.success(null)
            }

            call.method == "addtags" -> {
                flutterPluginBinding?.apply {
                    val pushAgent = PushAgent.getInstance(this.applicationContext)
                    // The arguments must be a list of strings, or this cast throws. For example,
                    // ["a", "b"] becomes two vararg tags after the spread below.
                    val tags: List<String> = call.arguments as List<String>
                    print("allTags:$tags")
                    pushAgent.tagManager.addTags(object :
                        TagManager.TCallBack {
                        override fun onMessage(
                            isSuccess: Boolean,
                            result: ITagManager.Result?
                        ) {
                            print(result.toString())
                            Log.d("tag--", "addTags:$result")
                            // Answered on the main thread, as in deletetags.
                            Handler(Looper.getMainLooper()).postAtFrontOfQueue { pluginResult.success(isSuccess) }
                        }
                    }, *tags.toTypedArray())
                }
            }

            call.method == "deletetags" -> {
                flutterPluginBinding?.apply {
                    val tags: List<String> = call.arguments as List<String>
                    PushAgent.getInstance(this.applicationContext).tagManager.deleteTags(object :
                        TagManager.TCallBack {
                        override fun onMessage(
                            isSuccess: Boolean,
                            result: ITagManager.Result?
                        ) {
                            // The push SDK calls back on its own thread. Posting to the main
                            // looper lets the Flutter result be answered on the platform thread,
                            // and postAtFrontOfQueue runs it ahead of queued messages.
                            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                                pluginResult.success(isSuccess)
                                Log.d("tag--", "deletetags:$result")
                            }
                        }
                    }, *tags.toTypedArray())
                }
            }

            call.method == "gettags" -> {
                flutterPluginBinding?.apply {
                    // The success flag is ignored, so Dart receives whatever tag result the SDK
                    // returns, even after a failure.
                    PushAgent.getInstance(this.applicationContext).tagManager.getTags { isSuccess, tags ->
                        Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                            pluginResult.success(tags)
                            Log.d("tag--", "gettags:$tags")
                        }
                    }
                }
            }
            call.method == "haveAccept" -> {
                flutterPluginBinding?.apply {
                    // Records that the user accepted the privacy terms. The push setup behind
                    // UmengInitializer can then read this flag.
                    PrivacyConsentStore.getInstance(this.applicationContext).accepted = true
                }
                pluginResult.success(null)
            }
            "updateSmallWidget" == call.method ->{
                flutterPluginBinding?.apply {
                    val intent = Intent()
                    // The explicit class limits delivery to the widget provider. The custom action
                    // tells that provider to redraw the widget.
                    intent.setClass(this.applicationContext, MyAppWidgetProvider::class.java)
                    intent.setAction(MyAppWidgetProvider.UPDATE_SMALL_WIDGET_ACTION)
                    this.applicationContext.sendBroadcast(intent)
                }
                pluginResult.success(null)
            }
            call.method == "jumpSystemStart" -> {
                flutterPluginBinding?.apply {
                    val intent = Intent()
                    // Starting an activity from the application context rather than an Activity
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    var comp: ComponentName? = null;
                    try {
                        // The match on Build.BRAND is exact and case-sensitive. For example,
                        // "Xiaomi" opens the autostart screen, but "xiaomi" or "Redmi" falls to
                        // the else branch, which opens this app's details page.
                        when(Build.BRAND){
                            "Xiaomi" -> { // 小米
                                comp = ComponentName.unflattenFromString("com.miui.securitycenter/" + "com.miui.permcenter.autostart.AutoStartManagementActivity")
                            }
                            "OPPO"  -> { // OPPO
                                // In the form "package/.Class", unflattenFromString prefixes the
                                // class name with the package name.
                                comp = ComponentName.unflattenFromString("com.coloros.phonemanager/.FakeActivity");
                            }
                            "vivo" -> { // vivo
                                comp = ComponentName.unflattenFromString("com.vivo.permissionmanager/" +".activity.BgStartUpManagerActivity");
                            }
                            "HUAWEI" ->{ // 华为
                                comp = ComponentName.unflattenFromString("com.huawei.systemmanager/" +".mainscreen.MainScreenActivity");
                            }
                            else -> {
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
                                intent.data =
                                    Uri.fromParts("package", Utils.getAppContext().packageName, null);
                            }
                        }
                        // In the else branch comp stays null. setComponent(null) then leaves the
                        // intent resolved by its action and data.
                        intent.setComponent(comp)
                        // If a brand-specific activity is missing or not exported, this throws.
                        // The catch then opens the general settings screen instead.
                        Utils.getAppContext().startActivity(intent)
                    } catch (e: Exception) {
                        val systemIntent = Intent(Settings.ACTION_SETTINGS)
                        systemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        Utils.getAppContext().startActivity(systemIntent)
                    }
                }
                pluginResult.success(null)
            }
            call.method == "jumpToNotification" -> {
                flutterPluginBinding?.apply {
                    val intent = Intent()
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        // From Android 8.0 (API 26) there is a per-app notification settings
                        // screen, which is chosen by the package extra. Older versions open the
                        // app details page.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //android8.0以上
                            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                            intent.putExtra(
                                Settings.EXTRA_APP_PACKAGE,
                                Utils.getAppContext().packageName
                            )
                        } else {
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data =
                                Uri.fromParts("package", Utils.getAppContext().packageName, null)
                        }
                    } catch (e: Exception) {
                        // This catch covers only building the intent. The startActivity call below
                        // lies outside the try, so its failures are not caught here.
                        intent.action = Settings.ACTION_SETTINGS
                    }
                    Utils.getAppContext().startActivity(intent)
                }
                // The reply is success(null) whether or not a screen opened, so Dart cannot tell
                // which screen appeared.
                pluginResult.success(null)
            }
            else -> pluginResult.notImplemented()
        }
    }

    companion object{
        /**
         * Assigned on each attach. The detach handler uses whichever channel was set last.
         */
        var channel: MethodChannel? = null
        const val PREFIX = "flutter.";
        const val SHARED_PREFERENCES_NAME = "FlutterSharedPreferences";
        const val KEY_SMALL_WIDGET = "smallWidget";
        /**
         * Stays null until onAttachedToEngine has run at least once.
         */
        var preferences: SharedPreferences? = null
    }
}
