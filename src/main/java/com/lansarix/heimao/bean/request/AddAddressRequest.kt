/*
 * Holds an address's fields as nullable strings and makes them Parcelable so the request can
 * travel inside an Android Parcel. writeToParcel writes the ten fields in declaration order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.lansarix.heimao.bean.request

import android.os.Parcel
import android.os.Parcelable

data class AddAddressRequest(
    var addressId: String?,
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
    var tabs: String?
) : BaseRequest(), Parcelable {
    /**
     * Each read must line up with the matching write in writeToParcel; reordering either side
     * shifts values into the wrong fields.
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
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(addressId)
        dest.writeString(name)
        dest.writeString(telno)
        dest.writeString(province)
        dest.writeString(city)
        dest.writeString(area)
        dest.writeString(detailAddress)
        dest.writeString(longitude)
        dest.writeString(latitude)
        dest.writeString(tabs)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddAddressRequest> = object : Parcelable.Creator<AddAddressRequest> {
            override fun createFromParcel(source: Parcel): AddAddressRequest {
                return AddAddressRequest(source)
            }

            override fun newArray(size: Int): Array<AddAddressRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
