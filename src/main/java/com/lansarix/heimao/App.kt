/*
 * Sets up the app's process-wide services when the Tinker-wrapped application starts. It also
 * keeps login and push identifiers in companion fields that other classes read and write.
 * onBaseContextAttached installs MultiDex and Tinker before onCreate runs the SDK init steps. The
 * MeiQia work is an asynchronous chain: a successful init stores CLIENT_ID, then registers the
 * device token, then fetches unread messages into unreadMessageCount. The companion fields are
 * plain mutable statics and stay null until the matching callback or login sets them.
 */
package com.lansarix.heimao

import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.multidex.MultiDex
import com.facebook.drawee.backends.pipeline.Fresco
import com.lansarix.heimao.api.umeng.push.PushClickHandler
import com.lansarix.heimao.bean.response.LoginResponse
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.PreferenceStore
import com.meiqia.core.MQManager
import com.meiqia.core.bean.MQMessage
import com.meiqia.core.callback.OnGetMessageListCallback
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tinker.loader.app.DefaultApplicationLike
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.umeng.socialize.Config
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.common.QueuedWork

/**
 * The real Application is the `application` property, not this delegate, so every SDK init below
 * passes that.
 */
class App(application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent) :
    DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {

    companion object {
        private var TAG = "Tinker.SampleApplicationLike"
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: App
        /**
         * Set by WeChatLoginHelper when a login returns a non-empty user code; cleared by
         * clearLoginInfo.
         */
        var USER_INFO: LoginResponse.LoginInfo? = null
        var UNION_ID: String? = null
        var CLIENT_ID: String? = null
        /**
         * Set by DeviceTokenCallback when Umeng push registration succeeds; stays null if it
         * fails.
         */
        var DEVICE_TOKEN: String? = null
        /**
         * Changed only by a successful unread fetch, so a failed fetch leaves the previous count.
         */
        var unreadMessageCount = 0
        /**
         * Clears only the user info and union ID; CLIENT_ID, DEVICE_TOKEN and the unread count
         * survive.
         */
        fun clearLoginInfo() {
            USER_INFO = null
            UNION_ID = null
        }


        // Fetches the unread MeiQia messages and stores their count
        fun registerUnreadListener(context: Context) {
            // The result arrives later through the callback, so the count is not yet updated when
            // this call returns.
            MQManager.getInstance(context).getUnreadMessages(UnreadCountListener())
        }

        class UnreadCountListener : OnGetMessageListCallback {
            override fun onSuccess(unreadMessages: List<MQMessage>) {
                unreadMessageCount = unreadMessages.size
            }

            override fun onFailure(code: Int, message: String?) {

            }
        }
    }


    /**
     * Runs in the constructor, before onCreate, so the default header and footer creators exist
     * before any SmartRefreshLayout is built.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(RefreshHeaderCreator)
        SmartRefreshLayout.setDefaultRefreshFooterCreater(RefreshFooterCreator)
    }

    private fun initBugly() {
        // The debug flag comes from LogUtils, which onCreate sets to false before calling this, so
        // development-device mode stays off.
        Bugly.init(application, "YOUR_BUGLY_APP_ID", LogUtils.isDebugEnabled())
        Bugly.setIsDevelopmentDevice(application, LogUtils.isDebugEnabled())
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", LogUtils.isDebugEnabled())
        Beta.checkUpgrade(false, false)
    }

    private fun initFresco() {
        Fresco.initialize(application)
    }

    private fun initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(application)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }
        LeakCanary.install(application)
    }

    private fun initMeiQia() {
        MQManager.getInstance(application).sendClientInputtingWithContent("正在输入...")
        MQConfig.init(application, "YOUR_MEIQIA_APP_KEY", object : OnInitCallback {
            override fun onFailure(code: Int, message: String?) {
                LogUtils.logInfo("美洽初始化失败,code=$code, message=$message")
            }

            override fun onSuccess(cid: String?) {
                LogUtils.logInfo("美洽初始化成功, clientId=$cid")
                // Must be stored before registerMeiQiaPush runs, because that method reads
                // CLIENT_ID.
                CLIENT_ID = cid
                registerMeiQiaPush()
            }
        })
    }

    private fun initUmeng() {
        Config.DEBUG = LogUtils.isDebugEnabled()
        QueuedWork.isUseThreadPool = false
        UMShareAPI.get(application)
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        MobclickAgent.UMAnalyticsConfig(application, "YOUR_UMENG_APP_KEY", "umeng", MobclickAgent.EScenarioType.E_UM_NORMAL)

        val mPushAgent = PushAgent.getInstance(application)
        mPushAgent.notificationClickHandler = PushClickHandler()
        // Registration finishes asynchronously; DEVICE_TOKEN stays null until
        // DeviceTokenCallback.onSuccess, so a login request built before then carries null.
        mPushAgent.register(DeviceTokenCallback())
    }

    private fun registerMeiQiaPush() {
        // Passes the MeiQia client ID saved by initMeiQia's success callback.
        MQManager.getInstance(application).registerDeviceToken(CLIENT_ID, object : OnRegisterDeviceTokenCallback {
            override fun onSuccess() {
                LogUtils.logInfo("美洽:设置用户的设备唯一标识成功")
                // The unread count is fetched only after this registration succeeds; if
                // registration fails, the count stays 0.
                registerUnreadListener(application)
            }

            override fun onFailure(code: Int, message: String?) {
                LogUtils.logInfo("$message")
            }
        })
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        // MultiDex must be installed before classes from secondary dex files load, so it comes
        // before Tinker and before onCreate.
        MultiDex.install(base)
        Beta.installTinker(this)
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        // The init calls below read this flag, so it has to be set first.
        LogUtils.setDebugEnabled(false)
        initLeakCanary()
        initFresco()
        initBugly()
        initUmeng()
        initMeiQia()
        PreferenceStore.init(application)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Clears only Fresco's in-memory caches; its disk caches are kept.
        Fresco.getImagePipeline().clearMemoryCaches()
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun registerActivityLifecycleCallback(callbacks: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callbacks)
    }
}
