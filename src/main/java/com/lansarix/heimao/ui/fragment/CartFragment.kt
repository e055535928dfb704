/*
 * Runs the shopping cart screen: it loads the cart through ApiClient.queryCart, splits it into a
 * valid list (ableList) and an invalid list (unableList), and binds them to two adapters. The
 * invalid list has a header and footer, so each of its row views sits one position after the row's
 * data index. Rows carry two flags. isSelect is never set here: it comes from the server's cart,
 * is changed by sending selection requests, and drives the total and checkout. isEditSelect is
 * toggled locally in edit mode and drives delete and follow. Quantity changes go to the server,
 * and a successful one reloads the whole cart; initView must run before initListener, which uses
 * the footer's clear button.
 */
package com.lansarix.heimao.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.AddOrEditCartRequest
import com.lansarix.heimao.bean.request.CartGoodsSelectSwitchRequest
import com.lansarix.heimao.bean.request.DeleteCartRequest
import com.lansarix.heimao.bean.request.FollowGoodsRequest
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.response.AddOrEditCartResponse
import com.lansarix.heimao.bean.response.CartResponse
import com.lansarix.heimao.enums.AddCartTypeEnum
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.ImageAnimationUtils
import com.lansarix.heimao.tools.LayoutManagerHelper
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.NetworkHelper
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.ui.activity.ConfirmOrderActivity
import com.lansarix.heimao.ui.activity.LoginActivity
import com.lansarix.heimao.ui.activity.MainActivity
import com.lansarix.heimao.ui.activity.MessageActivity
import com.lansarix.heimao.ui.adapter.CartAdapter
import com.lansarix.heimao.ui.adapter.InvalidCartAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.math.BigDecimal
import kotlinx.android.synthetic.main.fragment_cart.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.Subscriber

/**
 * 购物车
 */
class CartFragment : BaseFragment(), BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {
    //购物车列表数据
    private var cartAdapter: CartAdapter? = null
    /**
     * Both adapters stay null until the first load that has goods; later loads reuse them and only
     * push new data.
     */
    private var invalidCartAdapter: InvalidCartAdapter? = null
    /**
     * Header and footer of the invalid list are inflated once in initView and attached when the
     * invalid adapter is created. The header is why invalid rows are looked up at position + 1.
     */
    private lateinit var headerView: View
    private lateinit var footerView: View
    /**
     * Clear button inside footerView; tapping it deletes every invalid row, checked or not.
     */
    private lateinit var clearInvalidView: TextView

    //是否处于编辑模式
    private var editMode: Boolean = false
    //全选标识（编辑模式、非编辑模式）
    private var allChecked: Boolean = false
    /**
     * allChecked tracks whether every row's isSelect is set and decides the next select-all
     * request; allEditChecked tracks isEditSelect in edit mode.
     */
    private var allEditChecked: Boolean = false
    //有效列表
    var ableList: ArrayList<CartResponse.CartGoods>? = null
    //无效列表
    var unableList: ArrayList<CartResponse.CartGoods>? = null

    override fun initView(view: View) {
        setTitleRes(R.string.title_cart)
        LayoutManagerHelper.setNoVerticalScroll(baseActivity, rv_goods)
        //不可用商品列表
        LayoutManagerHelper.setNoVerticalScroll(baseActivity, rv_invalid_goods)
        // Inflated without attaching, because loadCartList adds them to the invalid adapter as
        // header and footer.
        headerView = inflater.inflate(R.layout.header_invalid_cart, rv_invalid_goods, false)
        footerView = inflater.inflate(R.layout.footer_invalid_cart, rv_invalid_goods, false)
        clearInvalidView = footerView.findViewById(R.id.tv_clear_invalid_goods)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cart
    }

    /**
     * Runs on first display; onHiddenChanged repeats the same three loads each time the tab is
     * shown again.
     */
    override fun initData() {
        //查询购物车商品列表
        loadCartList()
        //查询未读的消息数量
        refreshMessageCount()
        //查询购物车推荐商品
        ApiClient.queryRecommendGoods(baseActivity, rv_recommend_goods)
    }

