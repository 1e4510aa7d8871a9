/*
 * Sets up the Umeng push SDK in two stages. preInit configures the ACCS client and pre-initializes
 * UMConfigure; in a non-main process it continues straight into init, and otherwise init waits for
 * a later call. init fully initializes UMConfigure, registers the PushAgent with
 * UmengRegisterCallback and, only in the main process, registers the vendor push channels. When
 * registration succeeds, the device token is posted to the main thread and sent to Dart as
 * "deviceToken_android" over SystemRightsPlugin.channel.
 */
package app.umeng.push

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.accs.utl.ALog
import com.taobao.agoo.TaobaoRegister
import com.solnevik.menstruation.plugin.SystemRightsPlugin
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object UmengInitializer {
    private val TAG = "ULog"

    /**
     * 友盟初始化
     */
    fun init(context: Context) {
        Log.i(TAG, "init -->start")
        //友盟初始化参数
        val appKey = "YOUR_UMENG_APP_KEY" // 你的友盟AppKey
        val channel = "menstruation" // 自定义channel
        val appSecret = "YOUR_UMENG_MESSAGE_SECRET"
        //deviceType
        val deviceType = UMConfigure.DEVICE_TYPE_PHONE
        // Full initialization adds the message secret and device type, and uses the same app key
        // and channel values as preInit.
        UMConfigure.init(
            context, appKey, channel,
            deviceType, appSecret
        )
        //获取消息推送代理示例
        val mPushAgent: PushAgent = PushAgent.getInstance(context)
        //设置通知栏显示数量
        mPushAgent.displayNotificationNumber = 0

        //注册推送服务
        mPushAgent.register(UmengRegisterCallback())
        //仅在主进程中注册厂商通道
        if (isMainProcess(context)) {
            // Vendor channels are registered only here, so a non-main process still gets SDK init
            // and PushAgent registration but no vendor channels.
            registerVendorPush(context)
        }
        Log.i(TAG, "init -->end")
    }

    /**
     * 是否为主进程
     */
    fun isMainProcess(context: Context): Boolean {
        //友盟提供的能力
        return UMUtils.isMainProgress(context)
    }


    /**
     * 预初始化
     */
    fun preInit(context: Context) {
        try {
            val appKey = "YOUR_UMENG_APP_KEY" // 你的友盟AppKey
            val appSecret = "YOUR_UMENG_MESSAGE_SECRET" // 你的友盟AppSecret

            // The ACCS app key is the Umeng key with a "umeng:" prefix, and the "default" tag set
            // here is the same tag passed to TaobaoRegister below.
            val accsConfigBuilder = AccsClientConfig.Builder()
                .setAppKey("umeng:$appKey")
                .setAppSecret(appSecret)
                .setTag("default")
            ACCSClient.init(context, accsConfigBuilder.build())
            TaobaoRegister.setAccsConfigTag(context, "default")
        } catch (e: Exception) {
            // A failure in the ACCS setup is only printed, so preInit still goes on to
            // UMConfigure.preInit.
            e.printStackTrace()
        }

        val appKey = "YOUR_UMENG_APP_KEY" // 你的友盟AppKey
        val channel = "menstruation" // 自定义channel
        //参数依次为Context、AppKey、渠道
        UMConfigure.preInit(context, appKey, channel)

        //非主进程中直接进行初始化
        if (!isMainProcess(context)) {
            // init checks isMainProcess again, so vendor registration is skipped on this path.
            init(context = context)
        }
    }

    /**
     * 注册厂商通道
     */
    fun registerVendorPush(context: Context) {
        ALog.isPrintLog = true
        // 小米开发者平台申请的应用ID和Key
        MiPushRegistar.register(
            context, "YOUR_XIAOMI_APP_ID",
            "YOUR_XIAOMI_APP_KEY"
        )
        // The application context is cast to Application because this registrar takes one.
        HuaWeiRegister.register(context.applicationContext as Application)
        //需要在OPPO开发者平台申请自己的appKey和appSecret
        OppoRegister.register(
            context, "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET"
        )
        VivoRegister.register(context)
    }


    /**
     * Umeng推送注册回调
     */
    class UmengRegisterCallback : IUmengRegisterCallback {
        /**
         * 注册失败回调函数
         */
        override fun onFailure(errCode: String, errDesc: String) {
            Log.e(
                TAG, "u-push register failure：--> " +
                        "code:" +
                        errCode +
                        ",desc:" +
                        errDesc
            )
        }

        /**
         * 注册成功回调函数
         * @param deviceToken 为注册成功返回设备token
         */
        override fun onSuccess(deviceToken: String) {
            Log.i(TAG, "deviceToken --> $deviceToken")
            // Moves the token onto the main thread, which invoking a Flutter channel method
            // requires.
            Handler(Looper.getMainLooper()).postAtFrontOfQueue(
                DeviceTokenRunnable(
                    deviceToken
                )
            )
        }

        class DeviceTokenRunnable(private val token: String) : Runnable {
            /**
             * SystemRightsPlugin.channel must already be set when the token arrives, or the !!
             * throws a NullPointerException.
             */
            override fun run() {
                //调用flutter进行发送
                SystemRightsPlugin.channel!!.invokeMethod("deviceToken_android", token)
            }
        }
    }

}
