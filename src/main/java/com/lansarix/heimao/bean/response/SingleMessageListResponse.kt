package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 个人消息 (order and coupon messages). It is handed to the message screen as a Parcelable so
 * the list shows before the first page is fetched again.
 */
data class SingleMessageListResponse(
    var total: Int?,
    var unReadCount: Int?,
    var info: ArrayList<SingleMessage>?
) : BaseResponse(), Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.createTypedArrayList(SingleMessage.CREATOR)
    )

    /**
     * Only these three fields are written; code and msg are not parceled.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(total)
        parcel.writeValue(unReadCount)
        parcel.writeTypedList(info)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleMessageListResponse> = object : Parcelable.Creator<SingleMessageListResponse> {
            override fun createFromParcel(parcel: Parcel): SingleMessageListResponse = SingleMessageListResponse(parcel)
            override fun newArray(size: Int): Array<SingleMessageListResponse?> = arrayOfNulls(size)
        }
    }

    /**
     * type is SelfMessageTypeEnum's type; for an order message status is the order status and
     * targetId the order id. myItemType is client-only and picks the row layout (ORDER or COUPON).
     */
    data class SingleMessage(
        var type: Int?,
        var status: Int?,
        var targetId: String?,
        var billNo: String?,
        var title: String?,
        var remark: String?,
        var photoUrl: String?,
        var timeMsg: String?,
        var myItemType: Int = ORDER
    ) : MultiItemEntity, Parcelable {

        constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(type)
            parcel.writeValue(status)
            parcel.writeString(targetId)
            parcel.writeString(billNo)
            parcel.writeString(title)
            parcel.writeString(remark)
            parcel.writeString(photoUrl)
            parcel.writeString(timeMsg)
            parcel.writeInt(myItemType)
        }

        override fun describeContents() = 0

        override fun getItemType(): Int = myItemType

        companion object {
            const val ORDER = 0
            const val COUPON = 1

            @JvmField
            val CREATOR: Parcelable.Creator<SingleMessage> = object : Parcelable.Creator<SingleMessage> {
                override fun createFromParcel(parcel: Parcel): SingleMessage = SingleMessage(parcel)
                override fun newArray(size: Int): Array<SingleMessage?> = arrayOfNulls(size)
            }
        }
    }
}
