/*
 * Product detail request that also implements Parcelable, so it can be passed between Android
 * components; the parcel constructor reads grmId, type and killCode back in the same order that
 * writeToParcel writes them.
 */
package com.lansarix.heimao.bean.request

import android.os.Parcel
import android.os.Parcelable

data class ProductDetailRequest(
   var grmId: String?,
   var type:String?,
   var killCode:String?
):BaseRequest(),Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The write order must match the parcel constructor's read order, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(grmId)
        parcel.writeString(type)
        parcel.writeString(killCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR so that Android can rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ProductDetailRequest> {
        override fun createFromParcel(parcel: Parcel): ProductDetailRequest {
            return ProductDetailRequest(parcel)
        }

        override fun newArray(size: Int): Array<ProductDetailRequest?> {
            return arrayOfNulls(size)
        }
    }
}
