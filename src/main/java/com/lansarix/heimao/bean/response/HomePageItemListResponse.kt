/*
 * Response for the home page categories that can also be passed in a Parcel. The outer object
 * writes its category list as a typed list and rebuilds it through Category.CREATOR. Each Category
 * writes and reads its five strings in one fixed order.
 */
package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 首页Icon
 */
data class HomePageItemListResponse(
        var categoryList: List<Category>
) : BaseResponse(),Parcelable {
    /**
     * Rebuilds the list with Category.CREATOR, so it must stay in step with what writeToParcel
     * stores through writeTypedList.
     */
    constructor(source: Parcel) : this(
            source.createTypedArrayList(Category.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(categoryList)
    }

    data class Category(
            var categoryId: String?,
            var categoryName: String?,
            var itemId: String?,
            var sort: String?,
            var source: String?
    ) : Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them; if either side's order
         * changes, values land in the wrong properties.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeString(categoryId)
            parcel?.writeString(categoryName)
            parcel?.writeString(itemId)
            parcel?.writeString(sort)
            parcel?.writeString(source)
        }

        companion object CREATOR : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category = Category(parcel)
            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomePageItemListResponse> = object : Parcelable.Creator<HomePageItemListResponse> {
            override fun createFromParcel(source: Parcel): HomePageItemListResponse = HomePageItemListResponse(source)
            override fun newArray(size: Int): Array<HomePageItemListResponse?> = arrayOfNulls(size)
        }
    }
}
