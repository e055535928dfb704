package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Reply of every login, phone check and user-info call; info is the logged-in user.
 */
data class LoginResponse(
    var info: LoginInfo?
) : BaseResponse() {

    /**
     * The session user. userCode is the phone number (also the login account), and is empty after
     * a third-party login that still needs a bound phone.
     */
    data class LoginInfo(
        var id: String?,
        var uuid: String?,
        var userCode: String?,
        var headUrl: String?
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(id)
            writeString(uuid)
            writeString(userCode)
            writeString(headUrl)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LoginInfo> = object : Parcelable.Creator<LoginInfo> {
                override fun createFromParcel(source: Parcel): LoginInfo = LoginInfo(source)
                override fun newArray(size: Int): Array<LoginInfo?> = arrayOfNulls(size)
            }
        }
    }
}
