/*
 * Carries the fields of one order request and passes them between Android components as a
 * Parcelable: invoice text, optional mailing-info and point values, a payment string, an id and an
 * optional zidaun. Each nullable Integer field is written behind a one-byte presence flag so that
 * null survives the trip. id is a primitive and is always written. The parcel constructor must
 * read in exactly the order writeToParcel writes.
 */
package com.android.ddweb.fits.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable order request. Parcel layout: three invoice strings, flagged maillingInfoId, flagged
 * point, pay_RMB, id, flagged zidaun.
 */
public class GenerateOrders implements Parcelable{
    private String invoiceType;
    private String invoiceContent;
    private String invoiceTitle;
    private Integer maillingInfoId;
    private Integer point;
    private String pay_RMB;


    /**
     * id is a primitive, so it is 0 when not set and can never be null, unlike the Integer fields.
     */
    private int id;
    private Integer zidaun;

    public Integer getZidaun() {
        return zidaun;
    }

    public void setZidaun(Integer zidaun) {
        this.zidaun = zidaun;
    }

    /**
     * toString reports only id, so two orders that differ in any other field print the same text.
     */
    @Override
    public String toString() {
        return "GenerateOrders{" +
                "id=" + id +
                '}';
    }

    /**
     * This constructor is overloaded with the Integer constructor below. An int argument such as
     * new GenerateOrders(5) binds here and sets id, while an Integer argument or a null literal
     * binds to the other one and sets zidaun.
     */
    public GenerateOrders(int id) {
        this.id = id;
    }
    /**
     * Leaves id at 0. Passing null is allowed and keeps zidaun null.
     */
    public GenerateOrders(Integer zidaun) {
        this.zidaun = zidaun;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GenerateOrders() {

    }

    public Integer getMaillingInfoId() {
        return maillingInfoId;
    }

    public void setMaillingInfoId(Integer maillingInfoId) {
        this.maillingInfoId = maillingInfoId;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getPay_RMB() {
        return pay_RMB;
    }

    public void setPay_RMB(String pay_RMB) {
        this.pay_RMB = pay_RMB;
    }

    /**
     * CREATOR builds instances through this constructor. A zero flag byte leaves the matching
     * Integer null, and the next read moves on to the following field.
     */
    protected GenerateOrders(Parcel in) {
        invoiceType = in.readString();
        invoiceContent = in.readString();
        invoiceTitle = in.readString();
        // optional values are preceded by a presence flag
        if (in.readByte() != 0) {
            maillingInfoId = in.readInt();
        }
        if (in.readByte() != 0) {
            point = in.readInt();
        }
        pay_RMB = in.readString();
        // id carries no presence flag; zidaun is preceded by one like the other optional values.
        id=in.readInt();
        if (in.readByte() != 0) {
            zidaun = in.readInt();
        }

    }

    public static final Creator<GenerateOrders> CREATOR = new Creator<GenerateOrders>() {
        @Override
        public GenerateOrders createFromParcel(Parcel in) {
            return new GenerateOrders(in);
        }

        @Override
        public GenerateOrders[] newArray(int size) {
            return new GenerateOrders[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invoiceType);
        dest.writeString(invoiceContent);
        dest.writeString(invoiceTitle);
        // For example, with maillingInfoId null and point 7, the stream gets byte 0, then byte 1
        // followed by int 7.
        dest.writeByte((byte) (maillingInfoId != null ? 1 : 0));
        if(maillingInfoId!=null){
            dest.writeInt(maillingInfoId);
        }
        dest.writeByte((byte) (point != null ? 1 : 0));
        if(point!=null){
            dest.writeInt(point);
        }

        dest.writeString(pay_RMB);
        dest.writeInt(id);
        // zidaun is flagged like the other optional Integers so that null survives the round trip.
        dest.writeByte((byte) (zidaun != null ? 1 : 0));
        if(zidaun!=null){
            dest.writeInt(zidaun);
        }
    }
}