    override fun initListener() {
        tv_go.onClick {
            // Goes through the tab-shown path, so this leaves edit mode and reloads the cart,
            // badge and recommendations.
            onHiddenChanged(false)
        }

        fl_message.onClick {
            goToMessageOrLogin()
        }

        //编辑
        tv_edit.onClick {
            toggleEditMode()

        }
        //清除失效
        clearInvalidView.onClick {
            deleteGoods(true)
        }

        //全选
        ll_choose_all.onClick {
            // Asks the server to set every row of both lists to the opposite of allChecked; e.g.
            // with allChecked false every grmId is sent with true.
            requestSelectStatus(!allChecked,null,null)
        }

        //编辑模式-全选
        ll_edit_choose_all.onClick {
            // Edit-mode select-all is local only: it flips isEditSelect on every row and sends no
            // request.
            allEditChecked = !allEditChecked
            selectAll(allEditChecked)
        }

        //提交订单
        tv_pay.onClick {
            goToConfirmOrder()
        }

        //分享商品
        tv_share.onClick {

        }

        //关注已选
        tv_follow.onClick {
            followSelected()
        }

        //删除已选
        tv_delete.onClick {
            showDeleteConfirm()
        }

        // Assumes the hosting activity is MainActivity; the cast throws otherwise.
        tv_cart_go.onClick {
            (baseActivity as MainActivity).showHomeTab()
        }

        srl_content.setOnRefreshListener(this)
    }

    fun setCartResponse(cartResponse: CartResponse?) {
        this.cartResponse = cartResponse
    }

    /**
     * Null until a load with code "200" or an outside setCartResponse call; loadCartList hands it
     * to NetworkHelper.updateStatusViewVisibility before each query.
     */
    private var cartResponse: CartResponse? = null

    /**
     * Registers the unread-message listener with App, then loads the badge count into
     * tv_message_count.
     */
    fun refreshMessageCount() {
        App.registerUnreadListener(baseActivity)
        ApiClient.loadUnreadMessageBadge(baseActivity, tv_message_count)
    }

