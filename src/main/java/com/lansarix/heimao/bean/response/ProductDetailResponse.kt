/*
 * Holds a product detail payload as nullable, mutable fields and lets it, with its nested goods,
 * period, rate, activity and care records, be passed between Android components as a Parcel. Each
 * type writes its fields in a fixed order in writeToParcel and reads them back in the same order
 * in a secondary constructor taking a Parcel. The static CREATOR that each type exposes is what
 * the platform calls to rebuild it. Lists are written with writeList and read with readArrayList,
 * and single nested objects use writeParcelable and readParcelable, so any field can be null on
 * both sides. Adding or removing a field means changing the primary constructor, the parcel
 * constructor and writeToParcel together.
 */
package com.lansarix.heimao.bean.response

import android.os.Parcel
import android.os.Parcelable
import com.lansarix.heimao.bean.request.BaseRequest

/**
 * All eleven properties are nullable vars. The equals, hashCode, copy and toString generated for
 * the data class cover only these eleven, and nothing inherited from BaseResponse is written to
 * the parcel.
 */
data class ProductDetailResponse(
    var turnsPictureList: ArrayList<String>?,
    var detailPictureList: ArrayList<String>?,
    var info: GoodsDetail?,
    var periodInfo: ArrayList<Period>?,
    var address: ArrayList<AddressListResponse.Address>?,
    var bestCommentRate: String?,
    var totalCommentNum: String?,
    var approsiselist: ArrayList<GoodsRate>?,
    var killActivityInfo: ArrayList<KillActivityInfo>?,
    var type: String?,
    var careInfo: CareInfo?
) : BaseResponse(), Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: two string lists, GoodsDetail, periods,
     * addresses, two strings, rates, activity infos, type, CareInfo. Reading one slot out of order
     * shifts every later read and produces wrong values or a cast failure. The list casts are
     * unchecked, so element types are not verified here. A list written as null comes back as null
     * because writeList stores a length of -1 for it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readArrayList(String.javaClass.classLoader) as ArrayList<String>?,
        parcel.readArrayList(String.javaClass.classLoader) as ArrayList<String>?,
        parcel.readParcelable(GoodsDetail.javaClass.classLoader),
        parcel.readArrayList(Period.javaClass.classLoader) as ArrayList<Period>?,
        parcel.readArrayList(AddressListResponse.Address.javaClass.classLoader) as ArrayList<AddressListResponse.Address>?,
        parcel.readString(),
        parcel.readString(),
        parcel.readArrayList(GoodsRate.javaClass.classLoader) as ArrayList<GoodsRate>?,
        parcel.readArrayList(KillActivityInfo.javaClass.classLoader) as ArrayList<KillActivityInfo>?,
        parcel.readString(),
        parcel.readParcelable(CareInfo.javaClass.classLoader)
    ) {
    }

    /**
     * Each write pairs with the read at the same position in the parcel constructor. For example,
     * a periodInfo holding two Period entries is stored as a count of 2, followed by each element
     * tagged as a Parcelable with its class name. readArrayList resolves that name through the
     * class loader passed to it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(turnsPictureList)
        parcel.writeList(detailPictureList)
        // writeParcelable stores the class name before the object. A null info or careInfo is
        // therefore written as a null name, and readParcelable returns null for it.
        parcel.writeParcelable(info, flags)
        parcel.writeList(periodInfo)
        parcel.writeList(address)
        parcel.writeString(bestCommentRate)
        parcel.writeString(totalCommentNum)
        parcel.writeList(approsiselist)
        parcel.writeList(killActivityInfo)
        parcel.writeString(type)
        parcel.writeParcelable(careInfo, flags)
    }

    /**
     * Zero means no field carries a file descriptor; the nested types return 0 for the same
     * reason.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductDetailResponse> {
        override fun createFromParcel(parcel: Parcel): ProductDetailResponse {
            return ProductDetailResponse(parcel)
        }

        override fun newArray(size: Int): Array<ProductDetailResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Twelve string fields are followed by three lists. Prices, discount and quantity stay as
     * strings, and no parsing happens in this class.
     */
    data class GoodsDetail(
        var manyColor: String?,
        var grmId: String?,
        var goodsId: String?,
        var goodsName: String?,
        var tags: String?,
        var productName: String?,
        var repertoryId: String?,
        var productId: String?,
        var costPrice: String?,
        var discountPrice: String?,
        var discount: String?,
        var quantity: String?,
        var turnsPictureList: ArrayList<String>?,
        var detailPictureList: ArrayList<String>?,
        var attributeList: ArrayList<Attribute>?
    ) : BaseRequest(), Parcelable {
        /**
         * Twelve readString calls run in declaration order, then the three lists. This mirrors
         * writeToParcel, where the twelve strings also come before the lists.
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
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readArrayList(String.javaClass.classLoader) as ArrayList<String>?,
            source.readArrayList(String.javaClass.classLoader) as ArrayList<String>?,
            source.readArrayList(Attribute.javaClass.classLoader) as ArrayList<Attribute>?
        )

        /**
         * The expression body through with(dest) yields the Unit of the last writeList, which
         * matches the Unit return that writeToParcel expects.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(manyColor)
            writeString(grmId)
            writeString(goodsId)
            writeString(goodsName)
            writeString(tags)
            writeString(productName)
            writeString(repertoryId)
            writeString(productId)
            writeString(costPrice)
            writeString(discountPrice)
            writeString(discount)
            writeString(quantity)
            // Written with writeList so that readArrayList in the parcel constructor can read them back
            writeList(turnsPictureList)
            writeList(detailPictureList)
            writeList(attributeList)

        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GoodsDetail> = object : Parcelable.Creator<GoodsDetail> {
                override fun createFromParcel(source: Parcel): GoodsDetail = GoodsDetail(source)
                override fun newArray(size: Int): Array<GoodsDetail?> = arrayOfNulls(size)
            }
        }

        /**
         * These are the entries of GoodsDetail.attributeList. Each one is written as two strings,
         * id then value, and read back in that order.
         */
        data class Attribute(
            var attrValId: String?,
            var attrVal: String?
        ) : BaseRequest(), Parcelable {
            constructor(source: Parcel) : this(
                source.readString(),
                source.readString()
            )

            override fun writeToParcel(dest: Parcel, flags: Int) {
                with(dest) {
                    writeString(attrValId)
                    writeString(attrVal)
                }
            }

            override fun describeContents() = 0

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Attribute> =
                    object : Parcelable.Creator<Attribute> {
                        override fun createFromParcel(source: Parcel): Attribute =
                            Attribute(source)

                        override fun newArray(size: Int): Array<Attribute?> = arrayOfNulls(size)
                    }
            }
        }
    }

    /**
     * Two strings, batchId before periodQuantity, in both writeToParcel and the parcel
     * constructor.
     */
    data class Period(
        var batchId: String?,
        var periodQuantity: String?
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(batchId)
                writeString(periodQuantity)
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Period> = object : Parcelable.Creator<Period> {
                override fun createFromParcel(source: Parcel): Period = Period(source)
                override fun newArray(size: Int): Array<Period?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Up to six pictures are held as separate strings, picture0 to picture5, rather than as a
     * list. Each one is written and read on its own, and a missing picture is simply null.
     */
    data class GoodsRate(
        var userCode: String?,
        var productId: String?,
        var userCodeStr: String?,
        var content: String?,
        var picture0: String?,
        var picture1: String?,
        var picture2: String?,
        var picture3: String?,
        var picture4: String?,
        var picture5: String?,
        var level: String?,
        var billNo: String?,
        var appraiseId: String?,
        var headUrl: String?
    ) : Parcelable {
        /**
         * Fourteen reads map by position onto the fourteen constructor parameters. Because all of
         * them are strings, swapping two writes in writeToParcel would silently swap those values,
         * and no type check would catch it.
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
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(userCode)
            parcel.writeString(productId)
            parcel.writeString(userCodeStr)
            parcel.writeString(content)
            parcel.writeString(picture0)
            parcel.writeString(picture1)
            parcel.writeString(picture2)
            parcel.writeString(picture3)
            parcel.writeString(picture4)
            parcel.writeString(picture5)
            parcel.writeString(level)
            parcel.writeString(billNo)
            parcel.writeString(appraiseId)
            parcel.writeString(headUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * As with the outer class, the companion named CREATOR becomes the static field the
         * platform looks up.
         */
        companion object CREATOR : Parcelable.Creator<GoodsRate> {
            override fun createFromParcel(parcel: Parcel): GoodsRate {
                return GoodsRate(parcel)
            }

            override fun newArray(size: Int): Array<GoodsRate?> {
                return arrayOfNulls(size)
            }
        }

    }


    /**
     * Dates, times and the two time differences are kept as raw strings; no date arithmetic
     * happens in this class.
     */
    data class KillActivityInfo(
        var killCode: String?,
        var activityCode: String?,
        var killPrice: String?,
        var grmId: String?,
        var activityGoodsRemark: String?,
        var startDate: String?,
        var startTime: String?,
        var endDate: String?,
        var endTime: String?,
        var startTimeDiff: String?,
        var endTimeDiff: String?,
        var createTime: String?,
        var updateTime: String?,
        var status: String?
    ) : Parcelable {
        /**
         * The same positional rule applies: fourteen strings from killCode through status, in
         * declaration order, matching writeToParcel.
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
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(killCode)
            parcel.writeString(activityCode)
            parcel.writeString(killPrice)
            parcel.writeString(grmId)
            parcel.writeString(activityGoodsRemark)
            parcel.writeString(startDate)
            parcel.writeString(startTime)
            parcel.writeString(endDate)
            parcel.writeString(endTime)
            parcel.writeString(startTimeDiff)
            parcel.writeString(endTimeDiff)
            parcel.writeString(createTime)
            parcel.writeString(updateTime)
            parcel.writeString(status)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<KillActivityInfo> {
            override fun createFromParcel(parcel: Parcel): KillActivityInfo {
                return KillActivityInfo(parcel)
            }

            override fun newArray(size: Int): Array<KillActivityInfo?> {
                return arrayOfNulls(size)
            }
        }

    }


    /**
     * Holds a single grmId written and read as one string. A null careInfo on the outer object is
     * a null Parcelable, while a CareInfo with a null grmId is an object whose only field is null.
     */
    data class CareInfo(
        var grmId: String?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(grmId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion named CREATOR supplies the static field that readParcelable in the outer
         * parcel constructor relies on to rebuild this object.
         */
        companion object CREATOR : Parcelable.Creator<CareInfo> {
            override fun createFromParcel(parcel: Parcel): CareInfo {
                return CareInfo(parcel)
            }

            override fun newArray(size: Int): Array<CareInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
