/*
 * Registers the umeng.ushare method channel and routes each call by method-name prefix to the
 * share, auth or platform-config handler, passing the current activity. Calls are refused with an
 * error until UAppPlugin reports initialization, and while no activity is bound. The activity
 * binding also carries a listener that forwards activity results to UMShareAPI; it is moved
 * between bindings so that at most one binding holds it.
 */
package flutter.umeng.ushare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.UMShareAPI;

import flutter.umeng.uapp.UAppPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class USharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {


    private MethodChannel channel;
    private Context mAppContext;
    private ActivityPluginBinding mActivityBinding;

    /**
     * Returns false, which reports the result as not consumed by this plugin.
     */
    private final PluginRegistry.ActivityResultListener mActivityResultListener = new PluginRegistry.ActivityResultListener() {
        @Override
        public boolean onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
            // Uses the application context stored when the engine attached.
            UMShareAPI.get(mAppContext).onActivityResult(requestCode, resultCode, intent);
            return false;
        }
    };

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        mAppContext = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "umeng.ushare");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // These errors use code -1 and go straight to the raw result, before any handler runs.
        if (!UAppPlugin.isInited) {
            result.error("-1",  "没有初始化不能进行此操作" + call.method, "");
            return;
        }
        if (mActivityBinding == null) {
            result.error("-1",  "应用生命周期没对", "mActivityBinding为空");
            return;
        }

        final Activity activity = mActivityBinding.getActivity();

        // method names carry a prefix that selects the handler
        if (call.method.startsWith("ushare.")) {
            // Each substring length equals its prefix: ushare. has 7 characters, so
            // ushare.shareWeb dispatches shareWeb. uauth. has 6 and uplatform. has 10.
            UMShareHandle.handle(activity, call.method.substring(7), call.arguments(), result);
        } else if (call.method.startsWith("uauth.")) {
          UMAuthHandle.handle(activity, call.method.substring(6), call.arguments(), result);
        } else if (call.method.startsWith("uplatform.")) {
            UMPlatformHandle.handle(activity, call.method.substring(10), call.arguments(), result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        mAppContext = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        onActivityBindingAttach(binding);
    }

    /**
     * Removes the listener from any earlier binding before adding it to the new one, so a reattach
     * does not leave it on two bindings.
     */
    private void onActivityBindingAttach(ActivityPluginBinding activityBinding) {
        if (mActivityBinding != null) {
            mActivityBinding.removeActivityResultListener(mActivityResultListener);
        }
        mActivityBinding = activityBinding;
        activityBinding.addActivityResultListener(mActivityResultListener);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onActivityBindingAttach(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Clearing the binding makes later calls fail the null check in onMethodCall.
        if (mActivityBinding != null) {
            mActivityBinding.removeActivityResultListener(mActivityResultListener);
            mActivityBinding = null;
        }
    }

}
