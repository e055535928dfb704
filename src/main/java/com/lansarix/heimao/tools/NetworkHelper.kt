/*
 * Decides whether no-network status views show, using isNetworkAvailable, which reads the active
 * network from ConnectivityManager. It also sorts throwables into network errors.
 * updateStatusViewVisibility shows the view only when the device is offline and no data is loaded.
 * setViewVisibilityByNetwork lets an explicit flag override the network check.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * 网络工具类 object
 */
object NetworkHelper{
    /**
     * 设置是否显示没有网络的错误界面
     */
    fun <T>updateStatusViewVisibility(context: Context?, statusView: View, data: T?) {
        // Loaded data hides the error view even when offline: offline with non-null data gives
        // GONE.
        if (!isNetworkAvailable(context) && data == null) {
            statusView.visibility = View.VISIBLE
        } else {
            statusView.visibility = View.GONE
        }
    }

    /**
     * 设置是否显示没有网络的错误界面
     */
    fun setViewVisibilityByNetwork(context: Context?, emptyHiddenFlag: Boolean?, view: View?) {
        if (emptyHiddenFlag != null) {
            // A false flag shows the view and true hides it, whatever the network state.
            view?.visibility = if (!emptyHiddenFlag) View.VISIBLE else View.GONE
        } else {
            view?.visibility = if (!isNetworkAvailable(context)) View.VISIBLE else View.GONE
        }
    }


    /**
     * 是否有网络
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context gives no manager, which counts as no network.
        val mConnectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val mNetworkInfo = mConnectivityManager?.activeNetworkInfo
        return mNetworkInfo != null && mNetworkInfo.isAvailable
    }
    
    /**
     * 是否为网络错误
     */
    fun isNetworkError(e: Throwable?): Boolean {
        // Only these three types count; a null throwable or any other exception returns false.
        return e is UnknownHostException || e is SocketTimeoutException || e is TimeoutException
    }
}