    /**
     * A response code other than "200" shows the empty view and keeps the previous lists. Both
     * lists null or empty also shows the empty view, but the lists are still replaced. After any
     * "200" response, the select-all flag, the icons and the total are recomputed.
     */
    fun loadCartList() {
        NetworkHelper.updateStatusViewVisibility(baseActivity, ll_not_work, cartResponse)
        ApiClient.queryCart(baseActivity, object : Subscriber<CartResponse>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("getCartList:" + e?.message)
                // Passes true, as onNext does, unless NetworkHelper classifies the error as a
                // network error.
                NetworkHelper.setViewVisibilityByNetwork(baseActivity, !NetworkHelper.isNetworkError(e), ll_not_work)
                // The loading view, refresh layout and refresh icon are reset on both success and
                // failure.
                hideLoadingState(fl_cart_loading, srl_content, iv_refresh)
            }

            override fun onNext(response: CartResponse?) {
                NetworkHelper.setViewVisibilityByNetwork(baseActivity, true, ll_not_work)
                hideLoadingState(fl_cart_loading, srl_content, iv_refresh)
                if (response?.code != "200") {
                    toggleEmptyView(true)
                    return
                }
                setCartResponse(response)


                // isEditSelect lives on these row objects, so replacing the lists drops any
                // edit-mode checks.
                ableList = response.ableList
                unableList = response.unableList

                if (!CollectionUtils.isNotEmpty(ableList) && !CollectionUtils.isNotEmpty(unableList)) {
                    toggleEmptyView(true)
                } else {
                    //初始化适配器
                    if (cartAdapter == null) {
                        // The first load builds the adapter with the current editMode; later loads
                        // send the mode and list through updateData instead.
                        cartAdapter = CartAdapter(baseActivity, ableList, editMode)
                        cartAdapter?.setOnItemChildClickListener(this@CartFragment)
                        rv_goods.adapter = cartAdapter
                    } else {
                        cartAdapter?.updateData(editMode, ableList)
                    }
                    //不可用商品列表
                    rv_invalid_goods.visibility = if (CollectionUtils.isEmpty(unableList)) View.GONE else View.VISIBLE
                    if (invalidCartAdapter == null) {
                        invalidCartAdapter = InvalidCartAdapter(baseActivity, unableList)
                        invalidCartAdapter?.setOnItemChildClickListener(this@CartFragment)
                        rv_invalid_goods.adapter = invalidCartAdapter
                        // Header and footer are added only here, once, so the offset of one holds
                        // for every later load.
                        invalidCartAdapter?.addHeaderView(headerView)
                        invalidCartAdapter?.addFooterView(footerView)
                    } else {
                        invalidCartAdapter?.setNewData(unableList)
                    }
                    toggleEmptyView(false)
                }
                // Recomputes the select-all flag for the active mode; this also updates the total,
                // which the next line does again.
                refreshSelectState(editMode)
                updateTotalPrice()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //再次切换到“购物车”后刷新数据
        if (!hidden) {
            //切换到购物车后退出编辑模式
            editMode = true
            // editMode is forced to true so that toggleEditMode flips it to false. Showing the tab
            // therefore always leaves edit mode, restores ll_bottom and rebinds both lists in
            // normal mode.
            toggleEditMode()
            loadCartList()
            refreshMessageCount()
            //查询购物车推荐商品
            ApiClient.queryRecommendGoods(baseActivity, rv_recommend_goods)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Both adapters report child clicks here, and the adapter's identity picks the list.
        // position stays the data index, while the invalid list's view is found at position + 1
        // because of its header.
        val isInvalidList = adapter == invalidCartAdapter
        val rvGoods = if (isInvalidList) rv_invalid_goods else rv_goods
        val childPosition = if (isInvalidList) position + 1 else position
        val currentAdapter = if (isInvalidList) invalidCartAdapter else cartAdapter

        // The minus bar is looked up on every click so that either quantity handler can recolor
        // it.
        val minusView = currentAdapter?.getViewByPosition(rvGoods, childPosition, R.id.v_goods_minus) as View
        when (view?.id) {
            R.id.fl_goods_minus -> minusGoods(minusView, position, isInvalidList)
            R.id.fl_goods_add -> addGoods(minusView, position, isInvalidList)
            R.id.ll_choose -> {
                // In edit mode the check is local (isEditSelect plus icon). Otherwise only a
                // server request is sent with the row's isSelect negated; e.g. a row with isSelect
                // true sends false for its grmId.
                val checkView = currentAdapter.getViewByPosition(rvGoods, childPosition, R.id.iv_check) as ImageView
                //编辑模式时，改变选中效果
                if (editMode) {
                    toggleItemSelect(checkView, position, isInvalidList)
                    refreshSelectState(editMode)
                } else {
                    val product = if (isInvalidList) unableList!![position] else ableList!![position]
                    selectById(product.grmId, !product.isSelect)
                }
            }
            R.id.iv_goods_pic, R.id.tv_goods_name, R.id.goods_image -> {
                //跳转商品详情
                val product = if (isInvalidList) unableList!![position] else ableList!![position]
                // Opens details with the row's grmId and killCode, always under the NICE_PRODUCT
                // type.
                val request = ProductDetailRequest(grmId = product.grmId, type = HomeClassifyEnum.NICE_PRODUCT.type, killCode = product.killCode)
                Navigator.openGoodsInfo(baseActivity, request)
            }
        }
    }

    /**
     * 编辑模式下切换单个商品的选中状态
     */
    private fun toggleItemSelect(checkView: ImageView, position: Int, isInvalidList: Boolean) {
        // The loop acts only at i == position, so it flips exactly one row's isEditSelect and sets
        // that row's icon from the new value; a position outside the list changes nothing.
        if (editMode) {
            if (isInvalidList) {
                for (i in unableList?.indices!!) {
                    if (i == position) {
                        unableList!![i].isEditSelect = !unableList!![i].isEditSelect
                        checkView.setImageResource(if (unableList!![i].isEditSelect) R.mipmap.icon_select_pre else R.mipmap.icon_select)
                    }
                }
            } else {
                for (i in ableList?.indices!!) {
                    if (i == position) {
                        ableList!![i].isEditSelect = !ableList!![i].isEditSelect
                        checkView.setImageResource(if (ableList!![i].isEditSelect) R.mipmap.icon_select_pre else R.mipmap.icon_select)
                    }
                }
            }
        }
    }

    private fun toggleEditMode() {
        // Labels and bottom bars are set from the old mode before editMode flips. Leaving edit
        // mode shows "编辑" and ll_bottom; entering it shows "完成" and ll_edit_bottom.
        tv_edit.text = if (editMode) "编辑" else "完成"
        ll_edit_bottom.visibility = if (editMode) View.GONE else View.VISIBLE
        ll_bottom.visibility = if (editMode) View.VISIBLE else View.GONE
        editMode = !editMode
        //编辑模式切换后，全选按钮重置为未选中
        if (editMode) {
            // Entering edit mode clears every row's check icon, then selectAll(false) clears
            // isEditSelect on all rows, so edit selection always starts empty.
            if (CollectionUtils.isNotEmpty(ableList)) {
                for (i in ableList?.indices!!) {
                    val checkView = cartAdapter?.getViewByPosition(rv_goods, i, R.id.iv_check) as ImageView
                    checkView.setImageResource(R.mipmap.icon_select)
                }
            }

            if (CollectionUtils.isNotEmpty(unableList)) {
                for (i in unableList?.indices!!) {
                    // i + 1 skips the invalid list's header view.
                    val checkView = invalidCartAdapter?.getViewByPosition(rv_invalid_goods, i + 1, R.id.iv_check) as ImageView
                    checkView.setImageResource(R.mipmap.icon_select)
                }
            }
            allEditChecked = false
            selectAll(false)
        } else {
            // Leaving edit mode rebinds both lists with editMode false, then recomputes allChecked
            // and the total.
            cartAdapter?.updateData(editMode, ableList)
            invalidCartAdapter?.setNewData(unableList)
            refreshSelectState(editMode)
        }
    }

    /**
     * 更新总金额
     */
    private fun updateTotalPrice() {
        // Sums price times quantity over rows of both lists with isSelect set; isEditSelect has no
        // effect here. A row with an empty killCode uses discountPrice, otherwise killPrice; e.g.
        // discountPrice 12.50 with quantity 3 adds 37.50.
        var total = BigDecimal.ZERO
        if (CollectionUtils.isNotEmpty(ableList)) {
            for (product in ableList!!) {
                if (product.isSelect) {
                    val price = if (TextUtils.isEmpty(product.killCode)) product.discountPrice else BigDecimal(product.killPrice)
                    val itemPrice = price?.multiply(BigDecimal(product.quantity))
                    total = total.add(itemPrice)
                }
            }
        }

        if (CollectionUtils.isNotEmpty(unableList)) {
            for (product in unableList!!) {
                if (product.isSelect) {
                    val price = if (TextUtils.isEmpty(product.killCode)) product.discountPrice else BigDecimal(product.killPrice)
                    val itemPrice = price?.multiply(BigDecimal(product.quantity))
                    total = total.add(itemPrice)
                }
            }
        }
        // BigDecimal keeps the scale of its inputs, so the text reads e.g. ¥37.50, or ¥0 when
        // nothing is selected.
        tv_total_money.text = "¥$total"
    }

    private fun refreshSelectState(edit: Boolean) {
        //判断是否都勾选
        var selectA = true
        // A null list keeps true, and all on an empty list is also true. So when one list is
        // empty, the flag depends only on the other.
        if (ableList != null) {
            selectA = ableList?.all {
                if (edit) it.isEditSelect else it.isSelect
            } ?: true
        }
        var selectB = true
        if (unableList != null) {
            selectB = unableList?.all {
                if (edit) it.isEditSelect else it.isSelect
            } ?: true
        }
        //判断是否都未勾选
        var unselectA = true
        if (CollectionUtils.isNotEmpty(ableList)) {
            unselectA = ableList!!.all {
                if (edit) !it.isEditSelect else !it.isSelect
            }
        }
        var unselectB = true
        if (CollectionUtils.isNotEmpty(unableList)) {
            unselectB = unableList!!.all {
                if (edit) !it.isEditSelect else !it.isSelect
            }
        }
        // The flag for the active mode becomes true only when every row of both lists is checked;
        // e.g. three valid rows with one unchecked give false. Both icons follow the flag, and the
        // total is recomputed.
        if (selectA && selectB) {
            if (edit) {
                allEditChecked = true
            } else {
                allChecked = true
            }
            setSelectAllIcons(true)
        } else if (!unselectA && !unselectB) {
            if (edit) {
                allEditChecked = false
            } else {
                allChecked = false
            }
            setSelectAllIcons(false)
        } else {
            if (edit) {
                allEditChecked = false
            } else {
                allChecked = false
            }
            setSelectAllIcons(false)
        }
        updateTotalPrice()
    }

    private fun showDeleteConfirm() {
        // Counts edit-mode checks across both lists. Zero shows a prompt; otherwise a confirmation
        // naming the count leads to deleteGoods(false).
        val ableCount = ableList?.filter { it.isEditSelect }?.size
        val unableCount = unableList?.filter { it.isEditSelect }?.size
        if (ableCount!! + unableCount!! == 0) {
            baseActivity.toast("请选择商品")
        } else {
            baseActivity.alert("确定要删除这${ableCount + unableCount}件商品吗", null) {
                positiveButton(android.R.string.ok) {
                    //删除已选商品
                    deleteGoods(false)
                }
                negativeButton(android.R.string.no) {
                    it.dismiss()
                }
            }.show()
        }
    }

    /**
     * 删除已选商品
     */
    private fun deleteGoods(invalid: Boolean) {
        // With invalid true (the footer's clear button), every invalid row is sent whether checked
        // or not. Otherwise the edit-checked rows of both lists are sent together in one request.
        var grmIdList = ableList?.filter { it.isEditSelect }?.map { it.grmId } as ArrayList<String>
        val invalidList = unableList?.filter { it.isEditSelect }?.map { it.grmId } as ArrayList<String>
        if (invalid) {
            grmIdList = unableList?.map { it.grmId } as ArrayList<String>
        } else {
            grmIdList.addAll(invalidList)
        }
        val request = DeleteCartRequest(grmIdList)
        ApiClient.deleteCart(this, request)
    }

    private fun goToMessageOrLogin() {
        // A null App.USER_INFO sends the user to LoginActivity instead of the message list.
        if (App.USER_INFO == null) {
            baseActivity.startActivity<LoginActivity>()
        } else {
            baseActivity.startActivity<MessageActivity>()
        }
    }

    private fun goToConfirmOrder() {
        // validateSelection returns true when the check fails, so true means stop here.
        if (validateSelection()) {
            return
        }

        // Only checked valid rows are passed to checkout under key_goods_list; checked invalid
        // rows count toward the total but are not passed on.
        val selectedList = ableList?.filter { it.isSelect }!!
        baseActivity.startActivity<ConfirmOrderActivity>("key_goods_list" to selectedList)
    }

    /**
     * 校验是否有已勾选的商品，未通过时提示并返回true
     */
    private fun validateSelection(): Boolean {
        // A null or empty valid list fails first; then a list with no isSelect row fails. Each
        // failure shows its own toast.
        if (CollectionUtils.isEmpty(ableList)) {
            baseActivity.toast("商品不能为空")
            return true
        }
        if (ableList!!.all { !it.isSelect }) {
            baseActivity.toast("请选择商品")
            return true
        }
        return false
    }

    private fun followSelected() {
        // The request is built from the edit-mode checks of both lists.
        val list = ArrayList<FollowGoodsRequest.GrmId>()
        if (CollectionUtils.isNotEmpty(ableList)) {
            val ableGoodsList = ableList!!.filter { it.isEditSelect }
            list.addAll(ableGoodsList.map { FollowGoodsRequest.GrmId(it.grmId, it.detailTigs) })
        }
        if (CollectionUtils.isNotEmpty(unableList)) {
            val unableGoodsList = unableList!!.filter { it.isEditSelect }
            list.addAll(unableGoodsList.map { FollowGoodsRequest.GrmId(it.grmId, it.detailTigs) })
        }
        if (CollectionUtils.isEmpty(list)) {
            baseActivity.toast("请选择商品")
        } else {
            val request = FollowGoodsRequest(type = HomeClassifyEnum.NICE_PRODUCT.type, goodsList = list)
            ApiClient.followGoods(baseActivity, request)
        }
    }

    /**
     * count is the quantity after the change, or 0 from an add whose response carried goodsList. 1
     * grays the minus bar, 0 recolors both add bars, and any other value changes nothing; e.g.
     * going down from 2 passes 1.
     */
    private fun updateQuantityButtons(count: Int, position: Int, invalid: Boolean) {
        // The invalid list's rows sit one after their data index (header) and have no add bars.
        val minusView = (if (invalid) invalidCartAdapter else cartAdapter)?.getViewByPosition(if (invalid) rv_invalid_goods else rv_goods, if (invalid) position + 1 else position, R.id.v_goods_minus)
        val addView1 = cartAdapter?.getViewByPosition(rv_goods, position, R.id.v_goods_add_1)
        val addView2 = cartAdapter?.getViewByPosition(rv_goods, position, R.id.v_goods_add_2)
        when (count) {
            1 -> {
                minusView?.backgroundColor = baseActivity.getCompatColor(R.color.gray_D9D9D9)
            }
            0 -> {
                addView1?.backgroundColor = baseActivity.getCompatColor(R.color.home_tabs_selected)
                addView2?.backgroundColor = baseActivity.getCompatColor(R.color.home_tabs_selected)
            }
        }
    }

    private fun selectById(grmId: String?, selected: Boolean) {
        // The first argument is ignored when a grmId and flag are given, so only this one row is
        // sent.
        requestSelectStatus(false, grmId, selected)
    }

    /**
     * With grmId and isSelected both set, only that row is sent; otherwise every row of both lists
     * gets selected. Local flags are not changed here either way.
     */
    private fun requestSelectStatus(selected: Boolean, grmId: String?, isSelected: Boolean?) {
        val selectList = ArrayList<CartGoodsSelectSwitchRequest.SelectStatus>()
        if (grmId != null && isSelected != null) {
            selectList.add(CartGoodsSelectSwitchRequest.SelectStatus(grmId, isSelected))
        } else {
            ableList?.forEach { product -> selectList.add(CartGoodsSelectSwitchRequest.SelectStatus(product.grmId, selected)) }
            unableList?.forEach { product -> selectList.add(CartGoodsSelectSwitchRequest.SelectStatus(product.grmId, selected)) }
        }
        ApiClient.shopCartSelectStatus(this, CartGoodsSelectSwitchRequest(goodsList = selectList))
    }

    /**
     * Sets isEditSelect and the row icon on every row of both lists, plus both select-all icons.
     * The total is recomputed, but it depends on isSelect, so it does not move.
     */
    private fun selectAll(checked: Boolean) {
        //选择图标切换
        val iconRes = if (checked) R.mipmap.icon_select_pre else R.mipmap.icon_select
        setSelectAllIcons(checked)

        if (CollectionUtils.isNotEmpty(ableList)) {
            for (i in ableList?.indices!!) {
                ableList!![i].isEditSelect = checked
                val checkView = cartAdapter?.getViewByPosition(rv_goods, i, R.id.iv_check) as ImageView
                checkView.imageResource = iconRes
            }
        }

        if (CollectionUtils.isNotEmpty(unableList)) {
            for (i in unableList?.indices!!) {
                unableList!![i].isEditSelect = checked
                val checkView = invalidCartAdapter?.getViewByPosition(rv_invalid_goods, i + 1, R.id.iv_check) as ImageView
                checkView.imageResource = iconRes
            }
        }
        updateTotalPrice()
    }

    /**
     * Both select-all icons are set together, whatever the mode.
     */
    private fun setSelectAllIcons(allChecked: Boolean) {
        val iconRes = if (allChecked) R.mipmap.icon_select_pre else R.mipmap.icon_select

        //编辑图标
        iv_edit_choose_all.setImageResource(iconRes)
        //非编辑图标
        iv_choose_all.setImageResource(iconRes)
    }

    /**
     * Shows either the empty view or the goods list with its bottom bar, never both.
     */
    private fun toggleEmptyView(empty: Boolean) {
        ll_empty.visibility = if (empty) View.VISIBLE else View.GONE
        sv_goods_list.visibility = if (empty) View.GONE else View.VISIBLE
        rl_bottom_all.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun addGoods(minusView: View, position: Int, invalid: Boolean) {
        val bean = (if (invalid) unableList else ableList)!![position]
        val count = bean.quantity
        // A tap at 99 sends nothing, so adding stops at 99.
        if (count < 99) {
            sendCartUpdate(bean, AddCartTypeEnum.ADD, 1, position, invalid)
        }
        // The minus bar color comes from the quantity before this tap: at 1 it stays gray, at 2 or
        // more it is highlighted. sendCartUpdate may recolor it after the response.
        minusView.backgroundColor = baseActivity.getCompatColor(if (count > 1) R.color.home_tabs_selected else R.color.gray_D9D9D9)
    }

    private fun minusGoods(minusView: View, position: Int, invalid: Boolean) {
        val bean = (if (invalid) unableList else ableList)!![position]
        val count = bean.quantity
        // The quantity never goes below 1 from here: at 1 no request is sent and the minus bar is
        // grayed.
        if (count > 1) {
            sendCartUpdate(bean, AddCartTypeEnum.MINUS, 1, position, invalid)
        } else {
            minusView.backgroundColor = baseActivity.getCompatColor(R.color.gray_D9D9D9)
        }
    }

    private fun sendCartUpdate(bean: CartResponse.CartGoods, type: AddCartTypeEnum, quantity: Int, position: Int, invalid: Boolean) {
        var insureIds: ArrayList<String>? = null
        // insureIds stays null when there are no insure entries. Otherwise it holds their giid
        // values.
        if (!CollectionUtils.isEmpty(bean.insureList)) {
            insureIds = bean.insureList?.map { it.giid } as ArrayList<String>
        }

        // Each request carries one goods entry. isAdd holds the enum's type value, and quantity is
        // the step, not the new total.
        val request = AddOrEditCartRequest(type = HomeClassifyEnum.NICE_PRODUCT.type, goodsList = arrayListOf(AddOrEditCartRequest.Goods(detailTigs = bean.detailTigs, grmId = bean.grmId, quantity = quantity, isAdd = type.type, insureList = insureIds)))
        ApiClient.addOrEditCart(baseActivity, request, object : Subscriber<AddOrEditCartResponse>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("addOrEditCart:" + e?.message)
            }

            override fun onNext(response: AddOrEditCartResponse?) {
                if (response?.code == "200") {
                    if (type == AddCartTypeEnum.ADD) {
                        // In an ADD response, a non-empty goodsList passes 0 to recolor the add
                        // bars. Otherwise the buttons use the local quantity plus or minus the
                        // step (e.g. 2 minus 1 gives 1, which grays minus), and the cart then
                        // reloads.
                        if (CollectionUtils.isNotEmpty(response.goodsList)) {
                            updateQuantityButtons(0, position, invalid)
                        } else {
                            updateQuantityButtons(bean.quantity + quantity, position, invalid)
                        }
                    } else {
                        updateQuantityButtons(bean.quantity - quantity, position, invalid)
                    }
                    loadCartList()
                } else {
                    // A non-200 code shows the server's message; transport errors in onError are
                    // only logged.
                    baseActivity.showToast(response?.msg)
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        ImageAnimationUtils.startAnimation(iv_refresh)
        // In edit mode the refresh ends at once, since loadCartList would replace both lists and
        // with them the local edit checks.
        if (editMode) {
            srl_content.finishRefresh()
        } else {
            loadCartList()
        }
    }
}
