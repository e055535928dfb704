package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 收货地址列表. list may be null when the user has no address yet.
 */
data class AddressListResponse(
    var list: ArrayList<Address>?
) : BaseResponse() {

    /**
     * One shipping address; passed between screens as a Parcelable under "key_address_detail".
     * isDefault is "1" for the default address.
     */
    data class Address(
        var addressId: String?,
        var userId: String?,
        var name: String?,
        var telno: String?,
        var province: String?,
        var city: String?,
        var area: String?,
        var detailAddress: String?,
        /*经度*/
        var longitude: String?,
        var latitude: String?,
        /*标签*/
        var tabs: String?,
        /*是否默认地址*/
        var isDefault: String?,
        var enabled: String?,
        var createTime: String?,
        var updateTime: String?
    ) : Parcelable {
        /**
         * The fifteen strings are read in the order writeToParcel writes them.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(addressId)
            writeString(userId)
            writeString(name)
            writeString(telno)
            writeString(province)
            writeString(city)
            writeString(area)
            writeString(detailAddress)
            writeString(longitude)
            writeString(latitude)
            writeString(tabs)
            writeString(isDefault)
            writeString(enabled)
            writeString(createTime)
            writeString(updateTime)
        }

        override fun describeContents() = 0

        /**
         * Named CREATOR so Android finds the static field, and so Address.javaClass (the
         * companion) can lend its class loader to readArrayList.
         */
        companion object CREATOR : Parcelable.Creator<Address> {
            override fun createFromParcel(source: Parcel): Address = Address(source)
            override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
        }
    }
}
