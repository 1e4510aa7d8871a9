/*
 * Bridges the Flutter channel "umeng.notification" to the Umeng push SDK. onAttachedToEngine
 * creates the channel, stores it in the companion object and keeps the binding whose application
 * context every SDK-backed branch needs. onMethodCall dispatches on the method name, and each SDK
 * branch runs only while a binding is held, so calls that arrive before attach or after detach do
 * nothing. Tag deletion and tag listing reply to Dart through nested callbacks that post the reply
 * to the main looper, while tag adding only logs its outcome.
 */
package app.umeng.notification

import android.os.Handler
import android.os.Looper
import app.umeng.push.PrivacyConsentStore
import app.umeng.push.UmengInitializer
import com.umeng.message.PushAgent
import com.umeng.message.common.inter.ITagManager
import com.umeng.message.tag.TagManager.TCallBack
import com.umeng.message.tag.TagManager.TagListCallBack
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** PushNotificationPlugin */
class PushNotificationPlugin : FlutterPlugin, MethodCallHandler {
    // 插件绑定，用于获取applicationContext
    private var binding: FlutterPluginBinding? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        // 创建一个MethodChannel用于通信，将flutterPluginBinding的二进制消息器作为参数
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "umeng.notification")
        // 将MethodCallHandler设置为当前实例
        channel!!.setMethodCallHandler(this)
        // Kept so later calls can reach the application context; it is cleared on detach, after
        // which every binding?.also branch is skipped.
        this.binding = flutterPluginBinding
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Unhooks the handler from the shared channel, but the companion field stays set, so
        // getChannel still returns it.
        channel!!.setMethodCallHandler(null)
        this.binding = null
    }

    // MethodCallHandler的方法在onMethodCall中处理消息，根据不同的方法执行不同的操作
    override fun onMethodCall(call: MethodCall, pluginResult: Result) {
        // 根据call.method的不同，执行不同的操作
        if (call.method == "getPlatformVersion") {
            // 当方法为"getPlatformVersion"时，返回设备的Android版本
            pluginResult.success("Android " + android.os.Build.VERSION.RELEASE)
        } else if (call.method == "registerNotification") {
            // 注册通知的方法
            binding?.also {
                // UmengInitializer.preInit only runs init itself in non-main processes, so in the
                // main process this branch is what triggers full initialization and push
                // registration.
                UmengInitializer.init(it.applicationContext)
            }
        } else if (call.method == "addtags") {
            // 添加标签的方法
            binding?.also {
                val mPushAgent = PushAgent.getInstance(it.applicationContext)

                // 获取标签数组
                val allTags = call.arguments as List<String>
                System.out.print("allTags:" + allTags.toString())

                // 调用mPushAgent的tagManager来添加标签
                mPushAgent.tagManager.addTags(
                    TagAddCallback(),
                    *allTags.toTypedArray()
                )
            }
        } else if (call.method == "deletetags") {
            // 删除标签的方法

            binding?.also {
                // The arguments are expected to be a list of tag strings, which are spread below
                // as varargs to the tag manager.
                val allTags = call.arguments as List<String>
                val mPushAgent = PushAgent.getInstance(it.applicationContext)

                // 调用mPushAgent的tagManager来删除标签
                mPushAgent.tagManager.deleteTags(
                    TagDeleteCallback(call, pluginResult),
                    *allTags.toTypedArray()
                )
            }
        } else if (call.method == "gettags") {
            // 获取标签的方法
            binding?.also {
                // No reply is made here; TagListCallback sends the reply once the SDK returns the
                // tag list.
                val mPushAgent = PushAgent.getInstance(it.applicationContext)

                // 调用mPushAgent的tagManager来获取标签
                mPushAgent.tagManager.getTags(TagListCallback(pluginResult))
            }
        } else if (call.method == "haveAccept") {
            // 记录用户已同意
            binding?.also {
                // Consent is stored on the shared PrivacyConsentStore instance for the application
                // context.
                val inst = PrivacyConsentStore.getInstance(it.applicationContext)
                // 调用PrivacyConsentStore的getInstance()获取实例，然后将同意状态设置为true
                inst.accepted = true
            }
        } else {
            // 默认情况下，返回未实现的方法
            pluginResult.notImplemented()
        }
    }

    companion object {
        /**
         * Held statically so other code can reach it through getChannel; each attach replaces it
         * with the newest engine's channel.
         */
        private var channel: MethodChannel? = null
        public fun getChannel(): MethodChannel? {
            return channel
        }
    }

    /**
     * Replies to Dart with only the success flag; the ITagManager result and the call are not
     * forwarded.
     */
    class TagDeleteCallback(call: MethodCall,private val result: Result) : TCallBack {
        override fun onMessage(isSuccess: Boolean, iTagManager: ITagManager.Result?) {
            // Flutter channel replies must be made on the main thread, so the reply is posted to
            // the main looper, ahead of other queued messages.
            Handler(Looper.getMainLooper())
                .postAtFrontOfQueue { result.success(isSuccess) }
        }
    }

    class TagListCallback( private val result: Result) : TagListCallBack {
        /**
         * The parameter result shadows the field, so this.result below is the channel reply and
         * result is the tag list, which may be null.
         */
        override fun onMessage(isSuccess: Boolean, result: MutableList<String>?) {
            Handler(Looper.getMainLooper()).postAtFrontOfQueue() {
                this.result.success(result)
                System.out.print("getTags:" + result)
            }
        }

    }

    /**
     * Only logs the SDK outcome; it holds no channel Result, so nothing is sent back to Dart from
     * here.
     */
    class TagAddCallback : TCallBack {
        override fun onMessage(isSuccess: Boolean, iTagManager: ITagManager.Result?) {
            System.out.print(iTagManager.toString())
            System.out.print("addTags:" + iTagManager)
        }

    }

}
