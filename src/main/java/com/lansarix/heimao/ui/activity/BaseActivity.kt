/*
 * Base class for the app's screens, giving each one the same start-up sequence and shared helpers.
 * onCreate stores self references, logs the class name, pushes the activity onto ActivityStack,
 * starts the push agent and sets the status bar style. It then runs the abstract hooks in a fixed
 * order: setLayout, initData, setupTitleBar, initListeners. The title setters only work after
 * bindTitleBarViews has looked up the title views, so subclasses call it from setupTitleBar. Rx
 * work is collected in subscriptions and cancelled in onDestroy, and onResume and onPause report
 * page start and end to MobclickAgent.
 */
package com.lansarix.heimao.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.lansarix.heimao.R
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.ScreenHelper
import com.lansarix.heimao.tools.StatusBarHelper
import com.lansarix.heimao.tools.UpdateHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.zhy.autolayout.AutoLayoutActivity
import org.jetbrains.anko.toast

/**
 * <pre>
 *     功能描述 ：Activity的基类
 * </pre>
 */
abstract class BaseActivity : AutoLayoutActivity(), View.OnClickListener {


    /**
     * Assigned only when onCreate receives a non-null bundle. On a fresh launch it stays unset,
     * and reading it throws UninitializedPropertyAccessException.
     */
    lateinit var savedState: Bundle
    /**
     * context and activity both point to this instance once onCreate runs. Helpers such as
     * createIntent and dpToPx read context, so they must not be called before onCreate.
     */
    lateinit var context: Context
    lateinit var activity: BaseActivity
    lateinit var activityName: String
    /**
     * 返回按钮布局
     */
    var backLayout: LinearLayout? = null
        /**
         * Subclasses can read it, but only bindTitleBarViews assigns it.
         */
        private set

    /**
     * 标题视图
     */
    private var titleView: TextView? = null

    private var destroyed = false
    private var titleInitialized = false
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var statusBarHeight: Int = 0

    /**
     * 最后提示主界面『按两次返回按钮退出』的时间
     */
    private var lastBackPressTime: Long = 0

    /**
     * Subclasses add their Rx subscriptions here so that onDestroy can cancel all of them in one
     * call.
     */
    val subscriptions = rx.subscriptions.CompositeSubscription()

    abstract fun setLayout()

    /**
     * 初始化监听事件
     */
    abstract fun initListeners()

    /**
     * 初始化局部数据
     */
    abstract fun initData()

    /**
     * 初始化标题栏
     */
    abstract fun setupTitleBar()

    /**
     * 绑定标题栏视图
     */
    protected fun bindTitleBarViews() {
        if (!titleInitialized) {
            titleView = findViewById(R.id.tv_title)
            backLayout = findViewById(R.id.ll_back)
            // A back click reaches onClick, which calls onBackPressed and finishes the screen.
            if (backLayout != null)
                backLayout?.setOnClickListener(this)
        }
    }

    /**
     * 创建Intent
     */
    fun createIntent(clazz: Class<*>): Intent {
        return Intent(context, clazz)
    }

