/*
 * Holds one page of the user's coupons and the page count. Each Coupon is a list row whose view
 * type is statusToItemType, which starts as UNUSED and is set by the caller after parsing. A
 * coupon can also be sent to another screen as a Parcelable that keeps that type.
 */
package com.lansarix.heimao.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * 我的优惠券. Written in Java so that a coupon's item type can be set both as the Kotlin
 * property statusToItemType and by calling setStatusToItemType.
 */
public class MyCouponListResponse extends BaseResponse {

    /** Item types, equal to CouponStatusEnum's status: 未使用 / 已使用 / 已失效. */
    public static final int UNUSED = 0;
    public static final int USED = 1;
    public static final int INVALID = 2;

    /**
     * Stays null when the reply has no info array, so check it before iterating.
     */
    private ArrayList<Coupon> info;
    /** Page count. */
    private Integer total;

    public ArrayList<Coupon> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<Coupon> info) {
        this.info = info;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    /**
     * One coupon. quota is the amount taken off, fullReduct the order amount it needs, source the
     * home category it applies to. statusToItemType is client-only (not read from JSON) and picks
     * the row layout.
     */
    public static class Coupon implements MultiItemEntity, Parcelable {
        private String couponsId;
        private String quota;
        private String fullReduct;
        private String source;
        private String copyWriter;
        private String couponsRemark;
        private String instruction;
        private String instruction2;
        private String instruction3;
        private String startDate;
        private String endDate;
        /**
         * Being transient keeps field-based JSON mappers such as Gson from filling it, so a
         * freshly parsed coupon is UNUSED until its status is set.
         */
        private transient int statusToItemType = UNUSED;

        /**
         * The no-arg constructor is for reflection-based JSON parsing; the fields stay null and
         * the type stays UNUSED until they are filled.
         */
        public Coupon() {
        }

        /**
         * Reads the eleven strings and then the item type in exactly the order writeToParcel
         * writes them; a new field must go at the same position in both methods.
         */
        protected Coupon(Parcel in) {
            couponsId = in.readString();
            quota = in.readString();
            fullReduct = in.readString();
            source = in.readString();
            copyWriter = in.readString();
            couponsRemark = in.readString();
            instruction = in.readString();
            instruction2 = in.readString();
            instruction3 = in.readString();
            startDate = in.readString();
            endDate = in.readString();
            statusToItemType = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(couponsId);
            dest.writeString(quota);
            dest.writeString(fullReduct);
            dest.writeString(source);
            dest.writeString(copyWriter);
            dest.writeString(couponsRemark);
            dest.writeString(instruction);
            dest.writeString(instruction2);
            dest.writeString(instruction3);
            dest.writeString(startDate);
            dest.writeString(endDate);
            // Written even though the field is transient, because transient does not affect
            // Parcel. A USED coupon therefore arrives on the next screen as 1 rather than falling
            // back to 0.
            dest.writeInt(statusToItemType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
            @Override
            public Coupon createFromParcel(Parcel in) {
                return new Coupon(in);
            }

            @Override
            public Coupon[] newArray(int size) {
                return new Coupon[size];
            }
        };

        /**
         * The multi-type adapter asks each row for this value; it is the status given to
         * setStatusToItemType, or 0 (UNUSED) if that was never called.
         */
        @Override
        public int getItemType() {
            return statusToItemType;
        }

        public int getStatusToItemType() {
            return statusToItemType;
        }

        /**
         * Call before handing the list to the adapter, since parsing leaves every coupon at
         * UNUSED.
         */
        public void setStatusToItemType(int statusToItemType) {
            this.statusToItemType = statusToItemType;
        }

        /**
         * These getters have no setters beside them, so after parsing the values change only by
         * building a new copy from a Parcel.
         */
        public String getCouponsId() {
            return couponsId;
        }

        public String getQuota() {
            return quota;
        }

        public String getFullReduct() {
            return fullReduct;
        }

        public String getSource() {
            return source;
        }

        public String getCopyWriter() {
            return copyWriter;
        }

        public String getCouponsRemark() {
            return couponsRemark;
        }

        public String getInstruction() {
            return instruction;
        }

        public String getInstruction2() {
            return instruction2;
        }

        public String getInstruction3() {
            return instruction3;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}
