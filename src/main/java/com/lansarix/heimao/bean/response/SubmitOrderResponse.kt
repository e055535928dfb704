/*
 * Carries the url and orderId returned after submitting an order, and makes them Parcelable so
 * they can be passed between Android components.
 */
package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable

data class SubmitOrderResponse(var url: String?, var orderId: String?) : BaseResponse(),
    Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
    }

    /**
     * Writes url and then orderId, and the Parcel constructor reads them back in that order, so
     * both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(orderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubmitOrderResponse> {
        override fun createFromParcel(parcel: Parcel): SubmitOrderResponse {
            return SubmitOrderResponse(parcel)
        }

        override fun newArray(size: Int): Array<SubmitOrderResponse?> {
            return arrayOfNulls(size)
        }
    }

}
