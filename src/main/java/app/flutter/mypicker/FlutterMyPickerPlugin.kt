package app.flutter.mypicker

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterMyPickerPlugin */
class FlutterMyPickerPlugin() : FlutterPlugin, MethodCallHandler {

    // 当插件附加到Flutter引擎时调用
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // 创建并注册方法通道
        val channel = MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_my_picker")
        // 为方法通道设置一个新的插件实例作为处理程序
        channel.setMethodCallHandler(FlutterMyPickerPlugin())
    }

    // 处理来自Flutter的方法调用
    override fun onMethodCall(call: MethodCall, result: Result) {
        // 根据方法名称执行相应的操作
        if (call.method == "getPlatformVersion") {
            // 如果方法是"getPlatformVersion"，则返回Android版本
            result.success("Android " + android.os.Build.VERSION.RELEASE)
        } else {
            // 其他情况下，将方法标记为未实现并返回
            result.notImplemented()
        }
    }

    // 当插件被拆卸时调用
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // 空实现，不执行任何操作
    }
}
