/*
 * Drives a product search screen. It starts on hot-search and history tags, suggests goods names
 * while the user types, and shows paged goods results in a two-column grid. Text changes in the
 * search box are the hub: an empty box returns to hot words, and typed text asks for name
 * suggestions. Text set by a tag tap (flagged by fromTag), the keyboard action, the search button
 * or a tapped suggestion runs a full goods search from page 1. The fields page, keyword and
 * sortType are shared by first-page and load-more requests, and showState keeps one content area
 * visible, except that history shows together with hot words.
 */
package com.lansarix.heimao.ui.activity

import android.graphics.Color
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.anim.helper.AnimHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.request.SearchGoodsRequest
import com.lansarix.heimao.bean.response.QueryHotSearchResponse
import com.lansarix.heimao.bean.response.SearchGoodsResponse
import com.lansarix.heimao.bean.response.SearchGoodsTextResponse
import com.lansarix.heimao.enums.SearchGoodsTypeEnum
import com.lansarix.heimao.tools.CollectionUtils
import com.lansarix.heimao.tools.ContextHelper
import com.lansarix.heimao.tools.LogUtils
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.tools.NetworkHelper
import com.lansarix.heimao.tools.PreferenceStore
import com.lansarix.heimao.ui.adapter.SearchGoodsAdapter
import com.lansarix.heimao.ui.adapter.SearchGoodsNameAdapter
import com.lansarix.heimao.ui.adapter.SearchTagAdapter
import com.lansarix.heimao.ui.view.decoration.SimpleGridItemDecoration
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

