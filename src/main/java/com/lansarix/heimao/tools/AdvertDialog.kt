/*
 * Shows an advertisement picture in a dialog over the given activity and routes a tap on it.
 * showAdvert inflates the layout, loads pictureUrl into the image, makes the close icon dismiss,
 * and makes a picture tap dismiss the dialog before calling dispatchAdvertClick. That method opens
 * goods detail when isDetail equals the DETAIL banner type, or else opens H5Activity with
 * picPathUrl when that is non-empty and the activity is present.
 */
package com.lansarix.heimao.tools

import android.app.Dialog
import android.text.TextUtils
import android.widget.ImageView
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.request.ProductDetailRequest
import com.lansarix.heimao.bean.response.WecomeAdvertisingResponse
import com.lansarix.heimao.enums.BannerTypeEnum
import com.lansarix.heimao.enums.HomeClassifyEnum
import com.lansarix.heimao.ui.activity.BaseActivity
import com.lansarix.heimao.ui.activity.H5Activity
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

object AdvertDialog {

    private fun dispatchAdvertClick(activity: BaseActivity?, info: WecomeAdvertisingResponse.Info?) {
        if (TextUtils.equals(info?.isDetail, BannerTypeEnum.DETAIL.type)) {
            val request = ProductDetailRequest(info?.grmId, HomeClassifyEnum.NICE_PRODUCT.type, info?.killCode)
            Navigator.openGoodsInfo(activity, request)
        } else if (!TextUtils.isEmpty(info?.picPathUrl) && activity != null)
            // The non-empty check on picPathUrl just above is what keeps this !! from throwing.
            activity.startActivity<H5Activity>("key_h5_url" to info?.picPathUrl!!)
    }

    fun showAdvert(activity: BaseActivity?, info: WecomeAdvertisingResponse.Info?) {
        val dialog = Dialog(activity, R.style.dialog)
        // A tap outside the picture only closes the dialog and never dispatches the advert.
        dialog.setCanceledOnTouchOutside(true)
        val inflate = activity?.layoutInflater?.inflate(R.layout.dialog_home_advert, null)
        val sdvAdvert = inflate?.findViewById<SimpleDraweeView>(R.id.dha_sdv_advert)
        FrescoImageHelper.setImageFromUrl(sdvAdvert,
                info?.pictureUrl)
        inflate?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dialog.dismiss() }
        sdvAdvert?.onClick {
            dialog.dismiss()
            dispatchAdvertClick(activity, info)
        }
        dialog.setContentView(inflate)
        dialog.show()
    }
}
