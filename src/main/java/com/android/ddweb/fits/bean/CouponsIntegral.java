/*
 * Holds one points record (a description, an Integer point value and a Long date value) and passes
 * it between Android components as a Parcelable, writing and reading the three fields in one fixed
 * order.
 */
package com.android.ddweb.fits.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponsIntegral implements Parcelable{
    private String description;
    private Integer pointvalue;
    private Long cedate;


    public CouponsIntegral(String description, Integer pointvalue, Long cedate) {
        this.description = description;
        this.pointvalue = pointvalue;
        this.cedate = cedate;
    }

    public CouponsIntegral() {

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPointvalue() {
        return pointvalue;
    }

    public void setPointvalue(Integer pointvalue) {
        this.pointvalue = pointvalue;
    }

    public Long getCedate() {
        return cedate;
    }

    public void setCedate(Long cedate) {
        this.cedate = cedate;
    }

    /**
     * Reads back in the order writeToParcel wrote: string, then int, then long. Changing one side
     * without the other shifts every later field.
     */
    protected CouponsIntegral(Parcel in) {
        description = in.readString();
        pointvalue = in.readInt();
        cedate = in.readLong();
    }

    public static final Creator<CouponsIntegral> CREATOR = new Creator<CouponsIntegral>() {
        @Override
        public CouponsIntegral createFromParcel(Parcel in) {
            return new CouponsIntegral(in);
        }

        @Override
        public CouponsIntegral[] newArray(int size) {
            return new CouponsIntegral[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        // writeInt and writeLong take primitives, so pointvalue and cedate are unboxed here and
        // must be non-null, or a NullPointerException is thrown.
        dest.writeInt(pointvalue);
        dest.writeLong(cedate);
    }
}
