/*
 * Runs the launch screen: it starts a version check, two advert loads and a home item load in
 * parallel, may auto-login, shows a countdown and then forwards to either the guide or the main
 * screen. Network results are kept in nullable fields and attached as extras only if they arrived
 * before navigation. A one-shot timer sets isTimeUp, and a per-second interval updates the label
 * and polls that flag, so leaving happens on a tick after the timer fires. Skip, advert clicks and
 * onResume can leave earlier, and navigateToNextPage unsubscribes everything first.
 */
package com.lansarix.heimao.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View

import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.api.unionlogin.WeChatLoginHelper
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.request.UnionLoginRequest
import com.lansarix.heimao.bean.response.HomePageItemListResponse
import com.lansarix.heimao.bean.response.ValidVersionResponse
import com.lansarix.heimao.bean.response.WecomeAdvertisingResponse
import com.lansarix.heimao.enums.BannerTypeEnum
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.enums.WecomeAdvertEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.NetworkHelper
import com.lansarix.heimao.tools.PreferenceStore
import com.lansarix.heimao.tools.SystemUtils
import com.umeng.message.PushAgent
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SplashActivity : BaseActivity() {
    val account by lazy { PreferenceStore.getString("shared_key_account") }
    val password by lazy { PreferenceStore.getString("shared_key_password") }
    val isFirstRun by lazy { PreferenceStore.isFirstRun() }
    /**
     * Lazy, so it is read once; loadSplashAdvert clears the stored flag, but this instance keeps
     * seeing true until the next launch.
     */
    val isFirstDisplayAdvert by lazy { PreferenceStore.isFirstDisplayAdvert() }

    var homePageItemList: HomePageItemListResponse? = null
    var homeAdvert: WecomeAdvertisingResponse? = null
    var validVersion: ValidVersionResponse? = null

    /**
     * Written by the one-shot timer, then read and reset by the interval subscriber in initData.
     */
    var isTimeUp = false
    var skipped = false
    /**
     * Starts as an empty string and is refreshed from the intent in onResume and onNewIntent; it
     * becomes null when the extra is absent.
     */
    private var pushType: String? = ""
    private var pushData: String? = ""

    /**
     * Countdown length in seconds; shortCountdown is used on the first advert display, when no
     * splash advert is fetched.
     */
    private val defaultCountdown = 5L
    private val shortCountdown = 2L


    override fun setLayout() {
        setContentView(R.layout.activity_splash)
    }

    override fun setupTitleBar() {
        tv_timer.text = defaultCountdown.toString()
        // On the first advert display there is no advert to skip, so the skip control is hidden.
        fl_skip.visibility = if (isFirstDisplayAdvert) View.GONE else View.VISIBLE
    }

    override fun initListeners() {
        fl_skip.onClick {
            navigateToNextPage()
        }
    }

    private fun readPushExtras() {
        pushType = this.intent?.extras?.getString("key_push_type")
        pushData = this.intent?.extras?.getString("key_push_data")
    }

    private fun tryAutoLogin() {
        // Auto-login only runs when the stored preference allows it and a network is available;
        // otherwise the countdown alone decides when to leave.
        if (PreferenceStore.isAutoLogin() && NetworkHelper.isNetworkAvailable(this)) {
            App.DEVICE_TOKEN = PushAgent.getInstance(this).registrationId
            // 自动登录
            if (!account.isNullOrEmpty() && !password.isNullOrEmpty()) {
                ApiClient.login(this, account, password)
            } else {
                // With no stored account and password, login falls back to the stored union id.
                loginWithUnionId()
            }
        }
    }

    private fun loginWithUnionId() {
        val unionId = PreferenceStore.getString("shared_key_union_id")
        val profileImageUrl = PreferenceStore.getString("shared_key_profile_image_url")
        val screenName = PreferenceStore.getString("shared_key_screen_name")
        if (!unionId.isNullOrEmpty()) {
            val versionCode = SystemUtils.getVersionCode(this.packageManager, SystemUtils.getProcessName(this))
            val osVersion = SystemUtils.getSystemVersion()
            val unionLoginRequest = UnionLoginRequest(unionId, profileImageUrl, screenName,
                    versionCode.toString(), osVersion, App.DEVICE_TOKEN, App.CLIENT_ID)
            WeChatLoginHelper.login(this, unionLoginRequest)
        } else {
            // With no union id either, the splash is left at once and the countdown is cut short.
            navigateToNextPage()
        }
    }

    override fun initData() {
        // For example, the first advert display gives 2 seconds; any later launch gives 5.
        val duration = if (isFirstDisplayAdvert) shortCountdown else defaultCountdown
        checkValidVersion()
        loadSplashAdvert()
        loadHomeAdvert()
        loadHomePageItems()
        // If MainActivity is already on the stack, login and both timers are skipped; onResume
        // then forwards straight away.
        if (ActivityStack.findActivity(MainActivity::class.java) == null) {
            tryAutoLogin()
            // Emits once after duration seconds and only sets the flag; the navigation itself
            // happens on the main thread in the interval subscriber.
            subscriptions.add(Observable.timer(duration, TimeUnit.SECONDS).subscribe {
                isTimeUp = true
            })
            // Shows the remaining seconds and leaves the splash once the timer above has fired
            subscriptions.add(Observable.interval(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    navigateToNextPage()
                }

                override fun onNext(t: Long) {
                    // The interval's first value, 0, arrives after one second. With a 5-second
                    // duration the label reads 5 at one second and 1 at five seconds.
                    tv_timer.text = "${duration - t}"
                    if (isTimeUp) {
                        // Stops the interval before navigating, so later ticks cannot navigate a
                        // second time.
                        subscriptions.unsubscribe()
                        isTimeUp = false
                        navigateToNextPage()
                    }
                }
            }))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed, so the user cannot leave the splash with the back key.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtils.logInfo("onNewIntent")
        // setIntent makes readPushExtras, and the onResume that follows, see the new intent's push
        // extras.
        setIntent(intent)
        readPushExtras()
    }

    override fun onResume() {
        super.onResume()

        LogUtils.logInfo("onResume")
        readPushExtras()
        // Relaunching while MainActivity is alive closes every other activity and forwards
        // immediately with the latest push extras.
        if (ActivityStack.findActivity(MainActivity::class.java) != null) {
            ActivityStack.finishAllExcept(SplashActivity::class.java)
            this.navigateToNextPage()
        }
    }

    fun navigateToNextPage() {
        subscriptions.unsubscribe()
        // On a first run the guide is shown, and none of the loaded data or push extras are passed
        // to it.
        if (isFirstRun) {
            startActivity<GuideActivity>()
            finish()
        } else {
            val intent = createIntent(MainActivity::class.java)
            // Null or empty push values are left out of the extras rather than sent as empty
            // strings.
            if (!pushType.isNullOrEmpty()) {
                intent.putExtra("key_push_type", pushType)
            }
            if (!pushData.isNullOrEmpty()) {
                intent.putExtra("key_push_data", pushData)
            }
            // Each loaded result is attached only if its request has already delivered; a slow
            // request just leaves its extra out.
            if (homeAdvert != null) {
                intent.putExtra("key_home_advert_data", homeAdvert)
            }
            if (homePageItemList != null) {
                intent.putExtra("key_home_fragment_tab_data", homePageItemList)
            }
            if (validVersion != null) {
                intent.putExtra("key_update_data", validVersion)
            }
            startActivity(intent)
            finish()
        }
    }

    fun checkValidVersion() {
        ApiClient.queryValidVersion(activity, object : Subscriber<ValidVersionResponse>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("validVersion:${e?.printStackTrace()}")
            }

            override fun onNext(t: ValidVersionResponse?) {
                // On error the field stays null and only a log line is written.
                validVersion = t
            }

        })
    }

    private fun loadSplashAdvert() {
        // On the first display no splash advert is requested; the flag is only cleared, so the
        // next launch fetches one.
        if (isFirstDisplayAdvert) {
            PreferenceStore.setFirstDisplayAdvert(false)
        } else {
            ApiClient.loadWelcomeAdvert(activity, WecomeAdvertEnum.SPLASH, object : Subscriber<WecomeAdvertisingResponse>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    LogUtils.logInfo("wecomeAdvertising:${e?.message}")
                }

                override fun onNext(t: WecomeAdvertisingResponse?) {
                    // Only a response code of "200" is used, and only the first info entry is
                    // shown.
                    if (t?.code == "200") {
                        val info = t.info[0]
                        sdv_advert.setImageURI(info.pictureUrl)
                        // A click first leaves for the next page and then opens the advert's
                        // target on top of it.
                        sdv_advert.onClick {
                            navigateToNextPage()
                            // Detail adverts open the goods page with grmId and killCode under the
                            // NICE_PRODUCT classify; other adverts open an H5 page only when
                            // picPathUrl is non-empty.
                            if (info.isDetail == BannerTypeEnum.DETAIL.type) {
                                val productDetailRequest = ProductDetailRequest(info.grmId, HomeClassifyEnum.NICE_PRODUCT.type, info.killCode)
                                Navigator.openGoodsInfo(activity, productDetailRequest)
                            } else {
                                if (!info.picPathUrl.isNullOrEmpty()) {
                                    startActivity<H5Activity>("key_h5_url" to info.picPathUrl!!)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    private fun loadHomePageItems() {
        ApiClient.queryHomePage(activity, object : Subscriber<HomePageItemListResponse>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("homePageItemList:${e?.message}")
            }

            override fun onNext(t: HomePageItemListResponse?) {
                if (t?.code == "200") {
                    // A successful result is both persisted and kept so that navigateToNextPage
                    // can forward it.
                    PreferenceStore.saveHomeData(t)
                    homePageItemList = t
                }
            }

        })
    }

    private fun loadHomeAdvert() {
        ApiClient.loadWelcomeAdvert(activity, WecomeAdvertEnum.HOME, object : Subscriber<WecomeAdvertisingResponse>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("wecomeAdvertising:${e?.message}")
            }

            override fun onNext(t: WecomeAdvertisingResponse?) {
                // Non-"200" responses are ignored, so homeAdvert stays null and no home advert
                // extra is sent.
                if (t?.code == "200") {
                    homeAdvert = t
                }
            }
        })
    }

}
