/*
 * An order entry for commenting, holding orderId, grmId, title, picture URL, type, color and
 * comment status. It extends BaseResponse, so it can be built from a server response, and it is
 * Parcelable so it can be passed between screens. All seven fields are nullable strings, written
 * and read in one fixed order.
 */
package com.lansarix.heimao.bean

import android.os.Parcel
import android.os.Parcelable
import com.lansarix.heimao.bean.response.BaseResponse

data class OrderCommentData(var orderId: String?,
                            var grmId: String?,
                            var title: String?,
                            var pictureUrl: String?,
                            var type: String?,
                            var manyColor: String?,
                            var commentStatus: String?) : BaseResponse(), Parcelable {
    /**
     * The seven reads must match the order of the writes in writeToParcel, or values land in the
     * wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents(): Int = 0

    /**
     * writeString accepts null and readString returns it, so null fields come back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(orderId)
        writeString(grmId)
        writeString(title)
        writeString(pictureUrl)
        writeString(type)
        writeString(manyColor)
        writeString(commentStatus)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCommentData> = object : Parcelable.Creator<OrderCommentData> {
            override fun createFromParcel(source: Parcel): OrderCommentData = OrderCommentData(source)
            override fun newArray(size: Int): Array<OrderCommentData?> = arrayOfNulls(size)
        }
    }
}
