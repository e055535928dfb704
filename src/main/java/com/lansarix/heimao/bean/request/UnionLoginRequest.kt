/*
 * Holds login details tied to a union id and implements Parcelable, so an instance can be passed
 * in an Intent or Bundle. The parcel constructor reads strings in exactly the order writeToParcel
 * writes them.
 */
package com.lansarix.heimao.bean.request

import android.os.Parcel
import android.os.Parcelable

data class UnionLoginRequest(
    var unionId: String?,
    var headUrl: String?,
    var userName: String?,
    var appVersion: String?,
    var systemVersion: String?,
    var deviceToken: String?,
    var meChatClientId: String?,

    var loginPlatform: String? = "android"
) :Parcelable{
    /**
     * Reads the eight strings in declaration order. If this order and writeToParcel's order drift
     * apart, values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unionId)
        parcel.writeString(headUrl)
        parcel.writeString(userName)
        parcel.writeString(appVersion)
        parcel.writeString(systemVersion)
        parcel.writeString(deviceToken)
        parcel.writeString(meChatClientId)
        parcel.writeString(loginPlatform)
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds the static field it uses to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UnionLoginRequest> {
        override fun createFromParcel(parcel: Parcel): UnionLoginRequest {
            return UnionLoginRequest(parcel)
        }

        override fun newArray(size: Int): Array<UnionLoginRequest?> {
            return arrayOfNulls(size)
        }
    }
}
