/*
 * Carries the coupon, batch, period count, specification and insurance choices of an installment
 * query, and makes them Parcelable so the request can travel in a Parcel and be rebuilt from it.
 */
package com.lansarix.heimao.bean.request

import android.os.Parcel
import android.os.Parcelable

data class QueryInstallmentRequest(
        var couponsId: String?,
        var batchId: String?,
        var periodQuantity: String?, // 分期数
        var grmId: String?,
        var specification: String?,
        var insureList: List<String>? // 保险
) : BaseRequest(), Parcelable {
    /**
     * Reads the values back in exactly the order writeToParcel writes them; changing either order
     * alone mixes up the fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couponsId)
        parcel.writeString(batchId)
        parcel.writeString(periodQuantity)
        parcel.writeString(grmId)
        parcel.writeString(specification)
        // The list is written last, matching the createStringArrayList call that reads it back.
        parcel.writeStringList(insureList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QueryInstallmentRequest> {
        override fun createFromParcel(parcel: Parcel): QueryInstallmentRequest {
            return QueryInstallmentRequest(parcel)
        }

        override fun newArray(size: Int): Array<QueryInstallmentRequest?> {
            return arrayOfNulls(size)
        }
    }

}
