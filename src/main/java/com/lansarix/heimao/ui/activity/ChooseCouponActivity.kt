/*
 * Lets the user pick one coupon for an order from two tabs, usable and unusable, that share one
 * adapter. Tab clicks swap the adapter's data between the two lists and show the confirm bar only
 * on the usable tab. The starting selection comes from the intent; the current index goes back to
 * the caller on confirm. `Integer.MAX_VALUE` means no coupon is chosen. Selection is drawn by
 * setting the check icon directly on row views fetched with `getViewByPosition`, not through the
 * adapter's binding.
 */
package com.lansarix.heimao.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.callback.CouponTabListener
import com.lansarix.heimao.bean.response.MyCouponListResponse
import com.lansarix.heimao.tools.TabIndicatorFactory
import com.lansarix.heimao.ui.adapter.CouponAdapter
import kotlinx.android.synthetic.main.activity_choose_coupon.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ChooseCouponActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener, CouponTabListener {

    //region Fields

    private val tabHelper = net.lucode.hackware.magicindicator.FragmentContainerHelper()
    private var usableCoupons: ArrayList<MyCouponListResponse.Coupon>? = null
    private var unusableCoupons: ArrayList<MyCouponListResponse.Coupon>? = null
    /**
     * Index into `usableCoupons`, or `Integer.MAX_VALUE` for none.
     */
    private var selectedIndex: Int? = 0
    private var couponAdapter: CouponAdapter? = null

    //endregion

    //region Override

    override fun setLayout() {
        setContentView(R.layout.activity_choose_coupon)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleText("选择优惠券")

        mi_tabs.navigator = TabIndicatorFactory.createCouponNavigator(this, tabHelper,
                listOf(R.string.can_use_coupon, R.string.can_not_use_coupon), this)
    }

    override fun initListeners() {
        tv_ok.onClick {
            val intent = Intent()
            intent.putExtra("key_current_choose_coupon_index", selectedIndex)
            // The caller reads the chosen index from the extra under the code returned by
            // `ConfirmOrderActivity.getRequestChooseCoupon()`.
            setResult(ConfirmOrderActivity.getRequestChooseCoupon(), intent)
            finish()
        }
    }

    override fun initData() {
        // `getInt` gives 0 when the extras exist but lack the key, so the first usable coupon
        // starts out selected.
        selectedIndex = intent?.extras?.getInt("key_current_choose_coupon_index")
        usableCoupons = intent.extras.getParcelableArrayList("key_can_use_coupon_list")
        unusableCoupons = intent.extras.getParcelableArrayList("key_can_not_use_coupon_list")

        rv_coupon_list.setLayoutManager(LinearLayoutManager(context))
        tabHelper.attachMagicIndicator(mi_tabs)
        // Starts on tab 0 to match the adapter below, which is first filled with the usable list.
        tabHelper.handlePageSelected(0)

        // 默认以可使用的优惠券初始化
        couponAdapter = CouponAdapter(activity, usableCoupons)
        couponAdapter?.bindToRecyclerView(rv_coupon_list)
        couponAdapter?.setOnItemClickListener(this)
        couponAdapter?.setEmptyView(R.layout.include_empty_coupon)

        rv_coupon_list.setAdapter(couponAdapter)
        // Posted so the rows exist before `getViewByPosition` runs. Forcing stops the incoming
        // index from counting as a second tap that would clear it.
        rv_coupon_list.post { refreshSelection(selectedIndex!!, true) }
    }

    /**
     * The reference check against `usableCoupons` tells which tab is showing, so taps on unusable
     * coupons are ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // 不可使用的优惠券不能被选中
        if (couponAdapter?.data === usableCoupons) refreshSelection(position)
    }

    //endregion

    //region CouponTabListener

    override fun onUsableTabClick() {
        tabHelper.handlePageSelected(0)
        // Hiding the confirm bar on the unusable tab means only a usable selection can be
        // returned.
        ll_ok.visibility = View.VISIBLE

        couponAdapter?.setNewData(usableCoupons)
    }

    override fun onUnusableTabClick() {
        tabHelper.handlePageSelected(1)
        ll_ok.visibility = View.GONE

        couponAdapter?.setNewData(unusableCoupons)
    }

    //endregion

    //region Private Methods

    // 再次点击已选中的项时取消选择, Integer.MAX_VALUE 表示未选择
    private fun refreshSelection(position: Int, isForceSelect: Boolean = false) {
        // `&&` binds tighter than `||`, so this clears on a repeat tap that is not forced, or on
        // `MAX_VALUE`. Example: with `selectedIndex` 2, tapping 2 sets `MAX_VALUE` and unmarks
        // every row, while tapping 3 runs the else branch and marks only row 3.
        if (selectedIndex != null && position == selectedIndex && !isForceSelect || position == Integer.MAX_VALUE) {
            selectedIndex = Integer.MAX_VALUE
            // Only rows with a bound view are changed; `as?` skips rows whose icon view is not
            // returned.
            usableCoupons?.forEachIndexed { i, _ ->
                (couponAdapter?.getViewByPosition(rv_coupon_list, i, R.id.iv_choose) as? ImageView)
                        ?.setImageResource(R.mipmap.icon_select)
            }
        } else {
            // The new index is kept even when the loop finds no view for it, so confirming still
            // returns it.
            selectedIndex = position
            usableCoupons?.forEachIndexed { i, _ ->
                (couponAdapter?.getViewByPosition(rv_coupon_list, i, R.id.iv_choose) as? ImageView)
                        ?.setImageResource(if (position == i) R.mipmap.icon_select_pre else R.mipmap.icon_select)
            }
        }
    }

    //endregion
}
