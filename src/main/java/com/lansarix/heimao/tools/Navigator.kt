/*
 * Central place for opening screens. The tab methods return to the main activity and switch its
 * tab, and the chat method opens the chat SDK screen with the current user's avatar and user code.
 * The image and goods methods start their activities with extras. The tab methods rely on
 * ActivityStack still holding a MainActivity, and the cast throws if none is found. Methods taking
 * a nullable context do nothing when it is null.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.lansarix.heimao.App
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.ui.activity.GoodsInfoActivity
import com.lansarix.heimao.ui.activity.LargeImageActivity
import com.lansarix.heimao.ui.activity.MainActivity
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import org.jetbrains.anko.startActivity

object Navigator {

    fun openHomeTab() {

        ActivityStack.finishAllExcept(MainActivity::class.java)
        (ActivityStack.findActivity(MainActivity::class.java) as MainActivity).showHomeTab()
    }

    /**
     * 美洽聊天
     */
    fun startMeiqiaChat(context: Context?) {

        // Only non-empty fields go into the map, so a missing user or a blank avatar sends no key
        // for it.
        val clientInfo = HashMap<String, String>()
        val info = App.USER_INFO
        if (!TextUtils.isEmpty(info?.headUrl)) {
            clientInfo["avatar"] = App.USER_INFO?.headUrl!!
        }
        if (!TextUtils.isEmpty(App.USER_INFO?.userCode)) {
            clientInfo["tel"] = App.USER_INFO?.userCode!!
        }
        // A null context opens no chat. Any context will do (a push click gives the application).
        if (context != null) {
            context.startActivity(MQIntentBuilder(context)
                    .setClientId(App.CLIENT_ID)
                    .setClientInfo(clientInfo)
                    .build().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * 查看大图
     */
    fun openLargeImage(context: Context?, currentIndex: Int, imgList: ArrayList<String>) {

        // Extras are passed under these string keys, so the target activity has to read the same
        // names.
        context?.startActivity<LargeImageActivity>(
                "key_current_index" to currentIndex,
                "key_image_list" to imgList
        )
    }

    /**
     * 商品详情
     */
    fun openGoodsInfo(context: Context?, request: ProductDetailRequest) {

        context?.startActivity<GoodsInfoActivity>("key_goods_info_detail" to request)
    }

    /**
     * This works the same way as openHomeTab, but it shows the cart tab instead of the home
     * tab.
     */
    fun openCartTab() {

        ActivityStack.finishAllExcept(MainActivity::class.java)
        (ActivityStack.findActivity(MainActivity::class.java) as MainActivity).showCartTab()
    }
}
