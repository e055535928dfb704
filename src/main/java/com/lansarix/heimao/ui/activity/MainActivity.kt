/*
 * The app's main screen, which holds three bottom tabs: home, cart and mine. setupTitleBar builds
 * the tab bar and registers this activity as its listener. initData creates the three fragments
 * and shows home. It then reads push, home-tab, advert and version data from the intent extras and
 * starts the version check. Tab selections arrive in onSelected and go to the show...Tab methods,
 * which call switchFragment before updating nowFragment. handlePushMessage turns a push type and
 * its payload into a tab change, a new screen, or both.
 */
package com.lansarix.heimao.ui.activity

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.HomePageItemListResponse
import com.lansarix.heimao.bean.response.ValidVersionResponse
import com.lansarix.heimao.bean.response.WecomeAdvertisingResponse
import com.lansarix.heimao.common.enum_.MainTabEnum
import com.lansarix.heimao.enums.PushTypeEnum
import com.lansarix.heimao.tools.AdvertDialog
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.PermissionDialogHelper
import com.lansarix.heimao.tools.TabItemFactory
import com.lansarix.heimao.tools.UpdateHelper
import com.lansarix.heimao.ui.fragment.CartFragment
import com.lansarix.heimao.ui.fragment.HomeFragment
import com.lansarix.heimao.ui.fragment.MineFragment
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_main.*
import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity(), OnTabItemSelectedListener {
    private var advertData: WecomeAdvertisingResponse? = null
    private var versionData: ValidVersionResponse? = null
    /**
     * Both fields start empty and are replaced in initData by extras that may be null.
     * TextUtils.isEmpty treats null and "" alike, so handlePushMessage skips the push when both
     * are missing.
     */
    private var pushType: String? = ""
    private var pushData: String? = ""

    /**
     * pushType is parsed as an integer and matched against PushTypeEnum types. An order push
     * switches to Mine and opens the order whose id is pushData. An activity push opens pushData
     * as an H5 URL. Both coupon pushes switch to Mine and open the coupon list, and a Meiqia push
     * opens the chat. Any other type does nothing.
     */
    private fun handlePushMessage() {
        if (!TextUtils.isEmpty(pushType) || !TextUtils.isEmpty(pushData)) {
            when (pushType?.toInt()) {
                PushTypeEnum.ORDER_MESSAGE.type -> {
                    showMineTab()
                    startActivity<OrderDetailActivity>(
                            "key_order_id" to pushData!!
                    )
                }

                PushTypeEnum.ACTIVITY_MESSAGE.type -> {
                    startActivity<H5Activity>("key_h5_url" to pushData!!)
                }

                PushTypeEnum.RECEIVE_COUPON_MESSAGE.type -> {
                    showMineTab()
                    startActivity<MyCouponActivity>()
                }

                PushTypeEnum.DEADLINE_COUPON_MESSAGE.type -> {
                    showMineTab()
                    startActivity<MyCouponActivity>()
                }

                PushTypeEnum.MEIQIA_MESSAGE.type -> {
                    Navigator.startMeiqiaChat(context)
                }
            }
        }
    }

    // 首页
    lateinit var homeFragment: HomeFragment
    // 购物车
    lateinit var cartFragment: CartFragment
    // 我的
    lateinit var mineFragment: MineFragment

    // 当前fragment
    lateinit var nowFragment: Fragment

    // fragment切换事务
    lateinit var fragmentTransaction: FragmentTransaction

    // 底部tab栏
    lateinit var navigationController: NavigationController

    // 首页tabLayout数据
    var homePageTabData: HomePageItemListResponse? = null
        /**
         * Fragments can read the home tab data, but only initData assigns it, from the intent
         * extra.
         */
        private set

    override fun setLayout() {
        setContentView(R.layout.activity_main)
    }

    override fun setupTitleBar() {
        navigationController = tab.custom()
                .addItem(TabItemFactory.createTabItem(context, R.mipmap.icon_home_1, R.mipmap.icon_home_2, R.string.title_home))
                .addItem(TabItemFactory.createTabItem(context, R.mipmap.icon_cart_1, R.mipmap.icon_cart_2, R.string.title_cart))
                .addItem(TabItemFactory.createTabItem(context, R.mipmap.icon_mine_1, R.mipmap.icon_mine_2, R.string.title_mine))
                .build()
        navigationController.addTabItemSelectedListener(this)
    }

    override fun initListeners() {
        // 处理推送消息: after setupTitleBar, since order and coupon pushes switch to the Mine tab
        handlePushMessage()
    }

    override fun initData() {
        homeFragment = HomeFragment()
        cartFragment = CartFragment()
        mineFragment = MineFragment()
        // nowFragment starts as home, and showFragment places home in fl_content. Every later tab
        // change goes through switchFragment.
        nowFragment = homeFragment
        showFragment(homeFragment)


        // 推送消息
        pushType = intent?.extras?.getString("key_push_type")
        pushData = intent?.extras?.getString("key_push_data")

        // 首页tab数据
        homePageTabData = intent?.extras?.getParcelable("key_home_fragment_tab_data")

        // 首页广告位
        advertData = intent?.extras?.getParcelable("key_home_advert_data")

        // versionData stays null when the extra is absent, and it is passed to
        // UpdateHelper.checkVersion as is.
        versionData = intent?.extras?.getParcelable("key_update_data")

        // 版本更新
        UpdateHelper.checkVersion(this, versionData)
    }

    @Synchronized
    fun showFragment(fragment: Fragment?) {
        // A new transaction begins only when the fragment is not yet added. replace then removes
        // whatever fl_content holds. commitAllowingStateLoss lets the commit run even after the
        // state is saved, though the change may then be lost if the activity is restored.
        if (!fragment!!.isAdded) {
            fragmentTransaction = supportFragmentManager.beginTransaction()
        }
        fragmentTransaction.replace(R.id.fl_content, fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    @Synchronized
    fun switchFragment(from: Fragment?, to: Fragment?) {
        // Nothing happens when to is already the current fragment. Otherwise a fragment added
        // earlier is shown again, and a new one is added, so hidden fragments keep their views.
        // For example, the first switch to cart hides home and adds cart, and a later switch back
        // hides cart and shows home.
        if (nowFragment != to) {
            fragmentTransaction = supportFragmentManager.beginTransaction()
            if (to!!.isAdded) {
                fragmentTransaction.hide(from)?.show(to)?.commitAllowingStateLoss()
            } else {
                fragmentTransaction.hide(from)?.add(R.id.fl_content, to)?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * An index that matches no MainTabEnum entry is ignored.
     */
    override fun onSelected(index: Int, old: Int) {
        when (index) {
            MainTabEnum.HOME.tabIndex -> {
                showHomeTab()
            }

            MainTabEnum.CART.tabIndex -> {
                showCartTab()
            }

            MainTabEnum.MINE.tabIndex -> {
                showMineTab()
            }
        }
    }

    override fun onRepeat(index: Int) {
    }

    // 展示首页tab
    fun showHomeTab() {
        // switchFragment has to run before nowFragment changes, because it compares against the
        // old value. The same order applies to the cart and mine methods.
        switchFragment(nowFragment, homeFragment)
        nowFragment = homeFragment
        // setSelect keeps the bar's highlight right when a tab is changed from code, as
        // handlePushMessage does.
        navigationController.setSelect(MainTabEnum.HOME.tabIndex)
    }

    // 展示购物车tab
    fun showCartTab() {
        switchFragment(nowFragment, cartFragment)
        nowFragment = cartFragment
        navigationController.setSelect(MainTabEnum.CART.tabIndex)
    }

    // 展示我的tab
    fun showMineTab() {
        switchFragment(nowFragment, mineFragment)
        nowFragment = mineFragment
        navigationController.setSelect(MainTabEnum.MINE.tabIndex)
    }

    override fun onBackPressed() {
        // Back on this screen calls exitApp instead of the default finish.
        exitApp()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 分享资源回收
        UMShareAPI.get(this).release()
    }

    // 权限回调
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {

        when (requestCode) {
            // On code 0, grant starts the update service. Denial opens a dialog that points to the
            // settings for storage.
            // An interrupted request delivers empty results and decides nothing.
            0 -> if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    UpdateHelper.startUpdateService(activity)
                } else {
                    // permission denied
                    val denyPermission = getString(R.string.permission_external_storage)
                    PermissionDialogHelper.showSettingsDialog(this, denyPermission)
                }
            }
        }

        // The base class still receives the result after the update handling above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestart() {
        super.onRestart()
        // This refreshes the visible tab on return. Cart is told it was shown again through
        // onHiddenChanged(false), while home and mine update their message counts. nowFragment is
        // only ever assigned one of the three fields, so each type check matches the field that is
        // called.
        when (nowFragment) {
            is CartFragment -> {
                cartFragment.onHiddenChanged(false)
            }

            is HomeFragment -> {
                homeFragment.updateMessageCount()
            }

            is MineFragment -> {
                mineFragment.refreshMessageCount()
            }
        }

    }

    // 展示广告
    fun showAdverts() {
        // Without advert data nothing is shown. Otherwise one dialog opens per entry in info, in
        // list order.
        if (advertData != null) {
            advertData?.info!!.forEach { AdvertDialog.showAdvert(this, it) }
        }
    }
}
