/*
 * Sets up the process when the app starts and holds the signed-in user's profile for the rest of
 * the code. onCreate initialises Retrofit, the WeChat API, a notification channel, Alibaba cloud
 * push and the phone-vendor push channels. The companion object keeps each profile field in memory
 * and mirrors it in SPUtils storage; its getters read storage whenever the in-memory value is
 * still empty or zero. Activity lifecycle callbacks count started activities, and on the move to
 * foreground they post a sticky socket event. outLogin clears the profile and stops the socket
 * service.
 */
package com.torvovex.aiplanet

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.HonorRegister
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.MeizuRegister
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.alibaba.sdk.android.push.register.VivoRegister
import com.blankj.utilcode.util.SPUtils
import com.torvovex.aiplanet.activity.AIPlanetActivity
import com.torvovex.aiplanet.event.NotifySocketEvent
import com.torvovex.aiplanet.service.WebSocketManager
import com.torvovex.aiplanet.util.RetrofitHelper
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class MyApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Assigned in onCreate; calling getContext before that throws
         * UninitializedPropertyAccessException, and so does outLogin, which uses it.
         */
        private lateinit var mContext: Context
        private lateinit var mHandler: Handler
        lateinit var mWxAPI: IWXAPI
        /**
         * For each profile field an empty string or 0 means "not loaded yet". The getters then
         * read storage but never write the result back, so every call reads storage until the
         * matching setter runs.
         */
        var mUserToken: String = ""
        var mUserId: String = ""
        var mUDID: String = ""
        var mGender: Int = 0
        var mHeadUrl: String = ""
        var mNickName: String = ""
        var mBirthday: String = ""
        var mSign: String = ""
        var mIsVIP: Int = 0
        var WXAPI_APPID: String = "YOUR_WX_APP_ID"
        var mDeviceId: String = ""

        // Falls back to the persisted value while the in-memory one is empty
        fun getUserToken(): String {
            if (mUserToken == "") {
                return SPUtils.getInstance().getString("USER_TOKEN")
            }
            return mUserToken
        }

        fun setUserToken(token: String) {
            mUserToken = token
            SPUtils.getInstance().put("USER_TOKEN", token)
        }

        fun getUserId(): String {
            if (mUserId == "") {
                return SPUtils.getInstance().getString("USER_ID")
            }
            return mUserId
        }

        fun setUserId(userId: String) {
            mUserId = userId
            SPUtils.getInstance().put("USER_ID", mUserId)
        }

        fun getUDID(): String {
            if (mUDID == "") {
                return SPUtils.getInstance().getString("USER_UDID")
            }
            return mUDID
        }

        fun setUDID(udid: String) {
            mUDID = udid
            SPUtils.getInstance().put("USER_UDID", mUDID)
        }

        fun getContext(): Context {
            return mContext
        }

        fun setContext(context: Context) {
            mContext = context
        }

        fun getGender(): Int {
            // 0 also serves as "unset" for gender. After a restart mGender is 0, so a stored value
            // of 2 is returned. setGender(0) stores 0 as well, so memory and storage then agree.
            if (mGender == 0) {
                return SPUtils.getInstance().getInt("USER_GENDER", 0)
            }
            return mGender
        }

        fun setGender(gender: Int) {
            mGender = gender
            SPUtils.getInstance().put("USER_GENDER", mGender)
        }

        fun getHeadUrl(): String {
            if (mHeadUrl == "") {
                return SPUtils.getInstance().getString("USER_HEAD_URL")
            }
            return mHeadUrl
        }

        fun setHeadUrl(url: String) {
            mHeadUrl = url
            SPUtils.getInstance().put("USER_HEAD_URL", mHeadUrl)
        }

        fun getNickName(): String {
            if (mNickName == "") {
                return SPUtils.getInstance().getString("USER_NAME")
            }
            return mNickName
        }

        fun setNickName(nickName: String) {
            mNickName = nickName
            SPUtils.getInstance().put("USER_NAME", mNickName)
        }

        fun getBirthday(): String {
            if (mBirthday == "") {
                return SPUtils.getInstance().getString("USER_BIRTHDAY")
            }
            return mBirthday
        }

        fun setBirthday(birthday: String) {
            mBirthday = birthday
            SPUtils.getInstance().put("USER_BIRTHDAY", mBirthday)
        }

        fun getSign(): String {
            if (mSign == "") {
                return SPUtils.getInstance().getString("USER_SIGN")
            }
            return mSign
        }

        fun setSign(sign: String) {
            mSign = sign
            SPUtils.getInstance().put("USER_SIGN", mSign)
        }

        fun getVIP(): Int {
            // Same fallback as gender: a VIP flag of 0 in memory defers to the stored flag, whose
            // default is 0.
            if (MyApplication.mIsVIP == 0) {
                return SPUtils.getInstance().getInt("USER_IS_VIP", 0)
            }
            return MyApplication.mIsVIP
        }

        fun setVIP(isVIP: Int) {
            MyApplication.mIsVIP = isVIP
            SPUtils.getInstance().put("USER_IS_VIP", MyApplication.mIsVIP)
        }

        fun getHasActivityResume(): Boolean {
            return MyApplication.mHasActivityResume
        }

        fun setHasActivityResume(value: Boolean) {
            MyApplication.mHasActivityResume = value
        }

        fun getHandler(): Handler {
            return MyApplication.mHandler
        }

        /**
         * Set to true by onActivityStarted when the first activity starts; nothing in this class
         * sets it back to false.
         */
        var mHasActivityResume: Boolean = false

        /**
         *  静态代码块设置Smartrefrushlayout全局默认属性。
         * */
        init {
            // This companion init block runs once, when the companion is first initialised. The
            // creators become global defaults for every SmartRefreshLayout that does not set its
            // own header or footer.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                //指定为经典Header，默认是 贝塞尔雷达Header
                ClassicsHeader(context)
            }
            //设置 全局的Footer构建器
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                layout.setEnableLoadMoreWhenContentNotFull(true)
                ClassicsFooter(context) //指定为经典Footer，默认是 球脉冲
            }
        }

        /**
         * Clears each profile field through its setter, so memory and storage both end up empty or
         * 0. The UDID and mDeviceId are kept. The socket is then closed, and its service is
         * stopped through the application context.
         */
        fun outLogin() {
            MyApplication.setUserToken("")
            MyApplication.setHeadUrl("")
            MyApplication.setUserId("")
            MyApplication.setGender(0)
            MyApplication.setNickName("")
            MyApplication.setBirthday("")
            MyApplication.setSign("")
            MyApplication.setVIP(0)
            WebSocketManager().close()

            val intent = Intent(MyApplication.getContext(), WebSocketManager::class.java)
            MyApplication.getContext().stopService(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Retrofit is set up first. setContext must come before createWXAPI, because that call
        // reads getContext.
        RetrofitHelper.init()
        setContext(applicationContext)
        // Handler() binds to the looper of the calling thread. onCreate runs on the main thread,
        // so posted work runs there.
        mHandler = Handler()
        mWxAPI = WXAPIFactory.createWXAPI(
            getContext(),
            WXAPI_APPID
        )
        mWxAPI.registerApp(WXAPI_APPID)
        // Registering this class lets the onActivityStarted and onActivityStopped overrides below
        // track whether the app is in the foreground.
        registerActivityLifecycleCallbacks(this)
        // Creates the channel before push is initialised, so push notifications posted to channel
        // "888" have a channel to use.
        createNotificationChannel()
        PushServiceFactory.init(this)
        println("--------------pusheService start")
        val pushService = PushServiceFactory.getCloudPushService()
        println("--------------pushService register")
        pushService.setDebug(true)
        // debug log level
        pushService.setLogLevel(CloudPushService.LOG_DEBUG)
        // Registration is asynchronous. mDeviceId stays empty until onSuccess runs, so code that
        // reads it right after onCreate may see "".
        pushService.register(this, object : CommonCallback {
            override fun onSuccess(response: String) {
                println("-----阿里推送-----success=$response")
                mDeviceId = pushService.deviceId
                println("-----阿里推送-----success mDeviceId=$mDeviceId")
            }

            // On failure only a log line is printed and mDeviceId keeps its previous value.
            override fun onFailed(errorCode: String, errorMessage: String) {
                println("-----阿里推送-----errorCode=$errorCode  errorMessage=$errorMessage")
            }
        })
        println("--------------pushService register over")
        //       注册厂商推送
        // The vendor channels are registered after the main push service has been set up.
        HuaWeiRegister.register(this)
        MiPushRegister.register(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
        OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")
        VivoRegister.register(this)
        MeizuRegister.register(applicationContext, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY")
        //荣耀推送
        HonorRegister.register(this)
    }


    /**
     * Android only updates the name and description when a channel with this id already exists;
     * importance stays as first created.
     */
    private fun createNotificationChannel() {
        val manager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel("888", "推送通知", NotificationManager.IMPORTANCE_HIGH)
        // 配置通知渠道的属性
        channel.description = "推送消息通知"
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }


    /**
     * mStartActivityCount counts activities started but not yet stopped. The new activity's
     * onStart runs before the old one's onStop. So when A opens B, the count goes 1 → 2 → 1 and
     * never passes through 0. Only a real return from the background (0 → 1) triggers the socket
     * start.
     */
    override fun onActivityStarted(activity: Activity) {
        mStartActivityCount++
        if (mStartActivityCount == 1) {
            //前台
            println("-------进入前台")
            AIPlanetActivity.add("-------进入前台")
            MyApplication.setHasActivityResume(true);
            // Runs on every 0 → 1 transition, so each return to the foreground posts a fresh
            // event.
            startSocket()
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // When the count drops to 0 the app is in the background. Only a log entry is made here;
        // the socket is not stopped on this path.
        mStartActivityCount--
        if (mStartActivityCount == 0) {
            //后台
            println("-------进入后台")
            AIPlanetActivity.add("-------进入后台")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * A plain instance counter starting at 0. It is changed only by the start and stop callbacks,
     * which run on the main thread.
     */
    private var mStartActivityCount = 0

    private fun startSocket() {
        // postSticky keeps the latest NotifySocketEvent in EventBus. A subscriber with sticky=true
        // that registers after the post still receives it at registration.
        EventBus.getDefault().postSticky(NotifySocketEvent(true))
    }
}
