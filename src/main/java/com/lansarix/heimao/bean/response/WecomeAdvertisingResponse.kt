/*
 * Holds the startup advertising list from a response and lets it pass between Android components
 * as a Parcelable. The outer object parcels its list with writeTypedList and rebuilds it with
 * createTypedArrayList through Info.CREATOR. Each Info writes its seven nullable strings in a
 * fixed order, and its Parcel constructor reads them back in that same order.
 */
package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 启动广告
 */
data class WecomeAdvertisingResponse(
    var info: ArrayList<Info>
) : BaseResponse(), Parcelable {
    /**
     * Reads the list that writeToParcel writes with writeTypedList; the !! throws if the parcel
     * yields null instead.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(Info.CREATOR)!!
    )
    data class Info(
        var categoryName: String?,
        var isDetail: String?,//是否展示介绍
        var pictureUrl: String?,        // 欢迎页图片url
        var pictureName: String?,
        var picPathUrl: String?,//跳转地址
        var grmId: String?,//欢迎页图片id
        var killCode: String?
    ) : Parcelable {
        // Reads the fields in exactly the order writeToParcel writes them, so reordering either
        // side swaps values between fields.
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(categoryName)
            writeString(isDetail)
            writeString(pictureUrl)
            writeString(pictureName)
            writeString(picPathUrl)
            writeString(grmId)
            writeString(killCode)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Info> = object : Parcelable.Creator<Info> {
                override fun createFromParcel(source: Parcel): Info = Info(source)
                override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(info)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WecomeAdvertisingResponse> = object : Parcelable.Creator<WecomeAdvertisingResponse> {
            override fun createFromParcel(source: Parcel): WecomeAdvertisingResponse = WecomeAdvertisingResponse(source)
            override fun newArray(size: Int): Array<WecomeAdvertisingResponse?> = arrayOfNulls(size)
        }
    }
}
