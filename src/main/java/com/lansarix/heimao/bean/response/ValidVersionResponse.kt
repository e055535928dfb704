/*
 * Wraps a version record (names, number, update type, platform, download URLs, creation time,
 * enabled flag and update text) in a response, and makes both the response and the nested
 * VersionInfo Parcelable. The outer class writes info as a nested parcelable with flags 0, and
 * VersionInfo writes each of its fields as a plain string. Each class has a @JvmField CREATOR that
 * rebuilds it through its Parcel constructor.
 */
package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable

data class ValidVersionResponse(var info: VersionInfo?) : BaseResponse(), Parcelable {

    /**
     * Passes VersionInfo's class loader so readParcelable can find the nested class; a null info
     * written by writeToParcel comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<VersionInfo>(VersionInfo::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(info, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidVersionResponse> =
            object : Parcelable.Creator<ValidVersionResponse> {
                override fun createFromParcel(source: Parcel): ValidVersionResponse =
                    ValidVersionResponse(source)

                override fun newArray(size: Int): Array<ValidVersionResponse?> =
                    arrayOfNulls(size)
            }
    }

    data class VersionInfo(
        var versionName: String?,
        var versionNum: String?,
        var updatetype: String?,
        var platform: String?,
        var androidDownloadURL: String?,
        var iosDownloadURL: String?,
        var createTime: String?,
        var enabled: String?,
        var updateInfo: String?
    ) : Parcelable {
        /**
         * Reads the nine strings in the exact order writeToParcel writes them, so adding or
         * reordering a field means changing both.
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
            source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(versionName)
            writeString(versionNum)
            writeString(updatetype)
            writeString(platform)
            writeString(androidDownloadURL)
            writeString(iosDownloadURL)
            writeString(createTime)
            writeString(enabled)
            writeString(updateInfo)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VersionInfo> =
                object : Parcelable.Creator<VersionInfo> {
                    override fun createFromParcel(source: Parcel): VersionInfo =
                        VersionInfo(source)

                    override fun newArray(size: Int): Array<VersionInfo?> =
                        arrayOfNulls(size)
                }
        }
    }
}
