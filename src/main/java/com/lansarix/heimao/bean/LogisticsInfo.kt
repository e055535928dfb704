/*
 * Holds an order's logistics picture URL, status and tracking number, and is Parcelable so it can
 * be passed between Android components.
 */
package com.lansarix.heimao.bean

import android.os.Parcel
import android.os.Parcelable

data class LogisticsInfo(var pictureUrl: String?,
                         var status: String?,
                         var trackNumber: String?) : Parcelable {
    /**
     * Fields are read back in the same order that writeToParcel writes them, so reordering either
     * side would swap the values.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(pictureUrl)
        writeString(status)
        writeString(trackNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LogisticsInfo> = object : Parcelable.Creator<LogisticsInfo> {
            override fun createFromParcel(source: Parcel): LogisticsInfo = LogisticsInfo(source)
            override fun newArray(size: Int): Array<LogisticsInfo?> = arrayOfNulls(size)
        }
    }
}
