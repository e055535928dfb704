package com.lansarix.heimao.bean.request

import android.os.Parcel
import android.os.Parcelable
import com.lansarix.heimao.App
import com.lansarix.heimao.enums.AppPayTypeEnum

/**
 * Login defaults come from App.USER_INFO when each instance is built; they are null when it
 * is null.
 */
data class AppPayRequest(
    var orderId: String?,
    var totalAmount: String?,
    var payNum: String? = "",
    var source: String? = AppPayTypeEnum.ALI.label,
    var userCode: String? = App.USER_INFO?.userCode,
    var userId: String? = App.USER_INFO?.id,
    var uuid: String? = App.USER_INFO?.uuid
) : Parcelable {

    // uuid is not parcelled; it is taken from the current login again
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * Must match the Parcel constructor's read order; uuid is skipped, so any new field goes at
     * the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
        dest.writeString(totalAmount)
        dest.writeString(payNum)
        dest.writeString(source)
        dest.writeString(userCode)
        dest.writeString(userId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppPayRequest> = object : Parcelable.Creator<AppPayRequest> {
            override fun createFromParcel(source: Parcel): AppPayRequest = AppPayRequest(source)
            override fun newArray(size: Int): Array<AppPayRequest?> = arrayOfNulls(size)
        }
    }
}