class SearchActivity : BaseActivity(), TextWatcher, TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Built on the first successful suggestion reply and reused after that; later replies only
     * replace its data.
     */
    private var nameAdapter: SearchGoodsNameAdapter? = null
    /**
     * Null until a goods search returns a non-zero total; onItemClick and load-more work through
     * it.
     */
    private var goodsAdapter: SearchGoodsAdapter? = null

    // set when a hot/history tag fills the search box, so the text change runs a full search
    private var fromTag: Boolean = false
    /**
     * Sent as the page size of every goods request.
     */
    private val pageSize = 20
    /**
     * One-based page of the goods list. It is reset to 1 for each new search, raised by
     * onLoadMoreRequested, and lowered again when that load fails.
     */
    private var page = 1
    /**
     * Holds the trimmed box text from onTextChanged, or the raw text when the keyboard action
     * fires; the search button and load-more reuse it.
     */
    private var keyword: String? = ""
    /**
     * Sent unchanged with every goods search; nothing here changes it.
     */
    private var sortType = "0"

    override fun setLayout() {
        setContentView(R.layout.activity_search)
        AnimHelper.init(this)
    }

    /**
     * Asks for goods-name suggestions and shows them instead of the other areas. An error only
     * logs, and a null or non-"200" reply does nothing, so the current view stays.
     */
    private fun searchGoodsText(keyword: String?) {
        ApiClient.searchGoodsText(activity, SearchGoodsRequest(keyword), object : Subscriber<SearchGoodsTextResponse>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("searchGoodsText:${e?.message}")
            }

            override fun onNext(response: SearchGoodsTextResponse?) {
                if (response != null && response.code == "200") {
                    showState(R.id.rv_search_name_result)
                    if (nameAdapter == null) {
                        nameAdapter = SearchGoodsNameAdapter(activity, response.info)
                        nameAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                                // A tapped suggestion starts a fresh goods search from page 1 with
                                // that entry's goods name.
                                page = 1
                                searchGoods(true, response.info?.get(position)?.goodsName, page)
                            }
                        })
                        rv_search_name_result.adapter = nameAdapter
                    } else {
                        nameAdapter?.replaceData(response.info!!)
                    }
                }
            }
        })
    }

    /**
     * isRefresh tells a new search (true) from a load-more page (false); it decides whether
     * results replace or extend the list and how an error is handled.
     */
    private fun searchGoods(isRefresh: Boolean, keyword: String?, pageNum: Int) {
        ContextHelper.flushActivityCheck(activity)
        // An empty keyword falls back to the box's hint text, so searching from an empty box still
        // sends a query.
        ApiClient.itemSearch(this, SearchGoodsRequest(if (TextUtils.isEmpty(keyword)) et_search.hint.toString() else keyword, sortType, pageSize, pageNum), object : Subscriber<SearchGoodsResponse>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("searchGoods:${e?.message}")
                fromTag = false
                // A failed first page leaves the list as it was and only ends the load-more
                // indicator.
                if (isRefresh) {
                    goodsAdapter?.loadMoreComplete()
                } else {
                    page--
                    goodsAdapter?.loadMoreFail()
                }
            }

            override fun onNext(response: SearchGoodsResponse?) {
                // Any answer, even a failed one, clears the tag flag (as an error does), so later
                // typing goes back to name suggestions.
                fromTag = false
                if (response != null && response.code == "200") {
                    // The total is compared as text, so a null total does not count as zero; a
                    // total of zero shows the not-found message with the keyword.
                    if (TextUtils.equals(response.total?.toString(), "0")) {
                        showSearchFailed(keyword)
                        showState(R.id.ll_search_failed)
                    } else {
                        // Only searches that found something are added to the search history.
                        PreferenceStore.addSearchHistory(keyword!!)
                        showState(R.id.rv_search_result)
                        // The first successful search builds the adapter. After that, isRefresh true
                        // replaces the list for a new search and false appends a loaded page.
                        if (goodsAdapter == null) {
                            goodsAdapter = SearchGoodsAdapter(context, response.info)
                            goodsAdapter?.setEmptyView(R.layout.include_empty_search, rv_search_result)
                            goodsAdapter?.onItemClickListener = this@SearchActivity
                            goodsAdapter?.setOnLoadMoreListener(this@SearchActivity, rv_search_result)
                            rv_search_result?.adapter = goodsAdapter
                        } else if (isRefresh) {
                            goodsAdapter?.replaceData(response.info!!)
                        } else {
                            goodsAdapter?.addData(response.info!!)
                            goodsAdapter?.loadMoreComplete()
                        }
                        // Load-more stops once page reaches total: with total 3, page 3 ends it
                        // and page 2 leaves it on. A null total becomes 0, so any page ends it.
                        if (page >= response.total ?: 0) {
                            goodsAdapter?.loadMoreEnd()
                        }
                        // Turns load-more off when the items do not fill the list, so a short
                        // result never triggers a load at the end of scrolling.
                        goodsAdapter?.disableLoadMoreIfNotFullPage()
                    }
                } else {
                    // A null or non-"200" reply shows the failed area without updating its
                    // message, so that text still refers to the last keyword that found nothing.
                    showState(R.id.ll_search_failed)
                }
            }
        })
    }

    override fun initListeners() {
        // Tapping the no-network area retries the hot-word request.
        ll_not_work.onClick { loadHotSearch() }
        ll_current_back.onClick { onBackPressed() }
        tv_search.onClick {
            page = 1
            searchGoods(true, keyword, page)
        }
        iv_hot_search_refresh.onClick { loadHotSearch() }
        iv_history_clear.onClick { clearHistory() }
        // Clearing the box fires onTextChanged with empty text, which reloads the hot words.
        ll_clear_search.onClick { et_search.setText("") }
        et_search.addTextChangedListener(this)
        et_search.setOnEditorActionListener(this)
    }

    override fun initData() {
        // Without a network only the no-network area shows, and its tap listener retries the
        // hot-word request.
        if (NetworkHelper.isNetworkAvailable(this@SearchActivity)) {
            loadHotSearch()
        } else {
            showState(R.id.ll_not_work)
        }
    }

    /**
     * On success the hot words are listed through showHotWords, which also shows the history;
     * errors only log.
     */
    private fun loadHotSearch() {
        ApiClient.queryHotSearch(activity, object : Subscriber<QueryHotSearchResponse>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                LogUtils.logInfo("queryHotSearch:${e?.message}")
            }

            override fun onNext(response: QueryHotSearchResponse?) {
                if (response != null && response.code == "200") {
                    showHotWords(response.hotList.map { it.searchContent } as ArrayList<String>)
                }
            }
        })
    }

    private fun clearHistory() {
        PreferenceStore.clearSearchHistory()
        // After clearing, only the hot words stay visible.
        showState(R.id.rl_hot_search)
    }

    /**
     * Shows the history first, which picks the visible state, then fills the hot tags. A tag tap
     * sets fromTag before setText, so the onTextChanged that follows runs a goods search; the
     * cursor then moves to the end.
     */
    fun showHotWords(data: ArrayList<String>) {
        showHistory(PreferenceStore.getSearchHistory())
        tag_hot_search.adapter = SearchTagAdapter(this, tag_hot_search, data)
        tag_hot_search.setOnTagClickListener { _, position, _ ->
            fromTag = true
            et_search.setText(data[position])
            et_search.setSelection(et_search.text.length)
            true
        }
    }

    /**
     * A non-empty history shows the history and hot areas together; an empty or null history shows
     * only the hot words.
     */
    fun showHistory(history: ArrayList<String>?) {
        if (CollectionUtils.isNotEmpty(history)) {
            showState(R.id.rl_history)
            tag_history.adapter = SearchTagAdapter(this, tag_history, history)
            tag_history.setOnTagClickListener { _, position, _ ->
                fromTag = true
                et_search.setText(history?.get(position))
                et_search.setSelection(et_search.text.length)
                true
            }
        } else {
            showState(R.id.rl_hot_search)
        }
    }

    fun showSearchFailed(keyword: String?) {
        // The keyword goes into a fixed message, and a null keyword is printed as the text null.
        tv_search_failed_text.text = "抱歉! 没有找到与“$keyword”相关的内容" + "\n" + "请输入其他关键字"
    }

    /**
     * Each branch sets all six areas. rl_history also keeps the hot words visible, ll_not_work
     * starts the loading animation, and an id not listed changes nothing.
     */
    fun showState(id: Int) {
        when (id) {
            R.id.rv_search_result -> {
                rv_search_result.visibility = View.VISIBLE
                rv_search_name_result.visibility = View.GONE
                rl_hot_search.visibility = View.GONE
                rl_history.visibility = View.GONE
                ll_search_failed.visibility = View.GONE
                ll_not_work.visibility = View.GONE
            }
            R.id.rv_search_name_result -> {
                rv_search_result.visibility = View.GONE
                rv_search_name_result.visibility = View.VISIBLE
                rl_hot_search.visibility = View.GONE
                rl_history.visibility = View.GONE
                ll_search_failed.visibility = View.GONE
                ll_not_work.visibility = View.GONE
            }
            R.id.rl_hot_search -> {
                rv_search_result.visibility = View.GONE
                rv_search_name_result.visibility = View.GONE
                rl_hot_search.visibility = View.VISIBLE
                rl_history.visibility = View.GONE
                ll_search_failed.visibility = View.GONE
                ll_not_work.visibility = View.GONE
            }
            R.id.rl_history -> {
                rv_search_result.visibility = View.GONE
                rv_search_name_result.visibility = View.GONE
                rl_hot_search.visibility = View.VISIBLE
                rl_history.visibility = View.VISIBLE
                ll_search_failed.visibility = View.GONE
                ll_not_work.visibility = View.GONE
            }
            R.id.ll_search_failed -> {
                rv_search_result.visibility = View.GONE
                rv_search_name_result.visibility = View.GONE
                rl_hot_search.visibility = View.GONE
                rl_history.visibility = View.GONE
                ll_search_failed.visibility = View.VISIBLE
                ll_not_work.visibility = View.GONE
            }
            R.id.ll_not_work -> {
                rv_search_result.visibility = View.GONE
                rv_search_name_result.visibility = View.GONE
                rl_hot_search.visibility = View.GONE
                rl_history.visibility = View.GONE
                ll_search_failed.visibility = View.GONE
                ll_not_work.visibility = View.VISIBLE
                AnimHelper.startLoadingAnim(this)
            }
        }
    }

    override fun setupTitleBar() {
        // This hint is also the query sent when a search runs with an empty keyword.
        et_search.hint = "iphone 8"
        // Suggestions use a vertical list, and results use a two-column staggered grid with a
        // divider decoration.
        rv_search_name_result.layoutManager = LinearLayoutManager(context)
        rv_search_result?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_search_result?.itemAnimator = DefaultItemAnimator()
        rv_search_result?.addItemDecoration(SimpleGridItemDecoration(3, Color.parseColor("#e6e6e6")))
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Runs on every edit, including setText from tags and the clear button. Typing "ab" one letter
     * at a time sends two suggestion requests, one for "a" and one for "ab".
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        keyword = s?.toString()?.trim()
        // Text of only spaces trims to empty and is treated as an empty box.
        if (TextUtils.isEmpty(keyword)) {
            loadHotSearch()
            showState(R.id.rl_hot_search)
            ll_clear_search.visibility = View.GONE
        } else {
            // a tag click searches goods directly, typing only suggests goods names
            if (fromTag) {
                page = 1
                searchGoods(true, keyword, page)
            } else {
                searchGoodsText(keyword)
            }
            ll_clear_search.visibility = View.VISIBLE
        }
    }

    /**
     * Every editor action, whatever its actionId, starts a new search from page 1 with the
     * untrimmed box text; returning true consumes the action.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        page = 1
        keyword = et_search.text.toString()
        searchGoods(true, keyword, page)
        return true
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The position indexes the adapter's goodsList; a null item passes null ids to the detail
        // request.
        val info = goodsAdapter?.goodsList?.get(position)
        // Opens the detail screen for the tapped result with its grmId and killCode and the
        // NICE_PRODUCT type.
        Navigator.openGoodsInfo(activity, ProductDetailRequest(info?.grmId, SearchGoodsTypeEnum.NICE_PRODUCT.type, info?.killCode))
    }

    /**
     * The page is raised before the request; an error lowers it again and marks the load failed,
     * so a retry asks for the same page.
     */
    override fun onLoadMoreRequested() {
        // Follows the same keyword as the current list, so the extra page belongs to the same
        // search.
        page++
        searchGoods(false, keyword, page)
    }

    override fun onRestart() {
        super.onRestart()
        ContextHelper.flushActivityCheck(this)
        // On returning to the screen, the cursor goes back to the end of the search text.
        et_search.setSelection(et_search.text.length)
    }
}