    /**
     * 显示Toast
     */
    fun showToast(message: String?) {
        // Null, empty and whitespace-only messages are dropped. The trim predicate also strips
        // control characters below the space character.
        if (message != null && message.trim { it <= ' ' } != "")
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * 设置标题栏文本
     */
    protected fun setTitleText(text: String) {
        // Does nothing until bindTitleBarViews has found tv_title.
        if (titleView != null)
            titleView!!.text = text
    }

    /**
     * 设置标题栏文本
     */
    protected fun setTitleResource(resId: Int) {
        if (titleView != null)
            titleView!!.text = resources.getString(resId)
    }

    /**
     * 显示Toast
     */
    fun showToastResource(resId: Int) {
        showToast(getString(resId))
    }

    /**
     * 显示自定义的toast
     */
    fun showToastWithIcon(text: String, iconResId: Int) {
        //创建toast
        val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        toast.setText(text)//重新设置文本
        //获取根布局 (a text toast has no view when targeting API 30+; then the text shows alone)
        val root = toast.view as LinearLayout? ?: return toast.show()
        //创建布局参数
        val lp = LinearLayout.LayoutParams(dpToPx(100), dpToPx(200))
        //设置重心居中
        root.gravity = Gravity.CENTER
        root.layoutParams = lp
        val image = ImageView(context)
        // The icon is 16x11 dp, stretched with FIT_XY and inserted at index 0, so it appears
        // before the toast text.
        val ll = LinearLayout.LayoutParams(dpToPx(16), dpToPx(11))
        image.layoutParams = ll
        image.scaleType = ImageView.ScaleType.FIT_XY
        image.setImageResource(iconResId)
        //把图片设置到根布局中，显示在第一个
        root.addView(image, 0)
        //显示toast
        toast.show()
    }

    /**
     * dp转像素
     */
    fun dpToPx(size: Int): Int {
        // Example: 11 dp at density 1.5 gives 16.5, which toInt truncates to 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.toFloat(), context.resources?.displayMetrics).toInt()
    }

    /**
     * 退出应用程序
     */
    fun exitApp() {
        //短时间内按两次，退出应用
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // This branch runs on a first press, or on a press more than 2000 ms after the last
            // prompt. It only shows the prompt and records the time. Presses at 10000 and 11500 ms
            // differ by 1500, so the second press takes the else branch.
            toast("再按一次退出" + resources.getString(R.string.app_name))
            lastBackPressTime = System.currentTimeMillis()
        } else {
            //第二次按，退出应用
            UpdateHelper.deleteDownloadedApk()
            // On the second press, the downloaded APK is deleted and MobclickAgent is told the
            // process is ending. The user is then sent to the home screen; no activity is finished
            // here.
            MobclickAgent.onKillProcess(context)
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }

    /**
     * 隐藏加载动画
     */
    fun hideLoading(loadingLayout: FrameLayout) {
        // Only VISIBLE is switched to GONE; an INVISIBLE layout stays as it is.
        if (loadingLayout.getVisibility() == View.VISIBLE)
            loadingLayout.setVisibility(View.GONE)
    }

    /**
     * 停止刷新控件的刷新动画
     */
    fun stopRefreshing(refreshLayout: SmartRefreshLayout, refreshIcon: ImageView) {
        refreshLayout.finishRefresh()
        (refreshIcon.drawable as? AnimationDrawable)?.stop()
    }

    /**
     * 获取颜色资源
     */
    fun getCompatColor(resId: Int): Int {
        // Context.getColor exists from API 23; older versions fall back to the Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(resId)
        } else {
            return getResources().getColor(resId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        // After this, the composite is unsubscribed, and anything added to it later is
        // unsubscribed immediately.
        subscriptions.unsubscribe()
    }

    override fun onBackPressed() {
        // Back simply closes this screen. The double-press exit only happens through exitApp.
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_back ->//返回
                onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            this.savedState = savedInstanceState
        }
        this.activity = this
        this.context = this
        activityName = activity.javaClass.simpleName
        LogUtils.logInfo(activityName)
        ActivityStack.pushActivity(activity)
        PushAgent.getInstance(context).onAppStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests dark status bar icons on API 23 and above before StatusBarHelper applies
            // its own mode.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.getStatusBarMode(this))
        // setLayout must set the content view first, because the later hooks look up views with
        // findViewById.
        setLayout()

        initData()
        setupTitleBar()
        initListeners()

        // The screen metrics are read after the hooks, so they are still 0 while initData,
        // setupTitleBar and initListeners run.
        screenWidth = ScreenHelper.getScreenSize(context)[0]
        screenHeight = ScreenHelper.getScreenSize(context)[1]
        statusBarHeight = ScreenHelper.getStatusBarHeight(context)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(context)
        // The page name is the class simple name, the same value used in onResume, so each start
        // and end pair matches.
        MobclickAgent.onPageEnd(activity.javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(context)
        MobclickAgent.onPageStart(activity.javaClass.simpleName)
    }
}
