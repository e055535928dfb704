package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 精品下单结果, also built from an order (OrderConvert) to pay it again. Passed to the pay screens
 * as a Parcelable and saved as JSON before a WeChat payment.
 */
data class SubmitNiceProductOrderResponse(
    var grmId: String?,
    var orderId: String?,
    var orderNo: String?, // 单号
    var payAmount: String?, // 实付款
    var address: String?, // 收货地址
    var source: String? // 来源
) : BaseResponse(), Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(grmId)
        writeString(orderId)
        writeString(orderNo)
        writeString(payAmount)
        writeString(address)
        writeString(source)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubmitNiceProductOrderResponse> = object : Parcelable.Creator<SubmitNiceProductOrderResponse> {
            override fun createFromParcel(source: Parcel): SubmitNiceProductOrderResponse = SubmitNiceProductOrderResponse(source)
            override fun newArray(size: Int): Array<SubmitNiceProductOrderResponse?> = arrayOfNulls(size)
        }
    }
}
