package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * 购物车. ableList holds the goods that can be bought, unableList the invalid ones.
 */
data class CartResponse(
    var ableList: ArrayList<CartGoods>?,
    var unableList: ArrayList<CartGoods>?
) : BaseResponse() {

    /**
     * One cart line. isSelect is the checkout selection kept by the server; isEditSelect is the
     * client-only selection of the edit mode. The selected lines go to the confirm-order screen
     * as a Parcelable list.
     */
    data class CartGoods(
        var grmId: String?,
        var goodsName: String?,
        var detailTigs: String?,
        var manyColor: String?,
        var pictureUrl: String?,
        var discountPrice: BigDecimal?,
        var killCode: String?,
        var killPrice: String?,
        var quantity: Int,
        var isSelect: Boolean,
        var insureList: ArrayList<Insure>?,
        var isEditSelect: Boolean = false
    ) : Parcelable {
        /**
         * Read in the order writeToParcel writes: eight values, then quantity, the two flags and
         * the insurance list.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt() == 1,
            source.createTypedArrayList(Insure.CREATOR),
            source.readInt() == 1
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(grmId)
            writeString(goodsName)
            writeString(detailTigs)
            writeString(manyColor)
            writeString(pictureUrl)
            writeSerializable(discountPrice)
            writeString(killCode)
            writeString(killPrice)
            writeInt(quantity)
            writeInt(if (isSelect) 1 else 0)
            writeTypedList(insureList)
            writeInt(if (isEditSelect) 1 else 0)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CartGoods> = object : Parcelable.Creator<CartGoods> {
                override fun createFromParcel(source: Parcel): CartGoods = CartGoods(source)
                override fun newArray(size: Int): Array<CartGoods?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * An insurance chosen for a cart line; only its id travels on to the order requests.
     */
    data class Insure(
        var giid: String
    ) : Parcelable {
        constructor(source: Parcel) : this(source.readString()!!)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(giid)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Insure> = object : Parcelable.Creator<Insure> {
                override fun createFromParcel(source: Parcel): Insure = Insure(source)
                override fun newArray(size: Int): Array<Insure?> = arrayOfNulls(size)
            }
        }
    }
}
