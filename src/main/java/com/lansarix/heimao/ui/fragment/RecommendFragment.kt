/*
 * Shows a recommend tab: one load fetches a RecommendResponse for the category passed in the
 * arguments. It binds that response into a banner, a flash-sale strip with a countdown, a block of
 * one picture and three goods, and a featured-topic list. Each load path goes through
 * loadRecommendData: initData, the retry button, pull-to-refresh and the end of a countdown. The
 * response is kept in recommendResponse so that click handlers read positions from the same lists
 * the views were bound from. Each bind cancels the previous countdown before starting another, and
 * onDestroyView cancels the last.
 */
package com.lansarix.heimao.ui.fragment

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.convert.ProductRequestConvert
import com.lansarix.heimao.bean.request.MobileOrRecommendRequest
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.response.HomePageItemListResponse
import com.lansarix.heimao.bean.response.RecommendResponse
import com.lansarix.heimao.enums.BannerTypeEnum
import com.lansarix.heimao.enums.SearchGoodsTypeEnum
import com.lansarix.heimao.enums.SecondKillStatusEnum
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.BannerHelper
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.ImageAnimationUtils
import com.lansarix.heimao.tools.LayoutManagerHelper
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.NetworkHelper
import com.lansarix.heimao.tools.TimeUtils
import com.lansarix.heimao.ui.activity.H5Activity
import com.lansarix.heimao.ui.adapter.FeaturedSpecialAdapter
import com.lansarix.heimao.ui.adapter.SecondKillGoodsAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_recommend.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity
import rx.Subscriber

/**
 * 推荐Fragment
 */
class RecommendFragment : BaseFragment(), OnItemClickListener, OnRefreshListener {

    /**
     * Category read from the arguments; its categoryId and source go into every recommend request
     * and are sent as null when it is null.
     */
    private var category: HomePageItemListResponse.Category? = null
    /**
     * Last response whose code was "200"; click handlers index into it, so it stays null until the
     * first successful bind.
     */
    private var recommendResponse: RecommendResponse? = null
    private var secondKillAdapter: SecondKillGoodsAdapter? = null
    private var featuredSpecialAdapter: FeaturedSpecialAdapter? = null
    /**
     * Countdown of the first flash sale, replaced on each bind.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend
    }

    override fun initView(view: View) {
        LayoutManagerHelper.setHorizontalLayout(baseActivity, rv_second_kill_goods)

        LayoutManagerHelper.setNoVerticalScroll(baseActivity, rv_featured_special)
        LayoutManagerHelper.setNoVerticalScroll(baseActivity, rv_recommend_goods)

        // Turning nested scrolling off leaves flings on this list to the enclosing scroll
        // container.
        rv_recommend_goods.setNestedScrollingEnabled(false)
    }

    override fun initData() {
        // The category must arrive under this key; with no arguments the !! throws here.
        category = arguments!!.getParcelable("key_date_object")
        loadRecommendData()
    }

    override fun initListener() {
        tv_go.onClick {
            //重新加载数据
            fl_recommend_loading.visibility = View.VISIBLE
            loadRecommendData()
        }
        vp_banner.setOnItemClickListener(this)
        srl_content.setOnRefreshListener(this)

        tv_featured_special.onClick {
            // Opens the picPathUrl of the first topic of the last response as an H5 page.
            val picPathUrl = recommendResponse?.topicList?.get(0)?.picPathUrl!!
            baseActivity.startActivity<H5Activity>("key_h5_url" to picPathUrl)
        }

        sdv_recommend_1.onClick {
            val picPathUrl = recommendResponse?.recommendList?.recommend?.picPathUrl!!
            startActivity<H5Activity>("key_h5_url" to picPathUrl)
        }
        sdv_recommend_2.onClick {
            // Images 2 to 4 map to goods 0 to 2 of recommendList.list, the same order
            // bindRecommendData uses for their pictures.
            Navigator.openGoodsInfo(baseActivity, buildGoodsRequest(0))
        }
        sdv_recommend_3.onClick {
            Navigator.openGoodsInfo(baseActivity, buildGoodsRequest(1))
        }
        sdv_recommend_4.onClick {
            Navigator.openGoodsInfo(baseActivity, buildGoodsRequest(2))
        }
    }

    /**
     * Converts the i-th recommended goods of the last response into a detail request; a null item
     * is handed to the converter as it is.
     */
    private fun buildGoodsRequest(i: Int): ProductDetailRequest {
        return ProductRequestConvert.goodsToProductRequestConvert(recommendResponse?.recommendList?.list?.get(i))
    }

