/*
 * Flutter plugin entry point that listens on the umeng.ushare channel and routes each call, by its
 * method-name prefix, to the share, auth or platform-config handler with the prefix removed. It
 * keeps the application context from the engine binding and the current activity binding from the
 * activity lifecycle. Calls are refused until UAppPlugin reports it is initialised and whenever no
 * activity is bound. An activity-result listener passes every activity result on to
 * UMShareAPI.onActivityResult.
 */
package share.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.umeng.socialize.UMShareAPI;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import flutter.umeng.uapp.UAppPlugin;

public class UmengSharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public Context context;
    public MethodChannel channel;
    public ActivityPluginBinding activityBinding;

    /**
     * Returns false so the result is not treated as consumed and other listeners still receive it.
     */
    public final PluginRegistry.ActivityResultListener activityResultListener = new PluginRegistry.ActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Reads the engine's application context, which becomes null after
            // onDetachedFromEngine.
            UMShareAPI.get(getContext(UmengSharePlugin.this)).onActivityResult(requestCode, resultCode, data);
            return false;
        }
    };

    public final void attachActivityBinding(ActivityPluginBinding binding) {
        // Removes the listener from the previous binding first, so a reattach does not leave it
        // registered on a stale activity.
        if (this.activityBinding != null) this.activityBinding.removeActivityResultListener(activityResultListener);
        this.activityBinding = binding;
        binding.addActivityResultListener(activityResultListener);
    }


    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        attachActivityBinding(binding);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        attachActivityBinding(binding);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        this.context = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "umeng.ushare");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromActivity() {
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(activityResultListener);
            activityBinding = null;
        }
    }

    /**
     * The binding is kept here; onReattachedToActivityForConfigChanges then replaces it and
     * unregisters the old listener.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        this.context = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Every call fails until UAppPlugin has initialised, whatever the method.
        if (!UAppPlugin.isInited) {
            // 未执行过Initializer初始化时返回错误
            result.error("-1", "没有初始化不能进行此操作" + call.method, "");
            return;
        }

        // The handlers need an Activity for ShareAction and UMShareAPI, so calls made between
        // onDetachedFromActivity and the next attach are rejected.
        if (activityBinding == null) {
            // 如果当前的 Activity 绑定为空
            result.error("-1", "应用生命周期没对", "mActivityBinding为空");
            return;
        }

        Activity activity = activityBinding.getActivity();
        // The substring offsets equal the prefix lengths: ushare. is 7 characters, uauth. 6 and
        // uplatform. 10, so ushare.shareWeb reaches ShareHandler as shareWeb.
        if (call.method.startsWith("ushare.")) {
            ShareHandler.handle(activity, call.method.substring(7), call.arguments(), result);
        } else if (call.method.startsWith("uauth.")) {
            AuthHandler.handle(activity, call.method.substring(6), call.arguments(), result);
        } else if (call.method.startsWith("uplatform.")) {
            ConfigHandler.handle(activity, call.method.substring(10), call.arguments(), result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Static accessor that the anonymous activity-result listener uses to reach the plugin's
     * context.
     */
    public static Context getContext(UmengSharePlugin plugin) {
        return plugin.context;
    }
}
