/*
 * Carries a paged list of activity messages and its counts, and lets Android pass it between
 * components as a Parcel. The outer class writes its four nullable counts with writeValue, then
 * the message list as a typed list. Its Parcel constructor reads them back in the same order and
 * rebuilds each message through the nested class's CREATOR. Each message writes fourteen strings,
 * then a boxed Boolean, then two more strings, and must be read back in exactly that order.
 */
package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable

data class ActivityMessageListResponse(
    var total: Int?,
    var page: Int?,
    var records: Int?,
    var unReadCount: Int?,
    var info: ArrayList<ActivityMessage>?
) : BaseResponse(), Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; readValue pairs with writeValue's
     * type tag, so a null count comes back as null rather than zero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.createTypedArrayList(ActivityMessage.CREATOR)
    ) {
    }

    /**
     * The write order must match the Parcel constructor; a new field has to go at the same
     * position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(total)
        parcel.writeValue(page)
        parcel.writeValue(records)
        parcel.writeValue(unReadCount)
        // A null list is written as a marker that createTypedArrayList turns back into null; each
        // element is written by its own writeToParcel.
        parcel.writeTypedList(info)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    data class ActivityMessage(
        var activityId: String?,
        var userCode: String?,
        var operationUrl: String?,
        var isDetail: String?,
        var targetId: String?,
        var type: String?,
        var photoUrl: String?,
        var remark: String?,
        var title: String?,
        var status: String?,
        var createDate: String?,
        var createTime: String?,
        var startTime: String?,
        var endTime: String?,
        var isread: Boolean?,
        var enabled: String?,
        var timeMsg: String?
    ) : Parcelable {
        /**
         * readString restores a written null as null; the Boolean needs readValue because it was
         * written with writeValue.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(activityId)
            parcel.writeString(userCode)
            parcel.writeString(operationUrl)
            parcel.writeString(isDetail)
            parcel.writeString(targetId)
            parcel.writeString(type)
            parcel.writeString(photoUrl)
            parcel.writeString(remark)
            parcel.writeString(title)
            parcel.writeString(status)
            parcel.writeString(createDate)
            parcel.writeString(createTime)
            parcel.writeString(startTime)
            parcel.writeString(endTime)
            // writeValue keeps a null isread distinct from false when read back.
            parcel.writeValue(isread)
            parcel.writeString(enabled)
            parcel.writeString(timeMsg)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ActivityMessage> = object : Parcelable.Creator<ActivityMessage> {
                override fun createFromParcel(parcel: Parcel): ActivityMessage {
                    return ActivityMessage(parcel)
                }

                // Returns an array of nulls of the requested size for the caller to fill.
                override fun newArray(size: Int): Array<ActivityMessage?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        /**
         * Static CREATOR lets Android rebuild the outer response from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityMessageListResponse> = object : Parcelable.Creator<ActivityMessageListResponse> {
            override fun createFromParcel(parcel: Parcel): ActivityMessageListResponse {
                return ActivityMessageListResponse(parcel)
            }

            override fun newArray(size: Int): Array<ActivityMessageListResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