    /**
     * Positions index bannerList because the banner was built from that list in the same order. A
     * DETAIL banner opens goods detail by grmId, otherwise a non-empty picPathUrl opens an H5
     * page, and an empty one does nothing.
     */
    override fun onItemClick(position: Int) {
        val banner = recommendResponse?.bannerList?.get(position)
        if (TextUtils.equals(BannerTypeEnum.DETAIL.type, banner?.isDetail)) {
            val productRequest = ProductDetailRequest(banner?.grmId, SearchGoodsTypeEnum.NICE_PRODUCT.type, "")
            Navigator.openGoodsInfo(baseActivity, productRequest)
        } else if (!TextUtils.isEmpty(banner?.picPathUrl)) {
            startActivity<H5Activity>("key_h5_url" to banner?.picPathUrl!!)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The animation is stopped through hideLoadingState once the request ends either way.
        ImageAnimationUtils.startAnimation(iv_refresh)
        loadRecommendData()
    }

    private fun loadRecommendData() {
        // The bottom goods list is filled by its own request, separate from the recommend call
        // below.
        ApiClient.queryRecommendGoodsList(baseActivity, rv_recommend_goods, true)
        // Visibility is set from the previous response before the new request goes out, so it
        // reflects what is already shown.
        NetworkHelper.updateStatusViewVisibility(baseActivity, ll_not_work, recommendResponse)
        val request = MobileOrRecommendRequest(category?.categoryId, category?.source, SearchGoodsTypeEnum.NICE_PRODUCT.type)
        ApiClient.queryRecommend(baseActivity, request, object : Subscriber<RecommendResponse>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("recommendHomePage:" + e?.message)
                // A non-network error passes true and a network error passes false for the
                // not-work view; both paths then clear the loading indicators.
                if (!NetworkHelper.isNetworkError(e)) {
                    NetworkHelper.setViewVisibilityByNetwork(baseActivity, true, ll_not_work)
                } else {
                    NetworkHelper.setViewVisibilityByNetwork(baseActivity, false, ll_not_work)
                }
                this@RecommendFragment.hideLoadingState(fl_recommend_loading, srl_content, iv_refresh)
            }

            override fun onNext(t: RecommendResponse?) {
                // Only code "200" rebinds; any other code keeps the old data on screen but still
                // clears loading.
                if (t?.code == "200") {
                    bindRecommendData(t)
                }
                this@RecommendFragment.hideLoadingState(fl_recommend_loading, srl_content, iv_refresh)
                NetworkHelper.setViewVisibilityByNetwork(baseActivity, true, ll_not_work)
            }

        })
    }

    /**
     * 绑定推荐数据
     */
    private fun bindRecommendData(response: RecommendResponse?) {
        // Stored first so handlers bound below see the same lists as the views.
        recommendResponse = response
        // Stops the old countdown before a new one may start, so two timers never write the same
        // digit views.
        countDownTimer?.cancel()

        //推荐Banner数据
        val list = response?.bannerList?.map { t -> t.pictureUrl }
        // Banner items are picture URLs in bannerList order, which onItemClick relies on.
        BannerHelper.setupBanner(baseActivity, vp_banner as ConvenientBanner<String>, list)

        //推荐秒杀数据
        if (CollectionUtils.isEmpty(response?.activityKillList)) {
            ll_activity_kill.visibility = View.GONE
        } else {
            ll_activity_kill.visibility = View.VISIBLE

            // Only the first sale drives the label and countdown; the whole list goes to the
            // adapter.
            val killVo = response?.activityKillList?.get(0)
            val countdownSecond: Int?
            if (TextUtils.equals(SecondKillStatusEnum.UNSTART.status, killVo?.status)) {
                tv_time_left.text = "距离开始"
                countdownSecond = killVo?.startTimeDiff?.toInt()
            } else {
                tv_time_left.text = "仅剩"
                countdownSecond = killVo?.endTimeDiff?.toInt()
            }
            tv_second_kill.text = killVo?.categoryName
            // Zero or negative seconds shows all "00" digits and starts no timer.
            if (countdownSecond!! <= 0) {
                setCountdownDigits()
            } else {
                countDownTimer = ActivityKillTimer(countdownSecond * 1000L, 1000L)
                countDownTimer?.start()
            }

            secondKillAdapter = SecondKillGoodsAdapter(baseActivity, response?.activityKillList)
            rv_second_kill_goods.adapter = secondKillAdapter
            // Clicks look up the same position in recommendResponse, the list the adapter was
            // given.
            secondKillAdapter?.setOnItemClickListener { _, _, position ->
                Navigator.openGoodsInfo(baseActivity, ProductRequestConvert.killToProductRequestConvert(recommendResponse?.activityKillList?.get(position)))
            }
        }

        //推荐详情数据
        val recommendGoods = response?.recommendList?.list

        tv_recommend.text = response?.recommendList?.categoryName

        sdv_recommend_1.setImageURI(response?.recommendList?.recommend?.pictureUrl)
        sdv_recommend_2.setImageURI(recommendGoods?.get(0)?.listPicutre)
        sdv_recommend_3.setImageURI(recommendGoods?.get(1)?.listPicutre)
        sdv_recommend_4.setImageURI(recommendGoods?.get(2)?.listPicutre)

        //精选专题数据
        tv_featured_special.text = response?.topicList?.get(0)?.categoryName
        // A null topic list becomes empty, so the adapter is still set and the footer still added.
        featuredSpecialAdapter = FeaturedSpecialAdapter(baseActivity, this@RecommendFragment, response?.topicList ?: ArrayList())
        featuredSpecialAdapter?.addFooterView(inflater?.inflate(R.layout.include_lease_footer, null))
        rv_featured_special.adapter = featuredSpecialAdapter
    }

    /**
     * down count timer
     */
    inner class ActivityKillTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * At zero the digits show "00" and a reload rebinds, which can start a timer for the
         * sale's next phase.
         */
        override fun onFinish() {
            setCountdownDigits()
            loadRecommendData()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Remaining time is passed in whole seconds, e.g. 3725500 ms becomes 3725.
            setCountdownDigits(TimeUtils.toHourMinuteSecond(millisUntilFinished / 1000))
        }
    }


    /**
     * With no argument every digit shows "00"; each of the three positions falls back on its own.
     */
    private fun setCountdownDigits(hourMinuteSecond: Array<String>? = null) {
        // Shows the given part, or "00" when there is none
        val setTextOrDefault = { textView: TextView, strings: Array<String>?, i: Int ->
            textView.text = if (strings != null && strings.isNotEmpty() && !TextUtils.isEmpty(strings[i])) strings[i] else "00"
        }
        setTextOrDefault(tv_hour, hourMinuteSecond, 0)
        setTextOrDefault(tv_minute, hourMinuteSecond, 1)
        setTextOrDefault(tv_second, hourMinuteSecond, 2)
    }

    override fun onDestroyView() {
        // Each view is shown by its own TextView; tv_hour, tv_minute and tv_second take positions
        // 0, 1 and 2.
        super.onDestroyView()
        // Its ticks and its finish write to and reload into the views that are gone now.
        countDownTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Auto-scrolling stops while paused and restarts in onResume.
        vp_banner.stopTurning()
    }

    override fun onResume() {
        super.onResume()
        // Banner pages turn every 4000 ms while the fragment is resumed.
        vp_banner.startTurning(4000)
    }

}
