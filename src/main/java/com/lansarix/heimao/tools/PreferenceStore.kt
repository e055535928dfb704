/*
 * Keeps app flags, login details, the cached home page and search history in one private
 * SharedPreferences file. init must run first. Writers that use ?. silently do nothing before
 * init, while the !! accessors for auto-login, first-run and advert flags throw. All writes share
 * one editor and commit asynchronously with apply(). Objects are stored as Gson JSON strings.
 * Search history is stored oldest first but returned newest first.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.lansarix.heimao.bean.request.UnionLoginRequest
import com.lansarix.heimao.bean.response.HomePageItemListResponse
import com.google.gson.Gson
import java.util.Collections

object PreferenceStore {

    private val SHARED_KEY_IS_FIRST_RUN = "shared_key_is_first_run"
    private val SHARED_KEY_IS_FIRST_DISPLAY_ADVERT = "shared_key_is_first_display_advert"
    private val SHARED_KEY_HOME_FRAGMENT_DATA = "shared_key_home_fragment_data"
    private val SHARED_KEY_AUTO_LOGIN = "shared_key_auto_login"
    private val SHARED_KEY_ACCOUNT = "shared_key_account"
    private val SHARED_KEY_PASSWORD = "shared_key_password"
    private val SHARED_KEY_UNION_ID = "shared_key_union_id"
    private val SHARED_KEY_SCREEN_NAME = "shared_key_screen_name"
    private val SHARED_KEY_PROFILE_IMAGE_URL = "shared_key_profile_image_url"
    private val SHARED_KEY_SEARCH_LIST = "shared_key_search_list"
    private val SHARED_KEY_WECHAT_PAY_INFO = "shared_key_wechat_pay_info"

    /**
     * A single editor is created in init and reused by every write.
     */
    private var preferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    /**
     * Calling this again replaces both handles with fresh ones for the same file.
     */
    fun init(context: Context) {
        preferences = context.getSharedPreferences("heimao_pref", Context.MODE_PRIVATE)
        editor = preferences?.edit()
    }

    /**
     * With a null request each putString gets null, and SharedPreferences treats that as removing
     * the key.
     */
    fun saveUnionLogin(unionLoginRequest: UnionLoginRequest?) {
        editor?.putString(SHARED_KEY_UNION_ID, unionLoginRequest?.unionId)
                ?.putString(SHARED_KEY_SCREEN_NAME, unionLoginRequest?.userName)
                ?.putString(SHARED_KEY_PROFILE_IMAGE_URL, unionLoginRequest?.headUrl)
                ?.apply()
    }

    /**
     * A null response is stored as the JSON text null, which homeData reads back as null.
     */
    fun saveHomeData(homePageItemListResponse: HomePageItemListResponse?) {
        putValue(SHARED_KEY_HOME_FRAGMENT_DATA, Gson().toJson(homePageItemListResponse))
    }

    /**
     * Picks the editor method from the runtime type. A null value matches no branch and throws,
     * and a Set is cast to Set<String> without its elements being checked.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized fun <T> putValue(key: String, o: T) {
        when (o) {
            is String -> editor?.putString(key, o)
            is Int -> editor?.putInt(key, o)
            is Boolean -> editor?.putBoolean(key, o)
            is Float -> editor?.putFloat(key, o)
            is Long -> editor?.putLong(key, o)
            is Set<*> -> editor?.putStringSet(key, o as Set<String>)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }
        editor?.apply()
    }

    fun saveAccount(account: String?, password: String?) {
        editor?.putString(SHARED_KEY_ACCOUNT, account)
                ?.putString(SHARED_KEY_PASSWORD, password)
                ?.apply()
    }

    fun setAutoLogin(autoLogin: Boolean) {
        editor!!.putBoolean(SHARED_KEY_AUTO_LOGIN, autoLogin).apply()
    }

    fun isAutoLogin(): Boolean {
        return preferences!!.getBoolean(SHARED_KEY_AUTO_LOGIN, false)
    }

    /**
     * Loads the history, edits it in stored (oldest first) order, appends content as the newest
     * entry and saves it back.
     */
    fun addSearchHistory(content: String) {
        var searchHistory: ArrayList<String>?
        searchHistory = getSearchHistory()
        // getSearchHistory returns the list reversed, so reversing it again restores the stored
        // order before it is edited.
        if (CollectionUtils.isNotEmpty(searchHistory)) Collections.reverse(searchHistory)
        if (CollectionUtils.isEmpty(searchHistory)) {
            searchHistory = ArrayList()
            searchHistory.add(content)
        } else {
            for (i in searchHistory!!.indices) {
                if (TextUtils.isEmpty(searchHistory[i])) searchHistory.removeAt(i)
            }
        }

        // Drops the oldest entry at 20 so that, after the append, at most 20 are kept. A repeated
        // search appends nothing, so nothing is dropped.
        if (searchHistory.size == 20 && !searchHistory.contains(content))
            searchHistory.removeAt(0)

        // Content that is already present, compared case-sensitively, or that is empty is not
        // appended.
        if (!searchHistory.contains(content) && !TextUtils.isEmpty(content))
            searchHistory.add(content)

        // 判断List是否存在重复的值，将重复的值给删除掉！
        for (i in 0 until searchHistory.size - 1) {

            // 去掉List所有元素前后的空格
            val strBefore = searchHistory[i]
            // Finds the bounds that String.trim would keep, treating chars <= ' ' as blank. For "
            // ab " this gives start=2 and end=3, so "ab". The trimmed text is only tested for
            // emptiness and is never stored.
            var start = 0
            var end = strBefore.length - 1
            var first = true

            while (start <= end) {
                val ch = strBefore[if (first) start else end]

                if (first) {
                    if (ch > ' ') {
                        first = false
                    } else {
                        start++
                    }
                } else {
                    if (ch > ' ') {
                        break
                    } else {
                        end--
                    }
                }
            }

            // 如果处理后字符串是空就从集合删除此元素
            if (TextUtils.isEmpty(strBefore.subSequence(start, end + 1).toString())) {
                searchHistory.removeAt(i)
            }

            // 判断集合是否重复的值，如果有重复的则删除
            val needRemoveIndex = ArrayList<Int>()
            // Indices are collected from the end down to i+1, so removing them in that order
            // leaves the indices still to be removed unchanged.
            for (j in searchHistory.size - 1 downTo i + 1) {
                // The comparison ignores case. For example, if "abc" is stored and "ABC" is added,
                // "ABC" is appended at the end and then removed here, so the older "abc" keeps its
                // place.
                if (searchHistory[j].equals(searchHistory[i], ignoreCase = true)) {
                    needRemoveIndex.add(j)
                }
            }
            needRemoveIndex.forEach { searchHistory?.removeAt(it) }
        }
        // The list is written in oldest-first order.
        putValue(SHARED_KEY_SEARCH_LIST, Gson().toJson(searchHistory))
    }

    fun setFirstRun(firstRun: Boolean) {
        editor!!.putBoolean(SHARED_KEY_IS_FIRST_RUN, firstRun).apply()
    }

    fun isFirstRun(): Boolean {
        // This defaults to true until setFirstRun stores a value.
        return preferences!!.getBoolean(SHARED_KEY_IS_FIRST_RUN, true)
    }

    fun setFirstDisplayAdvert(isFirstDisplayAdvert: Boolean) {
        editor!!.putBoolean(SHARED_KEY_IS_FIRST_DISPLAY_ADVERT, isFirstDisplayAdvert).apply()
    }

    fun isFirstDisplayAdvert(): Boolean {
        // This defaults to true until setFirstDisplayAdvert stores a value.
        return preferences!!.getBoolean(SHARED_KEY_IS_FIRST_DISPLAY_ADVERT, true)
    }

    fun clearAccount() {
        editor?.remove(SHARED_KEY_ACCOUNT)
                ?.remove(SHARED_KEY_PASSWORD)
                ?.apply()
    }

    fun clearUnionLogin() {
        editor?.remove(SHARED_KEY_UNION_ID)
                ?.remove(SHARED_KEY_SCREEN_NAME)
                ?.remove(SHARED_KEY_PROFILE_IMAGE_URL)
                ?.apply()
    }

    fun clearWechatPayInfo() {
        editor?.remove(SHARED_KEY_WECHAT_PAY_INFO)?.apply()
    }

    /**
     * A missing key gives an empty string and no init gives null; Gson parses both to null, so
     * homeData and getSearchHistory return null when nothing is saved.
     */
    @Synchronized fun getString(key: String): String? {
        return preferences?.getString(key, "")
    }

    val homeData: HomePageItemListResponse?
        get() = Gson().fromJson(getString(SHARED_KEY_HOME_FRAGMENT_DATA), HomePageItemListResponse::class.java)

    @Suppress("UNCHECKED_CAST")
    fun getSearchHistory(): ArrayList<String>? {
        // With the raw ArrayList class, Gson builds elements from their JSON types, and the cast
        // to ArrayList<String> is unchecked.
        val searchHistory = Gson().fromJson(getString(SHARED_KEY_SEARCH_LIST), ArrayList::class.java) as ArrayList<String>?
        if (CollectionUtils.isNotEmpty(searchHistory)) Collections.reverse(searchHistory)
        return searchHistory
    }

    fun clearSearchHistory() {
        editor?.remove(SHARED_KEY_SEARCH_LIST)?.apply()
    }
}
