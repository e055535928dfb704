/*
 * Renders coupons in one of three layouts by status, each with a collapsible list of up to three
 * usage-scope lines. For unused coupons, a use-now button on MyCouponActivity returns to
 * MainActivity's home tab with the coupon's category selected; on other hosts a choose mark is
 * shown instead. Each bind rebuilds the scope list with a fresh CouponUseScopeAdapter and
 * collapses it, and the detail button toggles it through toggleUseScope.
 */
package com.lansarix.heimao.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.response.MyCouponListResponse
import com.lansarix.heimao.tools.ActivityStack
import com.lansarix.heimao.ui.activity.MainActivity
import com.lansarix.heimao.ui.activity.MyCouponActivity

class CouponAdapter(
    private val context: Context?,
    private val coupons: ArrayList<MyCouponListResponse.Coupon>?
)
    : BaseMultiItemQuickAdapter<MyCouponListResponse.Coupon, BaseViewHolder>(coupons) {
    init {
        addItemType(MyCouponListResponse.UNUSED, R.layout.item_can_use_coupon)
        addItemType(MyCouponListResponse.INVALID, R.layout.item_can_not_use_coupon)
        addItemType(MyCouponListResponse.USED, R.layout.item_used_coupon)
    }

    override fun convert(helper: BaseViewHolder, item: MyCouponListResponse.Coupon) {
        bindCoupon(helper, item)
    }

    private fun toggleUseScope(arrow: ImageView, scopeList: RecyclerView) {
        // The current visibility sets the direction: the open icon shows whenever the list is
        // hidden and the close icon while it is expanded.
        val show = scopeList.visibility == View.VISIBLE
        arrow.setImageResource(if (show) R.mipmap.icon_coupon_detail_open else R.mipmap.icon_coupon_detail_close)
        scopeList.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun bindCoupon(helper: BaseViewHolder, item: MyCouponListResponse.Coupon) {
        when (helper.itemViewType) {
            MyCouponListResponse.UNUSED -> {
                if (context is MyCouponActivity) {
                    helper.setVisible(R.id.iv_choose, false)
                        .setVisible(R.id.tv_now_use, true)
                        .setOnClickListener(R.id.tv_now_use, View.OnClickListener {
                            // Every other activity is closed first so MainActivity is on top;
                            // MainActivity must still be in the stack for the cast to succeed.
                            ActivityStack.finishAllExcept(MainActivity::class.java)
                            val mainAct = ActivityStack.findActivity(MainActivity::class.java) as MainActivity
                            mainAct.showHomeTab()
                            // The coupon's source value is passed as the category to select on the
                            // home fragment.
                            val categoryId = item.source
                            mainAct.homeFragment.selectCategory(categoryId)
                        })
                }
                else {
                    helper.setVisible(R.id.iv_choose, true)
                        .setVisible(R.id.tv_now_use, false)
                }
            }

            MyCouponListResponse.INVALID -> {

            }

            MyCouponListResponse.USED -> {

            }
        }
        // Only non-empty instruction fields are kept, in order 1, 2, 3, e.g. instruction and
        // instruction3 set with instruction2 empty give a two-line list.
        val scopes = ArrayList<String>()
        if (!TextUtils.isEmpty(item.instruction))
            scopes.add(item.instruction!!)
        if (!TextUtils.isEmpty(item.instruction2))
            scopes.add(item.instruction2!!)
        if (!TextUtils.isEmpty(item.instruction3))
            scopes.add(item.instruction3!!)
        val scopeList = helper.getView<RecyclerView>(R.id.rv_coupon_use_scope)
        // A new layout manager and adapter are set on every bind because row views are recycled
        // and would otherwise show another coupon's scopes.
        scopeList.layoutManager = LinearLayoutManager(context)
        scopeList.adapter = CouponUseScopeAdapter(context, scopes)
        // Every bind collapses the list, so an expanded state is lost when a row scrolls away and
        // is bound again.
        scopeList.visibility = View.GONE
        helper.setImageResource(R.id.iv_coupon_use_scope, R.mipmap.icon_coupon_detail_open)

        // setGone's flag means visible here too, so v_space shows on every row but the last.
        helper.setText(R.id.tv_price, item.quota)
            .setText(R.id.tv_coupon_use_amount_condition, "满" + item.fullReduct + "可用")
            .setText(R.id.tv_coupon_type, item.copyWriter)
            .setText(R.id.tv_coupon_use_condition, item.couponsRemark)
            .setText(R.id.tv_deadline, item.startDate + "-" + item.endDate)
            .setText(R.id.tv_coupon_use_platform, item.copyWriter)
            .setGone(R.id.v_space, helper.layoutPosition != (coupons!!.size - 1))
            .setOnClickListener(R.id.tv_coupon_detail_open, View.OnClickListener {
                val detailArrow = helper.getView<ImageView>(R.id.iv_coupon_use_scope)
                toggleUseScope(detailArrow, scopeList)
            })
    }
}
