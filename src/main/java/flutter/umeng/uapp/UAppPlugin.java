/*
 * Bridges the Flutter method channel "umeng.uapp" to the Umeng analytics SDK, matching method
 * names without regard to case. The "init" call must succeed before any other call is handled.
 * Until then every call, and every call made after detaching (when the context is null), is
 * answered with false. Initialization state lives in static flags shared with the static
 * preAppInit and Init methods. A persisted SharedPreferences flag lets preAppInit run the full
 * Init directly on later launches.
 */
package flutter.umeng.uapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.Map;

public class UAppPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String TAG = "UAppPlugin";

    /**
     * Set on attach and cleared on detach; onMethodCall treats null as detached.
     */
    private Context mAppContext;

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The Dart side must open a channel with this exact name for calls to arrive here.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "umeng.uapp");
        channel.setMethodCallHandler(this);
        mAppContext = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (mAppContext == null) {
            result.success(false);
            return;
        }
        //初始化
        if ("init".equalsIgnoreCase(call.method)) {
            // Any argument whose string form is "true", in any case, turns on SDK logging and
            // prints the test device info.
            if (call.hasArgument("debug") && Boolean.parseBoolean(String.valueOf((Object) call.argument("debug")))) {
                Log.d(TAG, "onMethodCall: DebugInfo(" + Arrays.toString(UMConfigure.getTestDeviceInfo(mAppContext)) + ")");
                UMConfigure.setLogEnabled(true);
            }


            // The platform config map comes from the "android" argument; handleInit rejects it
            // unless it has an app_key.
            if (handleInit(mAppContext, call.<Map>argument("android"))) {
                isInited = true;
                result.success(true);
            } else {
                result.success(false);
            }
            return;
        }


        // Every method below requires a successful init, either in this session or through the
        // static Init.
        if (!isInited) {
            result.success(false);
            Log.e(TAG, "Uapp没有初始化");
            return;
        }
        //Appliaction 的事件
        if ("onEventObject".equalsIgnoreCase(call.method)) {
            // Returns false unless the argument map holds a non-empty event name and a non-empty
            // params map.
            result.success(handleOnEvent(mAppContext, (Map) call.arguments));
            return;
        }

        if ("onEvent".equalsIgnoreCase(call.method)) {
            String eventName = call.argument("event");
            Map<String, String> map = call.argument("map");
            String label = call.argument("label");

            // A present but null value is sent as 0, so any call carrying the "value" key becomes
            // a value event.
            if (call.hasArgument("value")) {
                Integer value = call.argument("value");
                if (value != null) {
                    MobclickAgent.onEventValue(mAppContext, eventName, map, value);
                } else {
                    MobclickAgent.onEventValue(mAppContext, eventName, map, 0);
                }
            } else {
                // Without a value, a non-empty map takes priority over the label, and the bare
                // event name is the last fallback.
                if (map != null && !map.isEmpty())
                    MobclickAgent.onEvent(mAppContext, eventName, map);
                else {
                    if (!TextUtils.isEmpty(label)) MobclickAgent.onEvent(mAppContext, eventName, label);
                    else
                        MobclickAgent.onEvent(mAppContext, eventName);
                }
            }
            result.success(true);
            return;
        }
        if ("onProfileSignIn".equalsIgnoreCase(call.method)) {
            String provider = call.argument("provider");
            String userId = call.argument("user_id");
            result.success(handleOnProfileSignIn(provider, userId));
            return;
        }

        if ("onProfileSignOff".equalsIgnoreCase(call.method)) {
            result.success(handleOnProfileSignOff());
            return;
        }

        if ("setPageCollectionModeAuto".equalsIgnoreCase(call.method)) {
            // The argument is unboxed into a primitive, so the Dart side must always send it.
            boolean auto = call.argument("auto");

            if (auto)
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            else
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

            result.success(true);
            return;
        }

        if ("onPageStart".equalsIgnoreCase(call.method)) {
            String pageName = call.argument("view_name");
            MobclickAgent.onPageStart(pageName);
            result.success(true);
            return;
        }
        if ("onPageEnd".equalsIgnoreCase(call.method)) {
            String pageName = call.argument("view_name");
            MobclickAgent.onPageEnd(pageName);
            result.success(true);
            return;
        }

        if ("setSessionContinueMillis".equalsIgnoreCase(call.method)) {
            // The channel sends the interval as an Integer, or as a Long from 2^31 up; a missing
            // interval throws.
            long interval = ((Number) call.argument("interval")).longValue();
            // Zero and negative intervals are rejected with false instead of reaching the SDK.
            if (interval > 0) {
                MobclickAgent.setSessionContinueMillis(interval);
                result.success(true);
            } else {
                result.success(false);
                Log.e(TAG, "间隔时间不能小于1");
            }
            return;
        }
        if ("reportError".equalsIgnoreCase(call.method)) {
            String error = call.argument("error");
            // A null or empty error string is answered with false and not reported.
            if (TextUtils.isEmpty(error)) {
                result.success(false);
            } else {
                MobclickAgent.reportError(mAppContext, error);
                result.success(true);
            }
            return;
        }
        if ("channel".equalsIgnoreCase(call.method)) {
            result.success(channel(mAppContext));
            return;
        }
        // Method names that match none of the cases above get notImplemented.
        result.notImplemented();

    }

    private boolean handleOnProfileSignOff() {
        MobclickAgent.onProfileSignOff();
        return true;
    }

    private boolean handleOnProfileSignIn(String provider, String userId) {
        // An empty or null provider selects the single-argument sign-in.
        if (TextUtils.isEmpty(provider)) MobclickAgent.onProfileSignIn(userId);
        else
            MobclickAgent.onProfileSignIn(provider, userId);
        return true;
    }

    private boolean handleOnEvent(Context context, Map data) {
        String event = (String) data.get("event");
        if (TextUtils.isEmpty(event)) return false;
        Map arg = (Map) data.get("params");
        if (arg == null || arg.isEmpty()) return false;
        MobclickAgent.onEventObject(context, event, arg);
        return true;
    }

    private boolean handleInit(Context context, Map data) {
        if (data != null && data.containsKey("app_key")) {
            if (!isPreInited)
                preAppInit(context, String.valueOf(data.get("app_key")), String.valueOf(data.get("push_secret")));
            // When the persisted flag already made preAppInit run Init, the Init call below
            // returns at once. A missing push_secret reaches both calls as the string "null".
            Log.d(TAG, "handleInit() called with: context = [" + context + "], config keys = [" + data.keySet() + "]");
            //初始化Umeng的appkey
            Init(context, String.valueOf(data.get("app_key")), String.valueOf(data.get("push_secret")));
            return true;
        } else {
            Log.e(TAG, "必须要填写Android平台的appKey及PushSecret");
            return false;
        }
    }


    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the context makes any call that still arrives return false.
        channel.setMethodCallHandler(null);
        mAppContext = null;
    }

    /**
     * Both flags are static, so they persist across engine attachments within the process and are
     * shared with code calling Init directly.
     */
    public static boolean isInited = false;
    public static boolean isPreInited = false;

    /**
     * Reads the channel name embedded by Walle, using "default" when none is found.
     */
    public static String channel(Context context) {
        return WalleChannelReader.getChannel(context, "default");
    }

    /**
     * Public and static, so it can run before any engine attaches; pre-initialization happens once
     * per process.
     */
    public static void preAppInit(Context context, String appKey, String pushSecret) {
        if (!isPreInited) {
            UMConfigure.preInit(context, appKey, channel(context));
            //预初始化完成
            isPreInited = true;
            Log.d(TAG, "preAppInit() called with: context = [" + context + "], appKey = [" + appKey + "], pushSecret = [***]");
        }

        // 之前已经初始化过时直接初始化
        SharedPreferences sp = context.getSharedPreferences("uapp-config", Context.MODE_PRIVATE);
        // The flag written by Init persists, so from then on this method completes the full
        // initialization at pre-init time.
        boolean init = sp.getBoolean("isInited", false);

        if (init) {
            Init(context, appKey, pushSecret);
        }


    }

    public static void Init(Context context, String appKey, String pushSecret) {
        // Idempotent: repeat calls after the first successful one do nothing.
        if (isInited) {
            return;
        }
        Log.d(TAG, "Init() called with: context = [" + context + "], appKey = [" + appKey + "], pushSecret = [***]");
        UMConfigure.init(context, appKey, channel(context), UMConfigure.DEVICE_TYPE_PHONE, pushSecret);

        SharedPreferences sp = context.getSharedPreferences("uapp-config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before isInited is set.
        sp.edit().putBoolean("isInited", true).commit();


        isInited = true;
    }

}
